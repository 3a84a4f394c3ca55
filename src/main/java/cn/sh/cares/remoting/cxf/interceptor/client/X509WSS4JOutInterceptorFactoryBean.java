/*
 * Spring FactoryBean that builds a WSS4J outbound interceptor that signs outgoing messages. USER
 * names the key alias, and the properties file named by SIG_PROP_FILE configures the key store. A
 * ClientPasswordCallback holding just that alias supplies the private key password when WSS4J
 * signs.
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
 * 基于X509的WSS4JOutInterceptor对象实例化implementaion
 */
public class X509WSS4JOutInterceptorFactoryBean implements FactoryBean {

  private Map<String, String> userpwds = new HashMap<String, String>();
  private String userName;
  private String signaturePropFile;

  public X509WSS4JOutInterceptorFactoryBean(String userName, String password,
      String signaturePropFile) {
    this.userName = userName;
    this.signaturePropFile = signaturePropFile;
    userpwds.put(userName, password);
  }

  @Override
  public Object getObject() throws Exception {
    Map<String, Object> outProps = new HashMap<String, Object>();
    // Only the SIGNATURE action is requested, so no UsernameToken is added to the message.
    outProps.put(WSHandlerConstants.ACTION, WSHandlerConstants.SIGNATURE);

    // 设置密码摘要，否则为明文
    outProps.put(WSHandlerConstants.PASSWORD_TYPE, WSConstants.PW_DIGEST);

    outProps.put(WSHandlerConstants.USER, userName); // 设置私钥库别名
    outProps.put(WSHandlerConstants.SIG_PROP_FILE, signaturePropFile); // 私钥库配置文件
    // The callback is asked for the password of the alias given as USER; any other alias makes it
    // throw.
    outProps.put(WSHandlerConstants.PW_CALLBACK_REF, new ClientPasswordCallback(userpwds));

    return new WSS4JOutInterceptor(outProps);
  }

  @Override
  public Class<?> getObjectType() {
    return WSS4JOutInterceptor.class;
  }

  @Override
  public boolean isSingleton() {
    // Spring caches the interceptor from getObject, so one signing interceptor is shared by all
    // clients wired to this bean.
    return true;
  }

}
