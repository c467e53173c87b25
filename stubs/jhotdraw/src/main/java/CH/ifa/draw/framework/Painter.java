// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): paints a view.
package CH.ifa.draw.framework;

import java.awt.Graphics;
import java.io.Serializable;

public interface Painter extends Serializable {

    void draw(Graphics g, DrawingView view);
}
