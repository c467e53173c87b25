// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): handles on the corners and sides of a figure's box that resize it.
package CH.ifa.draw.standard;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Figure;

public class BoxHandleKit {

    public static void addHandles(Figure f, Vector handles) {
        double[] at = { 0, 0.5, 1 };
        for (double rx : at) {
            for (double ry : at) {
                if (rx != 0.5 || ry != 0.5) {
                    handles.addElement(new ResizeHandle(f, rx, ry));
                }
            }
        }
    }

    /** Moves the box's edges that lie at its relative position by the drag distance. */
    private static class ResizeHandle extends LocatorHandle {

        private final double fRelativeX;
        private final double fRelativeY;
        private Rectangle fStart;

        ResizeHandle(Figure owner, double relativeX, double relativeY) {
            super(owner, new RelativeLocator(relativeX, relativeY));
            fRelativeX = relativeX;
            fRelativeY = relativeY;
        }

        public void invokeStart(int x, int y, DrawingView view) {
            fStart = owner().displayBox();
        }

        public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
            int dx = x - anchorX;
            int dy = y - anchorY;
            int left = fStart.x + (fRelativeX == 0 ? dx : 0);
            int right = fStart.x + fStart.width + (fRelativeX == 1 ? dx : 0);
            int top = fStart.y + (fRelativeY == 0 ? dy : 0);
            int bottom = fStart.y + fStart.height + (fRelativeY == 1 ? dy : 0);
            // Crossed edges swap, so the box flips; JHotDraw's handles stop the dragged edge at
            // the opposite one.
            owner().displayBox(new Point(Math.min(left, right), Math.min(top, bottom)),
                    new Point(Math.max(left, right), Math.max(top, bottom)));
        }
    }
}
