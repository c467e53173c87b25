// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): hands out the view and the current tool.
package CH.ifa.draw.framework;

public interface DrawingEditor {

    DrawingView view();

    Tool tool();

    void toolDone();

    void figureSelectionChanged(DrawingView view);

    void addViewChangeListener(ViewChangeListener vcl);
}
