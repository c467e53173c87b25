// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): enumerates a vector of figures, last to first.
package CH.ifa.draw.standard;

import java.util.Vector;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;

public class ReverseFigureEnumerator implements FigureEnumeration {

    private final Vector figures;
    private int next;

    public ReverseFigureEnumerator(Vector figures) {
        this.figures = figures;
        this.next = figures.size() - 1;
    }

    public boolean hasMoreElements() {
        return next >= 0;
    }

    public Figure nextFigure() {
        return (Figure) figures.get(next--);
    }
}
