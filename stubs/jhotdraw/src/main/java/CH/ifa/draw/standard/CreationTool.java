// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): adds a new figure at the mouse-down point and sizes it while dragging.
package CH.ifa.draw.standard;

import java.awt.Point;
import java.awt.event.MouseEvent;

import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.Figure;

public class CreationTool extends AbstractTool {

    private final Figure fPrototype;
    private Point fAnchorPoint;
    private Figure fAddedFigure;

    public CreationTool(DrawingEditor editor, Figure prototype) {
        super(editor);
        fPrototype = prototype;
    }

    protected CreationTool(DrawingEditor editor) {
        this(editor, null);
    }

    /** A copy of the prototype; tools without one override this. */
    protected Figure createFigure() {
        if (fPrototype == null) {
            throw new IllegalStateException("CreationTool has no prototype");
        }
        return (Figure) fPrototype.clone();
    }

    public void mouseDown(MouseEvent e, int x, int y) {
        fAnchorPoint = new Point(x, y);
        fAddedFigure = drawing().add(createFigure());
        fAddedFigure.displayBox(fAnchorPoint, fAnchorPoint);
    }

    public void mouseDrag(MouseEvent e, int x, int y) {
        fAddedFigure.displayBox(fAnchorPoint, new Point(x, y));
    }

    public void mouseUp(MouseEvent e, int x, int y) {
        // Rectangle.isEmpty is true only for a width or height of zero or less, so a 2 by 2 figure
        // is kept here, while JHotDraw drops figures narrower or lower than 3.
        if (fAddedFigure.displayBox().isEmpty()) {
            drawing().remove(fAddedFigure);
        }
        view().checkDamage();
        editor().toolDone();
    }

    protected Point getAnchorPoint() {
        return fAnchorPoint;
    }

    protected Figure getAddedFigure() {
        return fAddedFigure;
    }
}
