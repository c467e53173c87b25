/*
 * A split pane UI that uses WilySplitPaneDivider as its divider and, on each divider move, tells
 * that divider which one-touch button to show.
 */
package com.dorratra.ui.swing.splitpane;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class WilySplitPaneUI extends BasicSplitPaneUI
{ 
	/**
	 * Ignores its argument and returns a new instance, so each pane gets its own UI.
	 */
	public static ComponentUI createUI(JComponent jc)
	{
		return new WilySplitPaneUI();
	}
	
	public void setDividerLocation(JSplitPane jc, int location)
	{
		super.setDividerLocation(jc, location);
		
		// The sum of both component sizes along the split axis. A location within that sum is
		// passed to updateOneTouchButtons as expanded.
		int totalSize = getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? 
				splitPane.getLeftComponent().getWidth() + splitPane.getRightComponent().getWidth() : 
					splitPane.getTopComponent().getHeight() + splitPane.getBottomComponent().getHeight();
			
		((WilySplitPaneDivider)getDivider()).updateOneTouchButtons(location <= totalSize);
	}  
	
  public BasicSplitPaneDivider createDefaultDivider()
	{
      return new WilySplitPaneDivider(this);
  }

}
