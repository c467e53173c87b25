// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): hands out the view and the current tool.
package CH.ifa.draw.framework;

import CH.ifa.draw.util.UndoManager;

public interface DrawingEditor {

    DrawingView view();

    DrawingView[] views();

    Tool tool();

    void toolDone();

    void figureSelectionChanged(DrawingView view);

    void addViewChangeListener(ViewChangeListener vcl);

    void removeViewChangeListener(ViewChangeListener vcl);

    UndoManager getUndoManager();

    void showStatus(String string);
}
