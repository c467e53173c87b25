// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): writes a figure's stored fields.
package CH.ifa.draw.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class StorableOutput {

    private final DataOutputStream out;

    public StorableOutput(OutputStream stream) {
        out = new DataOutputStream(stream);
    }

    /**
     * JHotDraw writes strings as quoted text; this stub writes a null flag, then modified UTF-8.
     */
    public void writeString(String s) {
        try {
            out.writeBoolean(s != null);
            if (s != null) {
                out.writeUTF(s);
            }
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
