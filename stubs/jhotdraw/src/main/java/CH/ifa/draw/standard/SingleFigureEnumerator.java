// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): enumerates one figure.
package CH.ifa.draw.standard;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;

public class SingleFigureEnumerator implements FigureEnumeration {

    private Figure figure;

    public SingleFigureEnumerator(Figure figure) {
        this.figure = figure;
    }

    public boolean hasMoreElements() {
        return figure != null;
    }

    public Figure nextFigure() {
        Figure f = figure;
        figure = null;
        return f;
    }
}
