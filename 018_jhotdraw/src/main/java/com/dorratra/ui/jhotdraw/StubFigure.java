/*
 * Draws a placeholder figure: a black box with both diagonals, plus the widget type name centered
 * near its top. All geometry lives in fDisplayBox, which basicDisplayBox must set before draw,
 * displayBox, basicMoveBy or handles is used. Only the widget type is added to the stored data,
 * after the superclass's data.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.standard.AbstractFigure;
import CH.ifa.draw.standard.BoxHandleKit;
import CH.ifa.draw.util.StorableInput;
import CH.ifa.draw.util.StorableOutput;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class StubFigure extends AbstractFigure implements Serializable {
    private static final long serialVersionUID = 3195249130161933692L;

    private String fWidgetType;

    /**
     * Null until basicDisplayBox runs, and draw, displayBox and basicMoveBy all dereference it.
     */
    private Rectangle fDisplayBox;

    public StubFigure(String widgetType) {
        fWidgetType = widgetType;
    }

    public void draw(Graphics g) {
        g.setColor(Color.black);
        // Width and height are reduced by 1 so the outline and diagonals end on the last pixel
        // inside the box.
        g.drawRect(fDisplayBox.x, fDisplayBox.y, fDisplayBox.width - 1,
                fDisplayBox.height - 1);
        g.drawLine(fDisplayBox.x, fDisplayBox.y, fDisplayBox.x
                + fDisplayBox.width - 1, fDisplayBox.y + fDisplayBox.height - 1);
        g.drawLine(fDisplayBox.x + fDisplayBox.width - 1, fDisplayBox.y,
                fDisplayBox.x, fDisplayBox.y + fDisplayBox.height - 1);

        if (fWidgetType != null) {
            int messageWidth = g.getFontMetrics().stringWidth(fWidgetType);
            int messageHeight = (int) g.getFontMetrics()
                    .getLineMetrics(fWidgetType, g).getHeight();
            // Centers the text horizontally. For example, x=10, width=100 and a text width of 40
            // give 10+50-20=40. The baseline sits one text height plus 2 pixels below the top
            // edge.
            g.drawString(fWidgetType, fDisplayBox.x + fDisplayBox.width / 2
                    - messageWidth / 2, fDisplayBox.y + messageHeight + 2);
        }
    }

    public String getWidgetType() {
        return fWidgetType;
    }

    /**
     * A Rectangle built from a Point has zero size, and add(corner) grows it to cover both points
     * whichever way they are ordered.
     */
    public void basicDisplayBox(Point origin, Point corner) {
        fDisplayBox = new Rectangle(origin);
        fDisplayBox.add(corner);
    }

    /**
     * Returns a copy, so callers cannot resize or move the figure through the result.
     */
    public Rectangle displayBox() {
        return new Rectangle(fDisplayBox.x, fDisplayBox.y, fDisplayBox.width,
                fDisplayBox.height);
    }

    protected void basicMoveBy(int x, int y) {
        fDisplayBox.translate(x, y);
    }

    public Vector handles() {
        Vector handles = new Vector();
        BoxHandleKit.addHandles(this, handles);
        return handles;
    }

    public void setAttribute(String name, Object value) {
    // do nothing
    }

    /**
     * read must consume the same fields in the same order: the superclass data first, then the
     * widget type.
     */
    public void write(StorableOutput dw) {
        super.write(dw);
        dw.writeString(fWidgetType);
    }

    public void read(StorableInput dr) throws IOException {
        super.read(dr);
        fWidgetType = dr.readString();
    }
}
