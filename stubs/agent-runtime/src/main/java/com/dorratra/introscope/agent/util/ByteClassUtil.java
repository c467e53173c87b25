// Stand-in for the agent runtime's class byte helper: reads a loaded class's class file.
package com.dorratra.introscope.agent.util;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteClassUtil {

    /**
     * The class file of the class, read as the resource "name.class" of its loader (the system
     * loader for boot classes); null when it cannot be found or is larger than maxSize bytes.
     */
    public static byte[] getBytesForClass(Class cls, int maxSize, IModuleFeedbackChannel feedback) throws IOException {
        String resource = cls.getName().replace('.', '/') + ".class";
        ClassLoader loader = cls.getClassLoader();
        InputStream in = loader != null ? loader.getResourceAsStream(resource) : ClassLoader.getSystemResourceAsStream(resource);
        if (in == null) {
            if (feedback.isDebugEnabled()) {
                feedback.debug("No class file found for " + cls.getName());
            }
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
                if (out.size() > maxSize) {
                    return null;
                }
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The big-endian int at the offset. */
    public static int byteArrayToInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16) | ((bytes[offset + 2] & 0xff) << 8)
                | (bytes[offset + 3] & 0xff);
    }
}
