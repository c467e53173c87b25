package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.standard.CreationTool;

import com.dorratra.util.WilyMath;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * A <code>CreationTool</code> for creating figures of a fixed aspect ratio via rubber-banding.
 */
public class AspectConstrainedCreationTool extends CreationTool {
    private Dimension fAspectRatio;
        
    public AspectConstrainedCreationTool( DrawingEditor newDrawingEditor, Figure prototype, Dimension aspectRatio ) {
        super(newDrawingEditor, prototype);
        setAspectRatio(aspectRatio);
    }
    
    protected AspectConstrainedCreationTool( DrawingEditor newDrawingEditor, Dimension aspectRatio ) {
        super(newDrawingEditor);
        setAspectRatio(aspectRatio);
    }
    
    /**
     * Reduces the ratio to lowest terms, for example 640x480 becomes 4x3 (gcd 160). A zero gcd,
     * from a 0x0 ratio, makes the divisions throw.
     */
    private void setAspectRatio( Dimension d ) {
        int gcd = WilyMath.gcd(d.width, d.height);
        this.fAspectRatio = new Dimension(d.width/gcd, d.height/gcd); 
    }
    
	public void mouseDrag( MouseEvent e, int x, int y ) {
        Point anchor = getAnchorPoint();        
        // Integer division makes the box snap to whole multiples of the reduced ratio. Dragging up
        // or left gives negative values, which truncate toward zero.
        int widthAspect = (x-anchor.x) / this.fAspectRatio.width;
        int heightAspect = (y-anchor.y) / this.fAspectRatio.height;
        
        // Taking the smaller multiple in magnitude, with each axis keeping its own sign, keeps the
        // box inside the dragged rectangle. For example,
        // with a 4x3 ratio and a drag of (41,20), the multiples are 10 and 6, so the corner lands
        // at +24,+18.
        int aspectMultiple = Math.min(Math.abs(widthAspect), Math.abs(heightAspect));
        
		Point corner = new Point(this.fAspectRatio.width*aspectMultiple*Integer.signum(widthAspect) + anchor.x, this.fAspectRatio.height*aspectMultiple*Integer.signum(heightAspect) + anchor.y);

		getAddedFigure().displayBox(anchor, corner);
    }    
}
