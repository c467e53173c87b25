// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a line of text at a point, black unless TextColor
// says otherwise; FontName, FontSize and FontStyle change its font.
package CH.ifa.draw.figures;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import CH.ifa.draw.standard.AbstractFigure;
import CH.ifa.draw.standard.NullHandle;
import CH.ifa.draw.standard.RelativeLocator;

public class TextFigure extends AbstractFigure {

    private static final Graphics2D METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    private int fOriginX;
    private int fOriginY;
    private String fText = "";
    private Font fFont = new Font("Dialog", Font.PLAIN, 12);

    public String getText() {
        return fText;
    }

    public void setText(String text) {
        willChange();
        fText = text;
        changed();
    }

    public Font getFont() {
        return fFont;
    }

    public void setFont(Font font) {
        willChange();
        fFont = font;
        changed();
    }

    public Object getAttribute(String name) {
        if ("FontSize".equals(name)) {
            return Integer.valueOf(fFont.getSize());
        } else if ("FontStyle".equals(name)) {
            return Integer.valueOf(fFont.getStyle());
        } else if ("FontName".equals(name)) {
            return fFont.getName();
        } else if ("TextColor".equals(name) && super.getAttribute(name) == null) {
            return Color.black;
        }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if ("FontSize".equals(name)) {
            setFont(new Font(fFont.getName(), fFont.getStyle(), ((Integer) value).intValue()));
        } else if ("FontStyle".equals(name)) {
            setFont(new Font(fFont.getName(), ((Integer) value).intValue(), fFont.getSize()));
        } else if ("FontName".equals(name)) {
            setFont(new Font((String) value, fFont.getStyle(), fFont.getSize()));
        } else {
            super.setAttribute(name, value);
        }
    }

    public Rectangle displayBox() {
        FontMetrics fm = METRICS.getFontMetrics(fFont);
        return new Rectangle(fOriginX, fOriginY, fm.stringWidth(fText), fm.getHeight());
    }

    public void basicDisplayBox(Point origin, Point corner) {
        fOriginX = origin.x;
        fOriginY = origin.y;
    }

    protected void basicMoveBy(int dx, int dy) {
        fOriginX += dx;
        fOriginY += dy;
    }

    public void draw(Graphics g) {
        drawFrame(g);
    }

    public void drawFrame(Graphics g) {
        g.setColor((Color) getAttribute("TextColor"));
        g.setFont(fFont);
        g.drawString(fText, fOriginX, fOriginY + g.getFontMetrics().getAscent());
    }

    /**
     * JHotDraw puts a FontSizeHandle at the south-west corner, which changes the font size when
     * dragged; here all four corners get NullHandles, so no handle changes the text.
     */
    public Vector handles() {
        Vector handles = new Vector();
        handles.addElement(new NullHandle(this, RelativeLocator.northWest()));
        handles.addElement(new NullHandle(this, RelativeLocator.northEast()));
        handles.addElement(new NullHandle(this, RelativeLocator.southWest()));
        handles.addElement(new NullHandle(this, RelativeLocator.southEast()));
        return handles;
    }
}
