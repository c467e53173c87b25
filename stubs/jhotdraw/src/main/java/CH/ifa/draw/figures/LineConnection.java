// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a poly-line whose ends follow the two figures it connects, where the line between their centres crosses each box.
package CH.ifa.draw.figures;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.Vector;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureChangeEvent;
import CH.ifa.draw.framework.FigureChangeListener;
import CH.ifa.draw.standard.AbstractFigure;

public class LineConnection extends AbstractFigure implements FigureChangeListener {

    private final Vector fPoints = new Vector();
    private Figure fStart;
    private Figure fEnd;

    public LineConnection() {
        addSupportedAttribute("FrameColor");
        addSupportedAttribute("ArrowMode");
    }

    public void addPoint(int x, int y) {
        willChange();
        fPoints.add(new Point(x, y));
        changed();
    }

    public Point pointAt(int i) {
        return new Point((Point) fPoints.get(i));
    }

    public void setPointAt(Point p, int i) {
        willChange();
        fPoints.set(i, new Point(p));
        changed();
    }

    /** Connects the two figures: the first and last points now follow their boxes. */
    public void connect(Figure start, Figure end) {
        fStart = start;
        fEnd = end;
        while (fPoints.size() < 2) {
            fPoints.add(new Point());
        }
        start.addFigureChangeListener(this);
        end.addFigureChangeListener(this);
        updateConnection();
    }

    private void updateConnection() {
        Rectangle s = fStart.displayBox();
        Rectangle e = fEnd.displayBox();
        willChange();
        fPoints.set(0, chop(s, e));
        fPoints.set(fPoints.size() - 1, chop(e, s));
        changed();
    }

    /** Where the line from the box's centre to the other box's centre leaves the box. */
    private static Point chop(Rectangle box, Rectangle other) {
        double dx = other.getCenterX() - box.getCenterX();
        double dy = other.getCenterY() - box.getCenterY();
        double t = Math.min(1, Math.min(box.width / 2.0 / Math.abs(dx), box.height / 2.0 / Math.abs(dy)));
        return new Point((int) Math.round(box.getCenterX() + t * dx), (int) Math.round(box.getCenterY() + t * dy));
    }

    public Rectangle displayBox() {
        Rectangle r = new Rectangle(pointAt(0));
        for (Object p : fPoints) {
            r.add((Point) p);
        }
        return r;
    }

    public void basicDisplayBox(Point origin, Point corner) {
        Rectangle r = displayBox();
        basicMoveBy(origin.x - r.x, origin.y - r.y);
    }

    protected void basicMoveBy(int dx, int dy) {
        for (Object p : fPoints) {
            ((Point) p).translate(dx, dy);
        }
    }

    public boolean containsPoint(int x, int y) {
        for (int i = 0; i + 1 < fPoints.size(); i++) {
            Point a = (Point) fPoints.get(i);
            Point b = (Point) fPoints.get(i + 1);
            if (Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y) < 4) {
                return true;
            }
        }
        return false;
    }

    public void draw(Graphics g) {
        Object color = getAttribute("FrameColor");
        g.setColor(color instanceof Color ? (Color) color : Color.black);
        for (int i = 0; i + 1 < fPoints.size(); i++) {
            Point a = (Point) fPoints.get(i);
            Point b = (Point) fPoints.get(i + 1);
            g.drawLine(a.x, a.y, b.x, b.y);
        }
    }

    /**
     * JHotDraw's LineConnection gives a handle at each end that reconnects it and a PolyLineHandle
     * for each inner point; this stub gives one ElbowHandle per segment, which moves both points
     * of that segment, ends included.
     */
    public Vector handles() {
        Vector handles = new Vector();
        for (int i = 0; i + 1 < fPoints.size(); i++) {
            handles.addElement(new ElbowHandle(this, i));
        }
        return handles;
    }

    public void release() {
        super.release();
        if (fStart != null) {
            fStart.removeFigureChangeListener(this);
            fEnd.removeFigureChangeListener(this);
        }
    }

    public void figureChanged(FigureChangeEvent e) {
        updateConnection();
    }

    public void figureInvalidated(FigureChangeEvent e) {
    }

    /**
     * The body is empty here, so the connection stays in the drawing when a figure it connects is
     * removed; in JHotDraw it asks its container to remove it too.
     */
    public void figureRemoved(FigureChangeEvent e) {
    }

    public void figureRequestRemove(FigureChangeEvent e) {
    }

    public void figureRequestUpdate(FigureChangeEvent e) {
    }
}
