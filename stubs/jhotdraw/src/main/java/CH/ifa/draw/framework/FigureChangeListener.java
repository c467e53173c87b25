// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): listens to a figure's changes.
package CH.ifa.draw.framework;

import java.util.EventListener;

public interface FigureChangeListener extends EventListener {

    void figureInvalidated(FigureChangeEvent e);

    void figureChanged(FigureChangeEvent e);

    void figureRemoved(FigureChangeEvent e);

    void figureRequestRemove(FigureChangeEvent e);

    void figureRequestUpdate(FigureChangeEvent e);
}
