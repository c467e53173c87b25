/*
 * A split pane divider that sends each toggle gesture to WilySplitPane.toggleExpansion: a double
 * click on the divider, or a press of either one-touch button. It strips the buttons' stock
 * listeners and puts itself in their place, and it shows only the button that fits the state
 * WilySplitPaneUI reports.
 */
package com.dorratra.ui.swing.splitpane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class WilySplitPaneDivider extends BasicSplitPaneDivider implements MouseListener, ActionListener
{

	private static final long serialVersionUID = -4388410651545879687L;

	public WilySplitPaneDivider( BasicSplitPaneUI ui)
	{
		super(ui);
		addMouseListener(this);
	}
	
	
	/**
	 * Removing the stock listeners first stops the buttons from also moving the divider in their
	 * own way. A null button is skipped.
	 */
	private void replaceActionListener(JButton button)
	{
		if( button == null )
			return;
		for(ActionListener l: button.getActionListeners())
		{
			button.removeActionListener(l);
		}
		button.addActionListener(this);
	}
	
	/**
	 * When expanded only the right button shows, and when collapsed only the left one does.
	 */
	public void updateOneTouchButtons(boolean expanded)
	{
		if( leftButton != null )
			leftButton.setVisible(!expanded);
		
		if( rightButton != null )
			rightButton.setVisible(expanded);
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		((WilySplitPane)splitPane).toggleExpansion();
	}
	
  /**
   * Single clicks are ignored. Like actionPerformed, this casts, so the owning pane must be a
   * WilySplitPane.
   */
  public void mouseClicked(MouseEvent e)
	{
  	if(e.getClickCount() != 2)
      return;

  	((WilySplitPane)splitPane).toggleExpansion();

	}

  public void mousePressed(MouseEvent e)
	{
	}
  public void mouseReleased(MouseEvent e)
	{
	}
  public void mouseEntered(MouseEvent e)
	{
	}
  public void mouseExited(MouseEvent e)
	{
	}

  /**
   * The base method creates the buttons, so the listener swap has to run after it.
   */
  protected void oneTouchExpandableChanged()
	{
    super.oneTouchExpandableChanged();
    replaceActionListener(leftButton);
    replaceActionListener(rightButton);
	}

}
