/*
 * Connects a combo box's text editor to a searchable model. Each key typed without a modifier
 * sends the editor's current text to the model as search text and can open the popup. Setting an
 * item shows the text of an IPrettyLabel adapter when the item has one.
 */
package com.dorratra.ui.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.eclipse.core.runtime.Platform;

/**
 * A basic editor for use with comboboxes
 */
public class WilyWindowsSearchableComboBoxEditor extends BasicComboBoxEditor.UIResource {
    protected WilyWindowsSearchableComboBoxUI fComboboxUI;
    
    public WilyWindowsSearchableComboBoxEditor(WilyWindowsSearchableComboBoxUI comboboxUI) {
        fComboboxUI = comboboxUI;
        // Uses keyTyped, so only keys that produce characters reach handleKeyEvent.
        editor.addKeyListener(
        	new KeyAdapter() {
        		public void keyTyped(KeyEvent e) {
        			handleKeyEvent(e);
        		}
        	}
        );
    }
    
    public void setItem(Object anObject) {
        super.setItem(anObject);
        if( anObject != null ) {
            // With no adapter, the text set by super.setItem stays.
            IPrettyLabel label = Platform.getAdapterManager().getAdapter(anObject, IPrettyLabel.class);
            if( label != null ) {
                editor.setText(label.getText());
            }
        }
        // Selecting all the text lets the next typed character replace it.
        editor.selectAll();
    }
    protected boolean isNavigationKey(int keyCode) {
        return keyCode == KeyEvent.VK_DOWN
        	|| keyCode == KeyEvent.VK_UP
        	|| keyCode == KeyStroke.getKeyStroke("KP_UP").getKeyCode()
        	|| keyCode == KeyStroke.getKeyStroke("KP_DOWN").getKeyCode()
        	;
    }
    /**
     * Returns true for Escape as well as Enter.
     */
    protected boolean isEnterKey(int keyCode) {
        return keyCode == KeyEvent.VK_ENTER
        	|| keyCode == KeyEvent.VK_ESCAPE
        	|| keyCode == KeyStroke.getKeyStroke("ENTER").getKeyCode()
        	|| keyCode == KeyStroke.getKeyStroke("ESCAPE").getKeyCode()
        	;
    }
    
    private void handleKeyEvent(KeyEvent e) {
    	if(e.getModifiers() != 0) return; // Filter any input which was done with a modifier key
    	
    	char keyChar = e.getKeyChar();
    	if( keyChar == KeyEvent.VK_ENTER || keyChar == KeyEvent.VK_ESCAPE) return;
    	
    	// Deferred because keyTyped runs before the character is inserted into the editor, so
    	// reading the text right away would miss it.
    	SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
		    		ComboBoxModel model = fComboboxUI.getComboBox().getModel();
		    		if( model instanceof SearchableComboBox.SearchableComboBoxModel )
		    		{
		    			((SearchableComboBox.SearchableComboBoxModel)model).setSearchText(editor.getText());
		    		}
				}
    			
    		}
    	);
    	
    	if(Character.isDefined(keyChar)) {
    		fComboboxUI.getComboBox().showPopup();
    	}
    }

    
    /**
     * The UIResource marker lets Swing treat this editor as installed by the UI, not set by the
     * user.
     */
    static class UIResource extends WilyWindowsSearchableComboBoxEditor implements javax.swing.plaf.UIResource {
    	public UIResource(WilyWindowsSearchableComboBoxUI comboboxUI) { super(comboboxUI); }
    }

}
