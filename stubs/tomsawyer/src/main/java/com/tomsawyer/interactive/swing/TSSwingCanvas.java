// Stand-in for TomSawyer's Swing graph canvas (not served anywhere): a panel that draws its graph at zoom 1.
package com.tomsawyer.interactive.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import com.tomsawyer.util.preference.TSPreferenceData;

public class TSSwingCanvas extends JPanel {

    private final TSEGraphManager graphManager;
    private final TSPreferenceData preferenceData = new TSPreferenceData();

    public TSSwingCanvas(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
        Rectangle2D frame = getGraph().getFrameBounds();
        setPreferredSize(new Dimension((int) frame.getWidth(), (int) frame.getHeight()));
        setBackground(java.awt.Color.white);
    }

    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    public TSEGraph getGraph() {
        return graphManager.getGraph();
    }

    /** The part of the graph that the canvas shows, in world coordinates. */
    public Rectangle2D getWorldBounds() {
        return new Rectangle2D.Double(0, 0, getWidth() / getZoomLevel(), getHeight() / getZoomLevel());
    }

    public double getZoomLevel() {
        return 1.0;
    }

    public Component getInnerCanvas() {
        return this;
    }

    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        getGraph().draw((Graphics2D) g);
    }
}
