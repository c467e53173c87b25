// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): reads what StorableOutput wrote.
package CH.ifa.draw.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorableInput {

    private final DataInputStream in;

    public StorableInput(InputStream stream) {
        in = new DataInputStream(stream);
    }

    public String readString() throws IOException {
        // Binary here; JHotDraw reads quoted text tokens.
        return in.readBoolean() ? in.readUTF() : null;
    }
}
