/*
 * Builds, for Spring, a CXF inbound WS-Security interceptor that expects a UsernameToken with a
 * digest password. It checks that token through ServerPasswordCallback against the one
 * user/password pair given to the constructor. Spring calls getObject to get the interceptor, and
 * because isSingleton returns true, the container can keep that one instance.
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
 * Title: WebService用户名密码认证解决方案:密码摘要<br>
 */
public class UserPwdDigestWSS4JInInterceptorFactoryBean implements FactoryBean {

	private Map<String, String> userpwds = new HashMap<String, String>();

	public UserPwdDigestWSS4JInInterceptorFactoryBean(String userName, String password) {
		userpwds.put(userName, password);
	}

	public Object getObject() throws Exception {
		Map<String, Object> inProps = new HashMap<String, Object>();
		inProps.put(WSHandlerConstants.ACTION, WSHandlerConstants.USERNAME_TOKEN);
		inProps.put(WSHandlerConstants.PASSWORD_TYPE, WSConstants.PW_DIGEST);
		// The callback is handed the userpwds map, which holds only the constructor's single
		// entry.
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
