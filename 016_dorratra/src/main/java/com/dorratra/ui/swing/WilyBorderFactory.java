package com.dorratra.ui.swing;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class WilyBorderFactory {

	public static final Color fDarkBorderColor = new Color(0x003399);
	
	private WilyBorderFactory() {
	}
	
    public static Border createDefaultBorder(){
    	return BorderFactory.createEtchedBorder();
    }
  
    public static Border createDefaultTitledBorder(String title) {
    	return BorderFactory.createTitledBorder(createDefaultBorder(), title);
    }
    
    /**
     * 
     * @return a Border that is obvious when it's attached to a selected component
     */
    public static Border getDefaultLightSelectionBorder() {
    	return getSelectionBorder(Color.white);
    }
    
    /**
     * Uses the shared dark blue colour, which is public so other code can match it.
     */
    public static Border getDefaultDarkSelectionBorder() {
    	return getSelectionBorder(fDarkBorderColor);
    }
    
    /**
     * 
     * @param lineColor the color for the border
     * @return a Border that is obvious when it's attached to a selected component
     */
    public static Border getSelectionBorder(Color lineColor) {
    	return new WilySelectionBorder(lineColor);
    }
}
