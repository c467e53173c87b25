// Stand-in for JHotDraw 5 (CH.ifa.draw, not served anywhere): a panel that paints a drawing and its selection's handles, and hands the mouse to the editor's tool.
package CH.ifa.draw.standard;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.framework.DrawingChangeEvent;
import CH.ifa.draw.framework.DrawingChangeListener;
import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.framework.Handle;
import CH.ifa.draw.framework.Tool;

public class StandardDrawingView extends JPanel implements DrawingView, DrawingChangeListener {

    private final DrawingEditor fEditor;
    private Drawing fDrawing;
    private final Vector fSelection = new Vector();
    private Rectangle fDamage;

    public StandardDrawingView(DrawingEditor editor) {
        fEditor = editor;
        setDrawing(new StandardDrawing());
        // Only press, drag and release reach the tool here. JHotDraw's StandardDrawingView also
        // passes mouse moves with no button held to the tool and listens for key presses, which
        // this stub does not.
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                tool().mouseDown(e, e.getX(), e.getY());
            }

            public void mouseDragged(MouseEvent e) {
                tool().mouseDrag(e, e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
                tool().mouseUp(e, e.getX(), e.getY());
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public Tool tool() {
        return fEditor.tool();
    }

    public Drawing drawing() {
        return fDrawing;
    }

    public void setDrawing(Drawing drawing) {
        if (fDrawing != null) {
            fDrawing.removeDrawingChangeListener(this);
        }
        fSelection.clear();
        fDrawing = drawing;
        fDrawing.addDrawingChangeListener(this);
        repaint();
    }

    protected void paintComponent(Graphics g) {
        drawBackground(g);
        fDrawing.draw(g);
        for (Object f : fSelection) {
            for (Object h : ((Figure) f).handles()) {
                ((Handle) h).draw(g);
            }
        }
    }

    public void drawBackground(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public void drawingInvalidated(DrawingChangeEvent e) {
        Rectangle r = e.getInvalidatedRectangle();
        fDamage = fDamage == null ? new Rectangle(r) : fDamage.union(r);
    }

    public void drawingRequestUpdate(DrawingChangeEvent e) {
        checkDamage();
    }

    public void checkDamage() {
        if (fDamage != null) {
            repaint(fDamage.x, fDamage.y, fDamage.width, fDamage.height);
            fDamage = null;
        }
    }

    /** Moves the figures by (dx, dy), adds them to the drawing and selects them. */
    public FigureEnumeration insertFigures(FigureEnumeration fe, int dx, int dy, boolean check) {
        Vector added = new Vector();
        while (fe.hasMoreElements()) {
            Figure figure = fe.nextFigure();
            figure.moveBy(dx, dy);
            figure = fDrawing.add(figure);
            addToSelection(figure);
            added.add(figure);
        }
        return new FigureEnumerator(added);
    }

    public boolean isFigureSelected(Figure figure) {
        return fSelection.contains(figure);
    }

    public void addToSelection(Figure figure) {
        if (!fSelection.contains(figure)) {
            fSelection.add(figure);
            figure.invalidate();
            fEditor.figureSelectionChanged(this);
        }
    }

    public void removeFromSelection(Figure figure) {
        if (fSelection.remove(figure)) {
            figure.invalidate();
            fEditor.figureSelectionChanged(this);
        }
    }

    public FigureEnumeration selectionElements() {
        return new FigureEnumerator(new Vector(fSelection));
    }

    public int selectionCount() {
        return fSelection.size();
    }
}
