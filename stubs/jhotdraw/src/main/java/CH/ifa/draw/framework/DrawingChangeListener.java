// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): listens to a drawing's changes.
package CH.ifa.draw.framework;

import java.util.EventListener;

public interface DrawingChangeListener extends EventListener {

    void drawingInvalidated(DrawingChangeEvent e);

    void drawingRequestUpdate(DrawingChangeEvent e);
}
