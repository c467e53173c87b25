// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a container of figures.
package CH.ifa.draw.framework;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

public interface Drawing extends FigureChangeListener, Serializable {

    Figure add(Figure figure);

    Figure remove(Figure figure);

    Figure orphan(Figure figure);

    void removeAll();

    FigureEnumeration figuresReverse();

    /** The figures whose display box meets the rectangle, bottom first. */
    FigureEnumeration figures(Rectangle r);

    boolean includes(Figure figure);

    void draw(Graphics g);

    void addDrawingChangeListener(DrawingChangeListener l);

    void removeDrawingChangeListener(DrawingChangeListener l);
}
