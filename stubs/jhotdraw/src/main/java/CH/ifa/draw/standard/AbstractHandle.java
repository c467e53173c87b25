// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): base of handles: a small square around the located point.
package CH.ifa.draw.standard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.Handle;
import CH.ifa.draw.util.Undoable;

public abstract class AbstractHandle implements Handle {

    public static final int HANDLESIZE = 8;

    private final Figure fOwner;
    private Undoable fUndoActivity;

    public AbstractHandle(Figure owner) {
        fOwner = owner;
    }

    public Figure owner() {
        return fOwner;
    }

    public Rectangle displayBox() {
        Point p = locate();
        return new Rectangle(p.x - HANDLESIZE / 2, p.y - HANDLESIZE / 2, HANDLESIZE, HANDLESIZE);
    }

    public void draw(Graphics g) {
        Rectangle r = displayBox();
        g.setColor(Color.white);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(Color.black);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }

    public void invokeStart(int x, int y, DrawingView view) {
    }

    public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
    }

    /** Ends the drag at the release point, as a last step. */
    public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {
        // JHotDraw's AbstractHandle does nothing on invokeEnd; this stub repeats invokeStep at the
        // release point.
        invokeStep(x, y, anchorX, anchorY, view);
    }

    public Undoable getUndoActivity() {
        return fUndoActivity;
    }

    public void setUndoActivity(Undoable undoActivity) {
        fUndoActivity = undoActivity;
    }
}
