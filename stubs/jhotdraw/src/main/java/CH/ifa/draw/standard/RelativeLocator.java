// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a point at a fraction of a figure's box.
package CH.ifa.draw.standard;

import java.awt.Point;
import java.awt.Rectangle;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.Locator;

public class RelativeLocator implements Locator {

    final double fRelativeX;
    final double fRelativeY;

    public RelativeLocator(double relativeX, double relativeY) {
        fRelativeX = relativeX;
        fRelativeY = relativeY;
    }

    public Point locate(Figure owner) {
        Rectangle r = owner.displayBox();
        return new Point(r.x + (int) (r.width * fRelativeX), r.y + (int) (r.height * fRelativeY));
    }

    public static Locator northWest() {
        return new RelativeLocator(0, 0);
    }

    public static Locator northEast() {
        return new RelativeLocator(1, 0);
    }

    public static Locator southWest() {
        return new RelativeLocator(0, 1);
    }

    public static Locator southEast() {
        return new RelativeLocator(1, 1);
    }
}
