// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): shows a drawing and its selection.
package CH.ifa.draw.framework;

public interface DrawingView {

    Drawing drawing();

    void setDrawing(Drawing drawing);

    /** Repaints what the drawing reported invalid since the last check. */
    void checkDamage();

    boolean isFigureSelected(Figure figure);

    void addToSelection(Figure figure);

    void removeFromSelection(Figure figure);

    FigureEnumeration selectionElements();

    int selectionCount();
}
