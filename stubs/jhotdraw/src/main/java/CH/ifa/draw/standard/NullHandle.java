// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a handle that only marks a point and does nothing when dragged.
package CH.ifa.draw.standard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.Locator;

public class NullHandle extends LocatorHandle {

    public NullHandle(Figure owner, Locator locator) {
        super(owner, locator);
    }

    public void draw(Graphics g) {
        Rectangle r = displayBox();
        g.setColor(Color.black);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }
}
