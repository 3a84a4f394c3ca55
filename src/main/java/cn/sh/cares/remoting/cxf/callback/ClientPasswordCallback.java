/*
 * Supplies passwords to WSS4J on the sending side. WSS4J passes WSPasswordCallback objects that
 * carry an identifier, and handle looks that identifier up in a user-to-password map. The
 * constructor or setAliasPassword fills the map, and the out-interceptor factory beans build one
 * holding just their configured user.
 */
package cn.sh.cares.remoting.cxf.callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;
import org.apache.ws.security.WSSecurityException;

/**
 * 客户端密码回调处理类（用于发送端）
 * 
 */
public class ClientPasswordCallback implements CallbackHandler {

  private Map<String, String> userPwds = new HashMap<String, String>();

  public ClientPasswordCallback() {
  }

  public ClientPasswordCallback(Map<String, String> properties) {
    // A null map throws NullPointerException. Entries are copied, so later changes to the caller's
    // map are not seen.
    if (!properties.isEmpty()) {
      userPwds.putAll(properties);
    }
  }

  @Override
  public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {

    // An empty map fails every call. Each callback must be a WSPasswordCallback. An unknown
    // identifier aborts with an exception, and the first known one with a non-null password
    // receives it and ends the method.
    if (userPwds != null && !userPwds.isEmpty()) {
      for (int i = 0; i < callbacks.length; i++) {
        WSPasswordCallback pc = (WSPasswordCallback) callbacks[i];
        if (!userPwds.containsKey(pc.getIdentifier())) {
          throw new WSSecurityException("user not exists ");
        }
        // set the password for our message.
        String pass = userPwds.get(pc.getIdentifier());
        if (pass != null) {
          pc.setPassword(pass);
          return;
        }
      }
    }
    else {
      throw new WSSecurityException("user password is null");
    }
  }

  /**
   * 对指定的用户，设置密码
   * 
   * @param alias
   *          用户名(即对应密钥中的别名)
   * @param password
   *          密码
   */
  public void setAliasPassword(String alias, String password) {
    userPwds.put(alias, password);
  }

}
