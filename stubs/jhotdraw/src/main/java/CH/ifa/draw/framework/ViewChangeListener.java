// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): listens to an editor's views.
package CH.ifa.draw.framework;

import java.util.EventListener;

public interface ViewChangeListener extends EventListener {

    void viewSelectionChanged(DrawingView oldView, DrawingView newView);

    void viewCreated(DrawingView view);

    void viewDestroying(DrawingView view);
}
