/*
 * Checks that the library's WS-Security factory beans build CXF interceptors that work together
 * over a real HTTP endpoint, and that its password callbacks refuse identifiers they have no
 * password for. keystoreAndPort runs once to write a JKS keystore and its crypto properties into
 * the test class path root and to pick a loopback port. connect then publishes an echo service on
 * that port with the given server in-interceptors and returns a proxy carrying the client
 * out-interceptor. All servers in the class share one address, so a test destroys its server
 * before connecting again, and stop destroys the last one.
 */
package cn.sh.cares.remoting.cxf;

import static org.junit.Assert.*;

import cn.sh.cares.remoting.cxf.callback.ClientPasswordCallback;
import cn.sh.cares.remoting.cxf.callback.ServerPasswordCallback;
import cn.sh.cares.remoting.cxf.interceptor.client.UserPwdDigestWSS4JOutInterceptorFactoryBean;
import cn.sh.cares.remoting.cxf.interceptor.client.UserPwdTextWSS4JOutInterceptorFactoryBean;
import cn.sh.cares.remoting.cxf.interceptor.client.X509WSS4JOutInterceptorFactoryBean;
import cn.sh.cares.remoting.cxf.interceptor.server.UserPwdDigestWSS4JInInterceptorFactoryBean;
import cn.sh.cares.remoting.cxf.interceptor.server.X509WSS4JInInterceptorFactoryBean;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jws.WebService;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.apache.ws.security.WSPasswordCallback;
import org.apache.ws.security.WSSecurityException;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.FactoryBean;

public class WSS4JInterceptorTest {

	/**
	 * Service contract shared by the published bean and the client proxy.
	 */
	@WebService
	public interface Echo {
		String echo(String text);
	}

	/**
	 * Set once by keystoreAndPort and used by every server and client in the class.
	 */
	private static String address;
	private Server server;

	@BeforeClass
	public static void keystoreAndPort() throws Exception {
		File root = new File(WSS4JInterceptorTest.class.getResource("/").toURI());
		File ks = new File(root, "wss-test.jks");
		// keytool -genkeypair exits non-zero when the alias already exists, so a keystore left by
		// an earlier run is removed first.
		ks.delete();
		assertEquals(0, new ProcessBuilder("keytool", "-genkeypair", "-alias", "cares", "-keyalg", "RSA", "-dname", "CN=cares",
				"-validity", "2", "-storetype", "JKS", "-keystore", ks.getPath(), "-storepass", "storepw", "-keypass", "keypass")
				.inheritIO().start().waitFor());
		// The store password goes here; the key password keypass is passed separately to the X.509
		// factory beans. ISO-8859-1 is the encoding Properties reads from a byte stream.
		Files.write(new File(root, "wss-test.properties").toPath(), ("org.apache.ws.security.crypto.provider=org.apache.ws.security.components.crypto.Merlin\n"
				+ "org.apache.ws.security.crypto.merlin.keystore.type=jks\n"
				+ "org.apache.ws.security.crypto.merlin.keystore.password=storepw\n"
				+ "org.apache.ws.security.crypto.merlin.file=wss-test.jks\n").getBytes("ISO-8859-1"));
		// Port 0 lets the system choose a free loopback port; the socket only serves to learn its
		// number and is closed so the service can bind it.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		address = "http://127.0.0.1:" + socket.getLocalPort() + "/echo";
		socket.close();
	}

	/**
	 * Destroys the server left by the last connect so the next test can publish on the same
	 * address.
	 */
	@After
	public void stop() {
		if (server != null) {
			server.destroy();
		}
	}

	/** Publishes the echo service with the given in-interceptors and returns a client proxy with the given out-interceptor. */
	private Echo connect(FactoryBean clientOut, Interceptor... serverIn) throws Exception {
		JaxWsServerFactoryBean sf = new JaxWsServerFactoryBean();
		sf.setServiceClass(Echo.class);
		sf.setServiceBean(new Echo() {
			public String echo(String text) {
				return "echo " + text;
			}
		});
		sf.setAddress(address);
		for (Interceptor in : serverIn) {
			sf.getInInterceptors().add(in);
		}
		// Kept in the field so stop, or the test itself before its next connect, can destroy it.
		server = sf.create();
		JaxWsProxyFactoryBean cf = new JaxWsProxyFactoryBean();
		cf.setServiceClass(Echo.class);
		cf.setAddress(address);
		// A null factory gives a client that sends no security header, which the X.509 test uses
		// to show an unsigned call is refused.
		if (clientOut != null) {
			cf.getOutInterceptors().add((Interceptor) clientOut.getObject());
		}
		return (Echo) cf.create();
	}

