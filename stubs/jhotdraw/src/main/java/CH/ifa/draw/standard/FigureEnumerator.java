// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): enumerates a vector of figures, first to last.
package CH.ifa.draw.standard;

import java.util.Vector;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;

public class FigureEnumerator implements FigureEnumeration {

    private final Vector figures;
    private int next;

    public FigureEnumerator(Vector figures) {
        this.figures = figures;
    }

    public boolean hasMoreElements() {
        return next < figures.size();
    }

    public Figure nextFigure() {
        return (Figure) figures.get(next++);
    }
}
