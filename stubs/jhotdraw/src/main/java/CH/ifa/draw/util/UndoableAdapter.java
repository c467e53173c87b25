// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): base of undoable edits; undo and redo succeed as far as the flags allow.
package CH.ifa.draw.util;

import java.util.Vector;

import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.standard.FigureEnumerator;

public class UndoableAdapter implements Undoable {

    private Vector affectedFigures = new Vector();
    private boolean undoable;
    private boolean redoable;

    /**
     * The view is not kept in this stub; JHotDraw's UndoableAdapter stores it and returns it from
     * getDrawingView.
     */
    public UndoableAdapter(DrawingView view) {
    }

    public boolean undo() {
        return isUndoable();
    }

    public boolean redo() {
        return isRedoable();
    }

    public boolean isUndoable() {
        return undoable;
    }

    public void setUndoable(boolean undoable) {
        this.undoable = undoable;
    }

    public boolean isRedoable() {
        return redoable;
    }

    public void setRedoable(boolean redoable) {
        this.redoable = redoable;
    }

    public void setAffectedFigures(FigureEnumeration figures) {
        affectedFigures = new Vector();
        while (figures.hasMoreElements()) {
            affectedFigures.add(figures.nextFigure());
        }
    }

    public FigureEnumeration getAffectedFigures() {
        return new FigureEnumerator(affectedFigures);
    }
}
