// Stand-in for the agent runtime's HTTP proxy settings of the server link (the runtime is not in this code base):
// called members only. Reads agentManager.httpProxy.host, .port, .username and .password.
package com.dorratra.isengard.postofficehub.link.http.client;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.IndexedProperties;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ProxyConfiguration {
    private static final String kPrefix = "agentManager.httpProxy.";
    private static final int kPingTimeout = 10000;

    private final String fHostName;
    private final int fPort;
    private final String fUserName;
    private final String fPassword;

    private ProxyConfiguration(String host, int port, String user, String password) {
        fHostName = host;
        fPort = port;
        fUserName = user;
        fPassword = password;
    }

    /** Null when no proxy host is configured. */
    public static ProxyConfiguration newInstance(IndexedProperties props, IModuleFeedbackChannel feedback, Module module)
            throws UnknownHostException {
        String host = props.getTrimmedProperty(kPrefix + "host");
        if (host == null || host.isEmpty()) {
            return null;
        }
        ProxyConfiguration config = new ProxyConfiguration(host, props.getIntProperty(kPrefix + "port", 80),
                props.getProperty(kPrefix + "username"), props.getProperty(kPrefix + "password", ""));
        feedback.info(module, "Using HTTP proxy " + host + ":" + config.fPort);
        return config;
    }

    public boolean requiresAuthentication() {
        return fUserName != null && !fUserName.isEmpty();
    }

    public String getUserName() {
        return fUserName;
    }

    public String getPassword() {
        return fPassword;
    }

    /** Throws when the proxy does not accept a TCP connection. */
    public void pingProxy() throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(fHostName, fPort), kPingTimeout);
        }
    }

    public String getHostName() {
        return fHostName;
    }

    public int getPort() {
        return fPort;
    }
}
