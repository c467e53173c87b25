// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): base of commands on the editor's view that can record an undo activity.
package CH.ifa.draw.standard;

import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.util.Undoable;

public abstract class FigureTransferCommand {

    private final String fName;
    private final DrawingEditor fEditor;
    private Undoable fUndoActivity;

    protected FigureTransferCommand(String name, DrawingEditor editor) {
        fName = name;
        fEditor = editor;
    }

    public DrawingView view() {
        return fEditor.view();
    }

    public void execute() {
        if (view() == null) {
            throw new IllegalStateException(fName + ": no view to execute on");
        }
    }

    public Undoable getUndoActivity() {
        return fUndoActivity;
    }

    public void setUndoActivity(Undoable undoActivity) {
        fUndoActivity = undoActivity;
    }
}