	/**
	 * Passes only when the call ends in a SOAP fault; a normal return fails with "accepted" and
	 * any other exception propagates out of the test.
	 */
	private static void assertRefused(Echo echo) {
		try {
			echo.echo("x");
			fail("accepted");
		}
		catch (SOAPFaultException expected) {
		}
	}

	@Test
	public void digestTokenAcceptedWrongPasswordOrUnknownUserRefused() throws Exception {
		// One server interceptor, accepting alice with secret, is reused by all three servers.
		Interceptor in = (Interceptor) new UserPwdDigestWSS4JInInterceptorFactoryBean("alice", "secret").getObject();
		assertEquals("echo hi", connect(new UserPwdDigestWSS4JOutInterceptorFactoryBean("alice", "secret"), in).echo("hi"));
		server.destroy();
		// The same user with another password, then an unknown user with the right password, must
		// both be refused.
		assertRefused(connect(new UserPwdDigestWSS4JOutInterceptorFactoryBean("alice", "wrong"), in));
		server.destroy();
		assertRefused(connect(new UserPwdDigestWSS4JOutInterceptorFactoryBean("bob", "secret"), in));
	}

	@Test
	public void textTokenCarriesPasswordText() throws Exception {
		StringWriter log = new StringWriter();
		// the library has no server bean for text tokens: the server reads them with a plain WSS4J interceptor
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("action", "UsernameToken");
		props.put("passwordCallbackRef", new ServerPasswordCallback(Collections.singletonMap("alice", "secret")));
		Interceptor in = new WSS4JInInterceptor(props);
		// The logging interceptor writes each incoming request into log, so the assertions can
		// inspect the token as it was sent.
		connect(new UserPwdTextWSS4JOutInterceptorFactoryBean("alice", "secret"), new LoggingInInterceptor(new PrintWriter(log)), in).echo("hi");
		String request = log.toString();
		// A text token carries the password itself, tagged with the PasswordText type, rather than
		// a digest.
		assertTrue(request, request.contains("#PasswordText\">secret</"));
		assertTrue(request, request.contains(">alice</"));
	}

	@Test
	public void x509SignedAcceptedUnsignedRefused() throws Exception {
		// Both sides name the alias, key password and crypto properties written by
		// keystoreAndPort.
		Interceptor in = (Interceptor) new X509WSS4JInInterceptorFactoryBean("cares", "keypass", "wss-test.properties").getObject();
		assertEquals("echo hi", connect(new X509WSS4JOutInterceptorFactoryBean("cares", "keypass", "wss-test.properties"), in).echo("hi"));
		server.destroy();
		// A client without an out-interceptor sends an unsigned request.
		assertRefused(connect(null, in));
	}

	/**
	 * Hands the handler one username-token password callback for the identifier and passes only if
	 * it throws WSSecurityException.
	 */
	private static void assertHandleFails(CallbackHandler handler, String identifier) throws Exception {
		try {
			handler.handle(new Callback[] { new WSPasswordCallback(identifier, WSPasswordCallback.USERNAME_TOKEN) });
			fail("handled");
		}
		catch (WSSecurityException expected) {
		}
	}

	@Test
	public void callbacksWithoutPasswordsFail() throws Exception {
		assertHandleFails(new ClientPasswordCallback(), "alice");
		assertHandleFails(new ServerPasswordCallback(), "alice");
	}

	@Test
	public void clientCallbackRefusesUnknownIdentifier() throws Exception {
		ClientPasswordCallback callback = new ClientPasswordCallback();
		callback.setAliasPassword("alice", "secret");
		assertHandleFails(callback, "bob");
	}
}
