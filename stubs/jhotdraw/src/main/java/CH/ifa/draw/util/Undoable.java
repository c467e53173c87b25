// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): an edit that can be undone and redone on its affected figures.
package CH.ifa.draw.util;

import CH.ifa.draw.framework.FigureEnumeration;

/**
 * Declares fewer methods than JHotDraw's Undoable.
 */
public interface Undoable {

    boolean undo();

    boolean redo();

    void setAffectedFigures(FigureEnumeration figures);
}
