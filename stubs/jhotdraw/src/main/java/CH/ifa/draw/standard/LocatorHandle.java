// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a handle placed by a locator.
package CH.ifa.draw.standard;

import java.awt.Point;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.Locator;

public class LocatorHandle extends AbstractHandle {

    private final Locator fLocator;

    public LocatorHandle(Figure owner, Locator locator) {
        super(owner);
        fLocator = locator;
    }

    public Point locate() {
        return fLocator.locate(owner());
    }
}
