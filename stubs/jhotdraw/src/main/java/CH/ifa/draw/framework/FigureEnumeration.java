// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): an enumeration of figures.
package CH.ifa.draw.framework;

public interface FigureEnumeration {

    boolean hasMoreElements();

    Figure nextFigure();
}
