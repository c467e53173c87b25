// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): figures grouped into one. Only its type is used: the
// caller tells plain groups apart by their class, and nothing here creates one.
package CH.ifa.draw.figures;

import CH.ifa.draw.standard.AbstractFigure;

public abstract class GroupFigure extends AbstractFigure {
}
