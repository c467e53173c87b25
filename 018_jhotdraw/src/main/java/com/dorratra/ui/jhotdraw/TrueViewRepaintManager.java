/*
 * Replaces Swing's repaint manager. Each repaint or revalidation request first invalidates the
 * drawing figure that wraps the component, or the nearest parent that has one, and is then passed
 * on unchanged. It takes effect only once installed as the current RepaintManager.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.Figure;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

public class TrueViewRepaintManager extends RepaintManager {

    public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
        checkForAndInvalidateFigure(component);
        super.addDirtyRegion(component, x, y, w, h);
    }

    public void addInvalidComponent(JComponent component) {
        checkForAndInvalidateFigure(component);
        super.addInvalidComponent(component);
    }

    private void checkForAndInvalidateFigure(JComponent component) {
        Container p = component;
        // Climbs the parent chain and stops at the first component mapped to a figure. If no
        // ancestor has one, nothing is invalidated.
        while( p != null ) {
            Figure figure = ComponentFigure.getFigureForComponent(p);
            if( figure != null) { 
                // If we found it, invalidate it
                figure.invalidate();
                return;
            }
            p = p.getParent();
        }

    }

}
