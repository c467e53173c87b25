// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a drawing that keeps its figures in z-order and forwards their invalidations to its views.
package CH.ifa.draw.standard;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.framework.DrawingChangeEvent;
import CH.ifa.draw.framework.DrawingChangeListener;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureChangeEvent;
import CH.ifa.draw.framework.FigureEnumeration;

public class StandardDrawing implements Drawing {

    private final Vector fFigures = new Vector();
    private transient List<DrawingChangeListener> fListeners;

    public Figure add(Figure figure) {
        if (!fFigures.contains(figure)) {
            fFigures.add(figure);
            figure.addToContainer(this);
        }
        return figure;
    }

    public Figure orphan(Figure figure) {
        if (fFigures.contains(figure)) {
            figure.removeFromContainer(this);
            fFigures.remove(figure);
        }
        return figure;
    }

    public Figure remove(Figure figure) {
        if (fFigures.contains(figure)) {
            figure.removeFromContainer(this);
            fFigures.remove(figure);
            figure.release();
        }
        return figure;
    }

    public void removeAll() {
        for (Object f : new Vector(fFigures)) {
            ((Figure) f).removeFromContainer(this);
            ((Figure) f).release();
        }
        fFigures.clear();
    }

    public FigureEnumeration figuresReverse() {
        return new ReverseFigureEnumerator(new Vector(fFigures));
    }

    public FigureEnumeration figures(Rectangle r) {
        Vector inside = new Vector();
        for (Object f : fFigures) {
            if (r == null || ((Figure) f).displayBox().intersects(r)) {
                inside.add(f);
            }
        }
        return new FigureEnumerator(inside);
    }

    public boolean includes(Figure figure) {
        return fFigures.contains(figure);
    }

    public void draw(Graphics g) {
        for (Object f : new Vector(fFigures)) {
            ((Figure) f).draw(g);
        }
    }

    private List<DrawingChangeListener> listeners() {
        if (fListeners == null) {
            fListeners = new ArrayList<DrawingChangeListener>();
        }
        return fListeners;
    }

    public void addDrawingChangeListener(DrawingChangeListener l) {
        listeners().add(l);
    }

    public void removeDrawingChangeListener(DrawingChangeListener l) {
        listeners().remove(l);
    }

    public void figureInvalidated(FigureChangeEvent e) {
        DrawingChangeEvent de = new DrawingChangeEvent(this, e.getInvalidatedRectangle());
        for (DrawingChangeListener l : new ArrayList<DrawingChangeListener>(listeners())) {
            l.drawingInvalidated(de);
        }
    }

    public void figureChanged(FigureChangeEvent e) {
    }

    public void figureRemoved(FigureChangeEvent e) {
    }

    public void figureRequestRemove(FigureChangeEvent e) {
        remove(e.getFigure());
    }

    public void figureRequestUpdate(FigureChangeEvent e) {
        DrawingChangeEvent de = new DrawingChangeEvent(this, e.getInvalidatedRectangle());
        for (DrawingChangeListener l : new ArrayList<DrawingChangeListener>(listeners())) {
            l.drawingRequestUpdate(de);
        }
    }
}
