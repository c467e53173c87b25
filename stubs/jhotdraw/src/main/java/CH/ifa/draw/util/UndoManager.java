// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): the undo history of an editor (only the type is used).
package CH.ifa.draw.util;

/**
 * Empty; JHotDraw's keeps undo and redo stacks.
 */
public class UndoManager {
}
