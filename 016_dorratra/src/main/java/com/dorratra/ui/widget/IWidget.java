package com.dorratra.ui.widget;

import java.awt.Dimension;
import java.awt.Graphics;

public interface IWidget {

    /**
     * Override if special redrawing requirements are needed.
     */
    public abstract void draw(Graphics g, Dimension d);

    public abstract Dimension getPreferredSize();

}
