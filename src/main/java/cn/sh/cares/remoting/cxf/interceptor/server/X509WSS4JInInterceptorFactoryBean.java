/*
 * Builds, for Spring, a CXF inbound WS-Security interceptor whose action is signature checking.
 * Incoming messages are verified with the crypto settings named by signaturePropFile, and
 * ServerPasswordCallback is given the constructor's single user/password pair. getObject assembles
 * the property map and creates a new interceptor on each call, while isSingleton returning true
 * lets Spring cache one instance.
 */
package cn.sh.cares.remoting.cxf.interceptor.server;

import cn.sh.cares.remoting.cxf.callback.ServerPasswordCallback;

import java.util.HashMap;
import java.util.Map;

import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.apache.ws.security.WSConstants;
import org.apache.ws.security.handler.WSHandlerConstants;
import org.springframework.beans.factory.FactoryBean;

/**
 * <p/>
 * Title: WebService X509认证解决方案<br>
 */
public class X509WSS4JInInterceptorFactoryBean implements FactoryBean {

	private Map<String, String> userpwds = new HashMap<String, String>();
	private String signaturePropFile;

	public X509WSS4JInInterceptorFactoryBean(String userName, String password, String signaturePropFile) {
		this.signaturePropFile = signaturePropFile;
		userpwds.put(userName, password);
	}

	public Object getObject() throws Exception {
		Map<String, Object> inProps = new HashMap<String, Object>();
		inProps.put(WSHandlerConstants.ACTION, WSHandlerConstants.SIGNATURE);
		inProps.put(WSHandlerConstants.PASSWORD_TYPE, WSConstants.PW_DIGEST);
		// The path is passed to WSS4J unchanged as the signature properties file.
		inProps.put(WSHandlerConstants.SIG_PROP_FILE, signaturePropFile);
		inProps.put(WSHandlerConstants.PW_CALLBACK_REF, new ServerPasswordCallback(userpwds));
		return new WSS4JInInterceptor(inProps);

	}

	public Class<?> getObjectType() {
		return WSS4JInInterceptor.class;
	}

	public boolean isSingleton() {
		return true;
	}
}
