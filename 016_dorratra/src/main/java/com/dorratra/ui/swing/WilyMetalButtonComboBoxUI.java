/*
 * Metal look-and-feel variant of a button-style combo box UI. It installs a MetalComboBoxButton
 * with a custom arrow icon and tight margins, removes the right border of the main button, and
 * handles the "editable" property itself so the arrow button turns icon-only for editable combos,
 * passing every other property change to the parent handler.
 */
package com.dorratra.ui.swing;

import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxButton;

public class WilyMetalButtonComboBoxUI extends WilyButtonComboBoxUI {
    public static ComponentUI createUI( JComponent c ) {
        return new WilyMetalButtonComboBoxUI();
    }

    @Override
	public PropertyChangeListener createPropertyChangeListener() {
    	return new PropertyChangeHandler();
    }

    @Override
	protected void configureMainButton() {
    	super.configureMainButton();
        // A main button that is not a JButton keeps its original border.
        if ( mainButton instanceof JButton ) {
        	JButton mainJButton = (JButton) mainButton;
        	WilyButtonComboBoxUI.NoRightBorder noRightBorder = new WilyButtonComboBoxUI.NoRightBorder( mainJButton.getBorder() );
            mainJButton.setBorder( noRightBorder );
        }        
    }

    @Override
	protected JButton createArrowButton() {
        JButton button = new MetalComboBoxButton(
                                 comboBox,
                                 new WilyButtonComboBoxUI.ArrowIcon(),
                                 comboBox.isEditable(),
                                 currentValuePane,
                                 listBox );
        // Insets are top 0, left 1, bottom 1 and right 3 pixels.
        button.setMargin( new Insets( 0, 1, 1, 3 ) );
        return button;
    }

    public class PropertyChangeHandler extends WilyButtonComboBoxUI.PropertyChangeHandler {
    	@Override
		public void propertyChange( PropertyChangeEvent e ) {
    		String propertyName = e.getPropertyName();
            JComboBox comboBox = (JComboBox)e.getSource();            
            if ( propertyName.equals( "editable" ) ) {
            	// The cast holds because createArrowButton above always builds a
            	// MetalComboBoxButton.
            	MetalComboBoxButton button = (MetalComboBoxButton)WilyMetalButtonComboBoxUI.this.arrowButton;
                button.setIconOnly( comboBox.isEditable() );
                comboBox.repaint();
            }
            else {
            	super.propertyChange( e );
            }
    	}
    }
}
