// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a figure in a drawing.
package CH.ifa.draw.framework;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

public interface Figure extends Serializable, Cloneable {

    void draw(Graphics g);

    Rectangle displayBox();

    void displayBox(Rectangle r);

    void displayBox(Point origin, Point corner);

    void moveBy(int dx, int dy);

    boolean containsPoint(int x, int y);

    /** The figure's parts: a composite's children, or the figure itself. */
    FigureEnumeration figures();

    Object getAttribute(String name);

    void setAttribute(String name, Object value);

    void addFigureChangeListener(FigureChangeListener l);

    void removeFigureChangeListener(FigureChangeListener l);

    void invalidate();

    Vector handles();

    void release();

    void addToContainer(FigureChangeListener c);

    void removeFromContainer(FigureChangeListener c);

    void willChange();

    void changed();

    Object clone();
}
