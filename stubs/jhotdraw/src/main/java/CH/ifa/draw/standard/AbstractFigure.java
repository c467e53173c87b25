// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): base of figures; keeps change listeners and the attributes a figure declares supported.
package CH.ifa.draw.standard;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureChangeEvent;
import CH.ifa.draw.framework.FigureChangeListener;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.util.StorableInput;
import CH.ifa.draw.util.StorableOutput;

public abstract class AbstractFigure implements Figure {

    private transient List<FigureChangeListener> listeners = new ArrayList<FigureChangeListener>();
    private HashMap<String, Object> attributes = new HashMap<String, Object>();
    private HashSet<String> supportedAttributes = new HashSet<String>();

    /** Lets setAttribute keep values under this name; other names are ignored. */
    protected void addSupportedAttribute(String name) {
        supportedAttributes.add(name);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        if (supportedAttributes.contains(name)) {
            willChange();
            attributes.put(name, value);
            changed();
        }
    }

    public abstract Rectangle displayBox();

    public abstract void basicDisplayBox(Point origin, Point corner);

    protected abstract void basicMoveBy(int dx, int dy);

    public void displayBox(Point origin, Point corner) {
        willChange();
        basicDisplayBox(origin, corner);
        changed();
    }

    public void displayBox(Rectangle r) {
        displayBox(new Point(r.x, r.y), new Point(r.x + r.width, r.y + r.height));
    }

    public void moveBy(int dx, int dy) {
        willChange();
        basicMoveBy(dx, dy);
        changed();
    }

    public boolean containsPoint(int x, int y) {
        return displayBox().contains(x, y);
    }

    public FigureEnumeration figures() {
        return new SingleFigureEnumerator(this);
    }

    public void addFigureChangeListener(FigureChangeListener l) {
        listeners().add(l);
    }

    public void removeFigureChangeListener(FigureChangeListener l) {
        listeners().remove(l);
    }

    private List<FigureChangeListener> listeners() {
        if (listeners == null) {
            listeners = new ArrayList<FigureChangeListener>();
        }
        return listeners;
    }

    /** Tells the listeners that the figure's box, with room for its handles, must be repainted. */
    public void invalidate() {
        if (!listeners().isEmpty()) {
            Rectangle r = displayBox();
            r.grow(AbstractHandle.HANDLESIZE, AbstractHandle.HANDLESIZE);
            FigureChangeEvent e = new FigureChangeEvent(this, r);
            for (FigureChangeListener l : new ArrayList<FigureChangeListener>(listeners)) {
                l.figureInvalidated(e);
            }
        }
    }

    public void willChange() {
        invalidate();
    }

    public void changed() {
        invalidate();
        if (!listeners().isEmpty()) {
            FigureChangeEvent e = new FigureChangeEvent(this);
            for (FigureChangeListener l : new ArrayList<FigureChangeListener>(listeners)) {
                l.figureChanged(e);
            }
        }
    }

    public void release() {
        if (!listeners().isEmpty()) {
            FigureChangeEvent e = new FigureChangeEvent(this);
            for (FigureChangeListener l : new ArrayList<FigureChangeListener>(listeners)) {
                l.figureRemoved(e);
            }
        }
    }

    public void addToContainer(FigureChangeListener c) {
        addFigureChangeListener(c);
        invalidate();
    }

    public void removeFromContainer(FigureChangeListener c) {
        invalidate();
        removeFigureChangeListener(c);
    }

    public void write(StorableOutput dw) {
    }

    public void read(StorableInput dr) throws IOException {
    }

    /**
     * JHotDraw copies a figure deeply by serializing it and reading it back; this stub copies only
     * the listener list and the two attribute sets, so a subclass's own objects, such as a
     * LineConnection's point list, are shared between the copy and the original.
     */
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            AbstractFigure copy = (AbstractFigure) super.clone();
            copy.listeners = new ArrayList<FigureChangeListener>();
            copy.attributes = (HashMap<String, Object>) attributes.clone();
            copy.supportedAttributes = (HashSet<String>) supportedAttributes.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
