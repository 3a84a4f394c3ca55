package cn.sh.cares.web.zk;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.springframework.util.FileCopyUtils;
import org.zkoss.zk.au.http.DHtmlUpdateServlet;
import org.zkoss.zk.ui.http.DHtmlLayoutServlet;

/**
 * A ZUL page of the test webapp (src/test/resources/zk) as a browser holds it: ZK 5 is served by its
 * own servlets on Jetty on loopback, the page is fetched and its desktop driven by ZK update requests.
 */
public class ZkPage {

	private static int port;

	private String cookie, dtid, all;
	/** Text of the last response: the page, or the JSON of an update request */
	public String last;

	private static synchronized int port() throws Exception {
		if (port == 0) {
			QueuedThreadPool pool = new QueuedThreadPool();
			pool.setDaemon(true);
			Server server = new Server();
			server.setThreadPool(pool);
			SelectChannelConnector connector = new SelectChannelConnector();
			connector.setHost("127.0.0.1");
			server.addConnector(connector);
			ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
			ctx.setResourceBase(ZkPage.class.getResource("/zk").toExternalForm());
			ServletHolder layout = new ServletHolder(new DHtmlLayoutServlet());
			layout.setInitParameter("update-uri", "/zkau");
			layout.setInitOrder(1);
			ctx.addServlet(layout, "*.zul");
			ServletHolder update = new ServletHolder(new DHtmlUpdateServlet());
			update.setInitOrder(2);
			ctx.addServlet(update, "/zkau/*");
			server.setHandler(ctx);
			server.start();
			port = connector.getLocalPort();
		}
		return port;
	}

	/** GETs a page, which runs its composers */
	public ZkPage(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + path).openConnection();
		all = last = read(c);
		cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		Matcher m = Pattern.compile("dt:'([^']+)'").matcher(last);
		if (!m.find())
			throw new IllegalStateException(last);
		dtid = m.group(1);
	}

	/** uuid of the component last rendered with the given id, or with the given text in its spec */
	public String uuid(String idOrSpec) {
		String spec = idOrSpec.indexOf(':') < 0 ? "id:'" + idOrSpec + "'" : idOrSpec;
		Matcher m = Pattern.compile("'([\\w$]+)',\\{[^}]*" + Pattern.quote(spec)).matcher(all);
		String uuid = null;
		while (m.find())
			uuid = m.group(1);
		return uuid;
	}

	/** POSTs one update request firing the event on the component of the given id */
	public String fire(String idOrSpec, String cmd, String data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/zkau").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		String body = "dtid=" + dtid + "&cmd_0=" + cmd + "&uuid_0=" + uuid(idOrSpec)
				+ (data == null ? "" : "&data_0=" + URLEncoder.encode(data, "UTF-8"));
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		all += last = read(c);
		return last;
	}

	private static String read(HttpURLConnection c) throws Exception {
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String(FileCopyUtils.copyToByteArray(in), "UTF-8");
	}
}
