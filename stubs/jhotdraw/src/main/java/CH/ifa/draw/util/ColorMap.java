// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): colors by name; "None" is the no-color value.
package CH.ifa.draw.util;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class ColorMap {

    public static final Color NONE = new Color(0, 0, 0, 0);

    private static final Map<String, Color> COLORS = new HashMap<String, Color>();

    static {
        // Fewer names than JHotDraw's map; others give black.
        COLORS.put("None", NONE);
        COLORS.put("Black", Color.black);
        COLORS.put("White", Color.white);
        COLORS.put("Red", Color.red);
        COLORS.put("Green", Color.green);
        COLORS.put("Blue", Color.blue);
        COLORS.put("Yellow", Color.yellow);
    }

    /** The named color, black for an unknown name. */
    public static Color color(String name) {
        Color c = COLORS.get(name);
        return c != null ? c : Color.black;
    }
}
