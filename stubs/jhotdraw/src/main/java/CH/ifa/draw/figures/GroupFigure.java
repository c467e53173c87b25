// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): figures grouped into one, which moves and draws them together.
package CH.ifa.draw.figures;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.standard.BoxHandleKit;
import CH.ifa.draw.standard.AbstractFigure;
import CH.ifa.draw.standard.FigureEnumerator;

public class GroupFigure extends AbstractFigure {

    private final Vector fFigures = new Vector();

    public void add(Figure figure) {
        willChange();
        fFigures.add(figure);
        changed();
    }

    public FigureEnumeration figures() {
        return new FigureEnumerator(new Vector(fFigures));
    }

    public Rectangle displayBox() {
        Rectangle r = null;
        for (Object f : fFigures) {
            r = r == null ? ((Figure) f).displayBox() : r.union(((Figure) f).displayBox());
        }
        return r == null ? new Rectangle() : r;
    }

    /** Moves the group to the origin; the corner is ignored. */
    public void basicDisplayBox(Point origin, Point corner) {
        Rectangle r = displayBox();
        basicMoveBy(origin.x - r.x, origin.y - r.y);
    }

    protected void basicMoveBy(int dx, int dy) {
        for (Object f : fFigures) {
            ((Figure) f).moveBy(dx, dy);
        }
    }

    public void draw(Graphics g) {
        for (Object f : fFigures) {
            ((Figure) f).draw(g);
        }
    }

    public Vector handles() {
        Vector handles = new Vector();
        BoxHandleKit.addHandles(this, handles);
        return handles;
    }
}
