// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a handle that changes its figure when dragged.
package CH.ifa.draw.framework;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import CH.ifa.draw.util.Undoable;

public interface Handle {

    Point locate();

    Rectangle displayBox();

    void draw(Graphics g);

    Figure owner();

    void invokeStart(int x, int y, DrawingView view);

    void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view);

    void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view);

    Undoable getUndoActivity();

    void setUndoActivity(Undoable undoable);
}
