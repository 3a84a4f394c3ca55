/*
 * Spring FactoryBean that builds a WSS4J outbound interceptor adding a UsernameToken that carries
 * the password as plain text for one fixed user. The password reaches WSS4J only through a
 * ClientPasswordCallback that holds just this user, which WSS4J asks while securing each message.
 */
package cn.sh.cares.remoting.cxf.interceptor.client;

import cn.sh.cares.remoting.cxf.callback.ClientPasswordCallback;

import java.util.HashMap;
import java.util.Map;

import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.apache.ws.security.WSConstants;
import org.apache.ws.security.handler.WSHandlerConstants;
import org.springframework.beans.factory.FactoryBean;

/**
 * 基于用户名和密码明文签名的WSS4JOutInterceptor对象实例化implementaion
 */
public class UserPwdTextWSS4JOutInterceptorFactoryBean implements FactoryBean {

  private Map<String, String> userpwds = new HashMap<String, String>();
  private String userName;

  public UserPwdTextWSS4JOutInterceptorFactoryBean(String userName, String password) {
    this.userName = userName;
    userpwds.put(userName, password);
  }

  @Override
  public Object getObject() throws Exception {
    Map<String, Object> outProps = new HashMap<String, Object>();
    outProps.put(WSHandlerConstants.ACTION, WSHandlerConstants.USERNAME_TOKEN);

    // 设置outbound传出端的user-name
    outProps.put(WSHandlerConstants.USER, userName);

    // 设置密码类型为明文(摘要则为PasswordDigest)
    outProps.put(WSHandlerConstants.PASSWORD_TYPE, WSConstants.PW_TEXT);

    // Any identifier other than userName makes this callback throw, since its map has a single
    // entry.
    outProps.put(WSHandlerConstants.PW_CALLBACK_REF, new ClientPasswordCallback(userpwds));

    return new WSS4JOutInterceptor(outProps);
  }

  @Override
  public Class<?> getObjectType() {
    return WSS4JOutInterceptor.class;
  }

  @Override
  public boolean isSingleton() {
    // Spring caches the interceptor from getObject, so all clients wired to this bean share one
    // instance.
    return true;
  }

}
