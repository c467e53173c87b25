// Stand-in for the agent runtime's base of the server link's TLS socket factories (the runtime is not in this
// code base): called members only. The JVM's default SSLContext; null suites and protocols mean the defaults.
package com.dorratra.isengard.postofficehub.link.net;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public abstract class ASSLSocketFactory extends ASocketFactory {

    protected ASSLSocketFactory(IndexedProperties properties, IModuleFeedbackChannel feedback) {
        super(properties, feedback);
    }

    public SSLContext getSSLContext() throws IOException {
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public String[] getCipherSuites() {
        return null;
    }

    public String[] getProtocols() {
        return null;
    }
}
