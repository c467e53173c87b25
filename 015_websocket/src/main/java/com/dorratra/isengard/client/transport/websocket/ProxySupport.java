/*
 * Holds one proxy configuration for the whole process in static fields, read once from properties
 * by initialize. When the proxy needs credentials, initialize installs a JDK default Authenticator
 * that answers for the proxy host and passes other requests to the previously installed
 * authenticator. getProxy then gives the websocket clients an HTTP proxy to connect through, or
 * null when none is configured. isAuthRequired, getUserName and getPassword read the stored
 * configuration, so they need initialize to have produced a non-null one first.
 */
package com.dorratra.isengard.client.transport.websocket;

import com.dorratra.isengard.postofficehub.link.http.client.ProxyConfiguration;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.IndexedProperties;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.UnknownHostException;

public class ProxySupport {
  private static boolean initialized = false;
  private static ProxyConfiguration proxyConfig = null;
  /**
   * The default authenticator found when the proxy's was installed, and the proxy's.
   */
  private static Authenticator parent;
  private static  Authenticator authenticator;
  
  public static class AgentProxyAuthenticator extends Authenticator
  {
    private final String hostName;
    private final String userName;
    private final String password;
    
    AgentProxyAuthenticator(String host, String user, String pwd)
    {
      this.hostName = host;
      this.userName = user;
      this.password = pwd;
    }
    
    protected PasswordAuthentication getPasswordAuthentication()
    {
      // Credentials are given only when the requesting host equals the configured host; otherwise
      // the request goes to the previous default authenticator, or null is returned if there was none.
      if (getRequestingHost().equals(hostName))
      {
        return new PasswordAuthentication(userName, password.toCharArray());
      }
      if (parent != null)
      {
        // Forwarding every detail of the request keeps answering any credentials that the
        // authenticator installed before this one could supply.
        return parent.requestPasswordAuthenticationInstance(getRequestingHost(), getRequestingSite(),
            getRequestingPort(), getRequestingProtocol(), getRequestingPrompt(), getRequestingScheme(),
            getRequestingURL(), getRequestorType());
      }
      return null;
    }
  }
  
  
  public static void initialize(IndexedProperties props, IModuleFeedbackChannel feedback, Module module) throws UnknownHostException {
    if (!initialized) {
      // The flag is set before the configuration is read, so only the first caller's properties
      // count, and a read that throws is not retried by later calls.
      initialized = true;
      proxyConfig = ProxyConfiguration.newInstance(props, feedback, module);
      // The JDK asks the default authenticator for the proxy's credentials on a 407.
      if (proxyConfig != null && proxyConfig.requiresAuthentication()) {
        parent = Authenticator.getDefault();
        authenticator = new AgentProxyAuthenticator(proxyConfig.getHostName(), proxyConfig.getUserName(), proxyConfig.getPassword());
        Authenticator.setDefault(authenticator);
      }
    }
  }
  
  public static boolean isAuthRequired() {
    return proxyConfig.requiresAuthentication();
  }
  
  public static String getUserName() {
    return proxyConfig.getUserName();
  }
  
  public static String getPassword() {
    return proxyConfig.getPassword();
  }
  
  public static Proxy getProxy() throws IOException {
    if (proxyConfig != null) {
      // The proxy is pinged on each call, before the address is built, and any IOException from it
      // reaches the connecting client.
      proxyConfig.pingProxy();
      return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyConfig.getHostName(), proxyConfig.getPort()));
    } 

    return null;
  }
}
