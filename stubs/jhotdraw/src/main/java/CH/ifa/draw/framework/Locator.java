// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): finds a point on a figure.
package CH.ifa.draw.framework;

import java.awt.Point;
import java.io.Serializable;

public interface Locator extends Serializable {

    Point locate(Figure owner);
}
