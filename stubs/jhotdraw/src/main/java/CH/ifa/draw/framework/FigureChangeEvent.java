// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a change of a figure and the area it invalidates.
package CH.ifa.draw.framework;

import java.awt.Rectangle;
import java.util.EventObject;

public class FigureChangeEvent extends EventObject {

    private final Rectangle rectangle;

    public FigureChangeEvent(Figure figure, Rectangle rectangle) {
        super(figure);
        this.rectangle = rectangle;
    }

    public FigureChangeEvent(Figure figure) {
        this(figure, figure.displayBox());
    }

    public Figure getFigure() {
        return (Figure) getSource();
    }

    public Rectangle getInvalidatedRectangle() {
        return rectangle;
    }
}
