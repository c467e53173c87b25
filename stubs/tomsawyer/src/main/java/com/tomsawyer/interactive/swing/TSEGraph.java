// Stand-in for a TomSawyer graph (not served anywhere): a named graph of three nodes and two edges in a frame.
package com.tomsawyer.interactive.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

public class TSEGraph {

    private final String text;
    private final Rectangle2D frameBounds;

    public TSEGraph(String text, double width, double height) {
        this.text = text;
        this.frameBounds = new Rectangle2D.Double(0, 0, width, height);
    }

    public String getText() {
        return text;
    }

    public Rectangle2D getFrameBounds() {
        return frameBounds;
    }

    /** Draws the graph in world coordinates (the frame bounds). */
    public void draw(Graphics2D g) {
        double w = frameBounds.getWidth();
        double h = frameBounds.getHeight();
        double nw = w / 5;
        double nh = h / 5;
        double[][] nodes = { { w / 10, h * 2 / 5 }, { w * 3 / 5, h / 10 }, { w * 3 / 5, h * 7 / 10 } };
        g.setColor(Color.darkGray);
        for (int i = 1; i < nodes.length; i++) {
            g.draw(new Line2D.Double(nodes[0][0] + nw, nodes[0][1] + nh / 2, nodes[i][0], nodes[i][1] + nh / 2));
        }
        for (int i = 0; i < nodes.length; i++) {
            RoundRectangle2D node = new RoundRectangle2D.Double(nodes[i][0], nodes[i][1], nw, nh, 10, 10);
            g.setColor(new Color(255, 220, 120));
            g.fill(node);
            g.setColor(Color.black);
            g.draw(node);
            g.drawString("n" + i, (float) (nodes[i][0] + 5), (float) (nodes[i][1] + nh / 2 + 5));
        }
        g.drawString(text, 5f, 15f);
    }
}
