/*
 * Provides a combo box editor whose text field passes each typed edit to the combo's model when
 * that model is a SearchableComboBoxModel. The constructor swaps the inherited field for a
 * KTextField and listens for typed keys. handleKeyEvent ignores modified keys and Enter or Escape,
 * defers the search-text update, and opens the popup for defined characters. setItem shows an
 * adapter-supplied label text when one exists. KUIResource is the variant that combo UIs create.
 */
package com.dorratra.ui.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalComboBoxEditor;

import org.eclipse.core.runtime.Platform;

import com.dorratra.ui.swing.SearchableComboBox.SearchableComboBoxModel;

/**
 * Combo box editor that passes the typed text on to a searchable combo box model.
 */
public class WilySearchableComboBoxEditor extends MetalComboBoxEditor {
	protected JComboBox fCombobox;

	/**
	 * Text field that skips setting a value equal to its current text, so an unchanged value fires
	 * no document events.
	 */
	class KTextField extends JTextField {
		private static final long serialVersionUID = -678946192347678038L;

		public KTextField(String text, int i) {
			super(text, i);
		}

		public void setText(String s) {
			if (getText().equals(s)) {
				return;
			}
			super.setText(s);
		}
	}

	public WilySearchableComboBoxEditor(JComboBox aCombobox) {
		super();
		fCombobox = aCombobox;
		// Replaces the field built by the inherited constructor with a 9-column KTextField; the
		// key listener is attached to this new field.
		editor = new KTextField("", 9);
		editor.addKeyListener(new KeyAdapter() {
			@Override public void keyTyped(KeyEvent e) {
				handleKeyEvent(e);
			}
		});
	}

	public void setItem(Object anObject) {
		super.setItem(anObject);
		if (anObject != null) {
			// With no IPrettyLabel adapter, the text set by super.setItem stays.
			IPrettyLabel label = Platform.getAdapterManager().getAdapter(anObject, IPrettyLabel.class);
			if (label != null) {
				editor.setText(label.getText());
			}
		}
	}

	protected boolean isNavigationKey(int keyCode) {
		if ((keyCode == KeyEvent.VK_UP) ||
			(keyCode == KeyEvent.VK_DOWN) ||
			(keyCode == KeyStroke.getKeyStroke("KP_UP").getKeyCode()) ||
			(keyCode == KeyStroke.getKeyStroke("KP_DOWN").getKeyCode())) {

			return true;
		}

		return false;
	}

	protected boolean isEnterKey(int keyCode) {
		if ((keyCode == KeyEvent.VK_ENTER) ||
			(keyCode == KeyEvent.VK_ESCAPE) ||
			(keyCode == KeyStroke.getKeyStroke("ENTER").getKeyCode()) ||
			(keyCode == KeyStroke.getKeyStroke("ESCAPE").getKeyCode())) {

			return true;
		}

		return false;
	}

	private void handleKeyEvent(KeyEvent e) {
		// Any held modifier ends handling here, so that keystroke sends no search text to the
		// model.
		if (e.getModifiers() != 0) {
			return;
		}

		char keyChar = e.getKeyChar();

		if ((keyChar == KeyEvent.VK_ENTER) ||
			(keyChar == KeyEvent.VK_ESCAPE)) {

			return;
		}

		// keyTyped arrives before the field's document takes the character, so reading the text
		// later on the event thread picks up the edited value.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ComboBoxModel model = fCombobox.getModel();
				if (model instanceof SearchableComboBoxModel) {
					((SearchableComboBoxModel) model).setSearchText(editor.getText());
				}
			}
		});

		if (Character.isDefined(keyChar)) {
			fCombobox.showPopup();
		}
	}

	/**
	 * The UIResource marker lets the basic combo UI treat this editor as one it installed and may
	 * replace.
	 */
	static class KUIResource extends WilySearchableComboBoxEditor implements javax.swing.plaf.UIResource {
		public KUIResource(JComboBox comboBox) {
			super(comboBox);
		}
	}
}
