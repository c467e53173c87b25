// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): handles the mouse in a view.
package CH.ifa.draw.framework;

import java.awt.event.MouseEvent;

public interface Tool {

    void activate();

    void deactivate();

    void mouseDown(MouseEvent e, int x, int y);

    void mouseDrag(MouseEvent e, int x, int y);

    void mouseUp(MouseEvent e, int x, int y);
}
