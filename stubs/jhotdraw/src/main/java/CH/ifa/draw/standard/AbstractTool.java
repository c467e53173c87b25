// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): base of tools; follows the editor's current view.
package CH.ifa.draw.standard;

import java.awt.event.MouseEvent;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Tool;
import CH.ifa.draw.framework.ViewChangeListener;

public abstract class AbstractTool implements Tool, ViewChangeListener {

    private final DrawingEditor fEditor;

    public AbstractTool(DrawingEditor editor) {
        fEditor = editor;
        editor.addViewChangeListener(this);
    }

    public DrawingEditor editor() {
        return fEditor;
    }

    public DrawingView view() {
        return fEditor.view();
    }

    public Drawing drawing() {
        return view().drawing();
    }

    /**
     * JHotDraw clears the view's selection when a tool is activated; here nothing happens, so the
     * selection stays.
     */
    public void activate() {
    }

    public void deactivate() {
    }

    public void mouseDown(MouseEvent e, int x, int y) {
    }

    public void mouseDrag(MouseEvent e, int x, int y) {
    }

    public void mouseUp(MouseEvent e, int x, int y) {
    }

    public void viewSelectionChanged(DrawingView oldView, DrawingView newView) {
    }

    public void viewCreated(DrawingView view) {
    }

    public void viewDestroying(DrawingView view) {
    }
}
