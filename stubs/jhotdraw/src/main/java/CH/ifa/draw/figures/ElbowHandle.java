// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a handle in the middle of a connection's segment that drags the segment sideways.
package CH.ifa.draw.figures;

import java.awt.Point;

import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.standard.AbstractHandle;

public class ElbowHandle extends AbstractHandle {

    private final int fSegment;
    private Point fStart1;
    private Point fStart2;

    public ElbowHandle(LineConnection owner, int segment) {
        super(owner);
        fSegment = segment;
    }

    private LineConnection connection() {
        return (LineConnection) owner();
    }

    public Point locate() {
        Point p1 = connection().pointAt(fSegment);
        Point p2 = connection().pointAt(fSegment + 1);
        return new Point((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    public void invokeStart(int x, int y, DrawingView view) {
        fStart1 = connection().pointAt(fSegment);
        fStart2 = connection().pointAt(fSegment + 1);
    }

    /** A vertical segment moves sideways, a horizontal one up or down, any other one with the mouse. */
    public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
        int dx = fStart1.y == fStart2.y ? 0 : x - anchorX;
        int dy = fStart1.x == fStart2.x ? 0 : y - anchorY;
        connection().setPointAt(new Point(fStart1.x + dx, fStart1.y + dy), fSegment);
        connection().setPointAt(new Point(fStart2.x + dx, fStart2.y + dy), fSegment + 1);
    }
}
