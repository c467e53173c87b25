/*
 * A 14-by-14 toggle button that draws a filled triangle in its foreground colour. The triangle
 * points right while closed and down while open. Each mouse click flips the open flag, and every
 * call to setOpen notifies the button's ChangeListeners and repaints it. The main method shows the
 * widget in a frame and prints the state after each change.
 */
package com.dorratra.ui.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpinWidget extends AbstractButton
{
    private static final long serialVersionUID = -4871991723223992611L;
    private static final int SPIN_WIDGET_HEIGHT = 14;
    private boolean fOpen;
    /**
     * getMinimumSize and getPreferredSize both return this single instance.
     */
    private final Dimension fMySize = new Dimension(SPIN_WIDGET_HEIGHT, SPIN_WIDGET_HEIGHT);
    private static final int HALF_HEIGHT = SPIN_WIDGET_HEIGHT / 2;
    /**
     * With HALF_HEIGHT 7, the points are (1,7), (7,13) and (13,7), a triangle pointing down.
     */
    private static final int[] openXPoints = {1, HALF_HEIGHT, SPIN_WIDGET_HEIGHT - 1};
    private static final int[] openYPoints = {HALF_HEIGHT, SPIN_WIDGET_HEIGHT - 1, HALF_HEIGHT};

    /**
     * The points are (1,1), (1,13) and (7,7), a triangle pointing right.
     */
    private static final int[] closedXPoints = {1, 1, HALF_HEIGHT};
    private static final int[] closedYPoints = {1, SPIN_WIDGET_HEIGHT - 1, HALF_HEIGHT};

    private static final Polygon openTriangle = new Polygon(openXPoints, openYPoints, openXPoints.length);
    private static final Polygon closedTriangle = new Polygon(closedXPoints, closedYPoints, closedXPoints.length);

    public SpinWidget()
    {
        // The constructor fires a state change before any listener can be registered.
        setOpen(false);

        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                SpinWidget.this.handleClick();
            }
        });
    }

    public void handleClick()
    {
        setOpen(!isOpen());
    }

    public boolean isOpen()
    {
        return fOpen;
    }

    public void setOpen(boolean open)
    {
        fOpen = open;
        // The change event fires even when the new value equals the old one.
        fireStateChanged();
        repaint();
    }

    public Dimension getMinimumSize()
    {
        return fMySize;
    }

    public Dimension getPreferredSize()
    {
        return fMySize;
    }

    /**
     * Overriding paint draws only the triangle, with no background, border or UI delegate
     * painting.
     */
    public void paint(Graphics g)
    {
        g.setColor(getForeground());
        if (isOpen())
        {
            g.fillPolygon(openTriangle);
        }        
        else
        {
            g.fillPolygon(closedTriangle);
        }
    }


    /**
     * A small demo that prints the open state each time a click changes it.
     */
    public static void main(String[] args) 
    {
        final SpinWidget widget = new SpinWidget();
        widget.addChangeListener(
            new ChangeListener()
            {
                public void stateChanged(ChangeEvent event)
                {
                    System.out.println("Widget Click. Open = " + widget.isOpen());
                }
            }
        );

         JFrame frame = new JFrame("Test");

        frame.getContentPane().add(widget);
        frame.pack();
        frame.show();
    }

}
