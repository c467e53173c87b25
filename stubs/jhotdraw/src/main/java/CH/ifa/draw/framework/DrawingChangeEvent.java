// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a change of a drawing and the area it invalidates.
package CH.ifa.draw.framework;

import java.awt.Rectangle;
import java.util.EventObject;

public class DrawingChangeEvent extends EventObject {

    private final Rectangle rectangle;

    public DrawingChangeEvent(Drawing drawing, Rectangle rectangle) {
        super(drawing);
        this.rectangle = rectangle;
    }

    public Rectangle getInvalidatedRectangle() {
        return rectangle;
    }
}
