/*
 * Starts Log4jConfigListener on a mock servlet context whose resource base is classpath:web,
 * naming the file by the log4jConfigLocation init parameter, and checks the logger levels an XML
 * file and a properties file set; a missing file makes startup throw IllegalArgumentException.
 */
package cn.sh.cares.web.listener;

import static org.junit.Assert.*;

import javax.servlet.ServletContextEvent;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

public class Log4jConfigListenerTest {

	@After
	public void resetLog4j() {
		// Clears log4j's configuration after each test so levels set by one test do not carry into
		// the next.
		LogManager.resetConfiguration();
	}

	private static void start(String location) {
		MockServletContext context = new MockServletContext("classpath:web");
		context.addInitParameter("log4jConfigLocation", location);
		new Log4jConfigListener().contextInitialized(new ServletContextEvent(context));
	}

	@Test
	public void configuresFromXmlWithTheUsualDoctypeAndFromProperties() {
		start("/log4j.xml");
		assertEquals(Level.DEBUG, Logger.getLogger("web.xml").getLevel());
		start("/log4j.properties");
		assertEquals(Level.WARN, Logger.getLogger("web.props").getLevel());
	}

	@Test(expected = IllegalArgumentException.class)
	public void aMissingFileStopsStartUp() {
		start("/missing.xml");
	}
}
