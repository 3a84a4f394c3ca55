/*
 * Installs the log4j configuration when the web application starts and shuts log4j down when it
 * stops. Startup reads the context parameter log4jConfigLocation and opens that path as a
 * servlet-context resource. The file suffix then picks the configurator: an XML file is parsed
 * into a DOM root element, and a properties file is loaded into a Properties object.
 */
package cn.sh.cares.web.listener;

import cn.sh.cares.core.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.util.Assert;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Log4jConfigListener implements ServletContextListener {

	/**
	 * Shuts down log4j's repository first, then reports through the servlet context log, because
	 * log4j has just been shut down.
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		LogManager.shutdown();
		sce.getServletContext().log("Shutted down log4j");
	}

    public void contextInitialized(ServletContextEvent sce) {
        ServletContext servletContext = sce.getServletContext();
        String location = servletContext.getInitParameter("log4jConfigLocation");
        // Without the parameter nothing is configured and only a warning is written; startup still
        // continues.
        if (StringUtils.hasText(location)) {

            InputStream in = null;
            try {
                servletContext.log("Initializing log4j config file from [" + location + "]");
                in = servletContext.getResourceAsStream(location);
                // A missing resource makes this throw IllegalArgumentException, which the catch
                // below rewraps like any other failure.
                Assert.notNull(in, "Can not find resource[" + location + "] in servlet context.");

                // The suffix match is case-sensitive, so "log4j.XML" falls to the warning branch
                // and leaves log4j unconfigured.
                if (location.endsWith(".xml")) {
                    DOMConfigurator.configure(loadLog4jXml(in));
                    servletContext.log("log4j from [" + location + "] installed successfully.");
                } else if (location.endsWith(".properties")) {
                    PropertyConfigurator.configure(loadLog4jProperties(in));
                    servletContext.log("log4j from [" + location + "] installed successfully.");
                } else {
                    servletContext.log("Warning: [" + location + "] must be has postfix \".properties\" or \".xml\".");
                }
            } catch (Exception ex) {
                // Any failure aborts context initialization, and only the message of the original
                // exception is kept.
                throw new IllegalArgumentException("Invalid 'log4jConfigLocation' parameter: " + ex.getMessage());
            } finally {
                // The stream is closed only after the configurator has finished reading it; a
                // failure on close is ignored.
                if (in != null)
                    try {
                        in.close();
                    } catch (IOException e) {
                        // Ignore
                    }
            }
        } else {
            servletContext.log("Warning: have not found <context-param> node named \"log4jConfigLocation\" in web.xml.");
        }
    }

    /**
     * Reads key=value pairs in the java.util.Properties format.
     */
    private Properties loadLog4jProperties(InputStream in) throws IOException {
        Properties ps = new Properties();
        ps.load(in);
        return ps;
    }

    /**
     * Parses the stream into a DOM and returns its root element, which is the form DOMConfigurator
     * accepts.
     */
    private Element loadLog4jXml(InputStream in) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // neither external entities nor the DTD (log4j.dtd) are read while reading the config file
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The features must be set before this call, because the builder takes the factory's
        // settings when it is created.
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(in);

        return doc.getDocumentElement();
    }

}
