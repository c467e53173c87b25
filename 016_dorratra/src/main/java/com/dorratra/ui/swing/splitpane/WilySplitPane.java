/*
 * A split pane whose divider toggles between two locations given as fractions of the pane size: an
 * expanded one (0.75 by default) and a collapsed one (1.0). Every constructor ends with init,
 * which installs WilySplitPaneUI, so the divider's double click and one-touch buttons both call
 * toggleExpansion.
 */
package com.dorratra.ui.swing.splitpane;

import java.awt.Component;

import javax.swing.JSplitPane;

public class WilySplitPane extends JSplitPane
{	
	private static final long serialVersionUID = -4144626089428725563L;
	
	/**
	 * These are passed to setDividerLocation(double), where 1.0 puts the divider at the far edge.
	 */
	protected double fExpandedLocation = 0.75;
	protected double fCollapsedLocation = 1.0;
	
	public WilySplitPane()
	{
		super();
		init();
	}

	public WilySplitPane(int newOrientation)
	{
		super(newOrientation);
		init();
	}

	public WilySplitPane(int newOrientation, boolean newContinuousLayout, Component newLeftComponent, Component newRightComponent)
	{
		super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
		init();
	}

	public WilySplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent)
	{
		super(newOrientation, newLeftComponent, newRightComponent);
		init();
	}
	
	public WilySplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent, double expandedLocation)
	{
		super(newOrientation, newLeftComponent, newRightComponent);
		fExpandedLocation = expandedLocation;
		init();
	}
	
	public void setExpandedLocation(double location)
	{
		fExpandedLocation = location;
	}
	
	private void init()
	{
		setUI(WilySplitPaneUI.createUI(this));
	}
	
	/**
	 * The pane counts as expanded while the right component (horizontal split) or the bottom
	 * component (vertical split) still has a nonzero width or height. A divider pushed to the far
	 * edge leaves it at zero and reads as collapsed.
	 */
	public boolean isExpanded()
	{
		if( orientation == JSplitPane.HORIZONTAL_SPLIT )
		{
			if( getRightComponent().getWidth() > 0 )
				return true;
			else
				return false;
		}
		else
		{
			if( getBottomComponent().getHeight() > 0 )
				return true;
			else
				return false;
		}
	}
	
	public void toggleExpansion()
	{
		if( isExpanded() )
		{
			setDividerLocation(fCollapsedLocation);
		}else
		{
			setDividerLocation(fExpandedLocation);
		}
	}


}
