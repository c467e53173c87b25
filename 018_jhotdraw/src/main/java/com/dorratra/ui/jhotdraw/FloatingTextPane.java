/*
 * Hosts a bordered Swing text pane as an overlay for editing text in place. createOverlay puts the
 * pane into a display container and remembers that container; setBounds then loads the text,
 * positions and shows the pane, selects it all and takes focus; endOverlay hides and removes the
 * pane and repaints the area it covered. As the user types, a key listener calls resize, which
 * grows the pane toward its preferred size plus padding taken from the font. setFont and
 * setAlignment only store values, which take effect when refresh reapplies them to the whole
 * document and re-derives that padding.
 */
package com.dorratra.ui.jhotdraw;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/*
 * Provide uniform behavior between platforms for editing Text Entities.
 * 
 */
public class FloatingTextPane {
	/**
	 * Until refresh runs, resize pads with the starting value of 20 pixels in both directions.
	 */
	private int fWidthFudge = 20; // after refresh(), the font's maximum advance
	private int fHeightFudge = 20; // after refresh(), the font's height
	private JTextPane fEditWidget;
	private Container fContainer;
	/**
	 * Holds a StyleConstants alignment value, applied only inside refresh.
	 */
	private int fAlignment;
	private boolean fWrapText = false;
	/**
	 * Read only by refresh; the font argument of createOverlay goes straight to the widget
	 * instead.
	 */
	private Font fFont;
	
	public FloatingTextPane() {
		fEditWidget = new JTextPane();
		fEditWidget.setBorder(BorderFactory.createEtchedBorder());
		
		/* 
		 * Resize the edit widget as the user types.
		 */
		fEditWidget.addKeyListener(new KeyAdapter() {
			// keyTyped fires for each typed character, so the pane grows while the user types.
			public void keyTyped(KeyEvent e) {
				resize();
			}
		});
	}
	
	/**
	 * With wrapping on, only the height changes: the width stays, and the height rises to
	 * preferred height plus fHeightFudge when it is lower, so a pane 40 high with preferred height
	 * 30 and fudge 20 becomes 50 high. Without wrapping, the pane takes its preferred size widened
	 * by fWidthFudge whenever it is lower than the preferred height or narrower than the preferred
	 * width plus the fudge.
	 */
	protected void resize() {		
		if (fWrapText) {
			if (fEditWidget.getSize().height < fEditWidget.getPreferredSize().height + fHeightFudge) {
				Dimension newSize = new Dimension(fEditWidget.getSize().width,
											        fEditWidget.getPreferredSize().height + fHeightFudge);
				fEditWidget.setSize(newSize);
			}
		} else if (
			   fEditWidget.getSize().height < fEditWidget.getPreferredSize().height
			   ||
			   fEditWidget.getSize().width < fEditWidget.getPreferredSize().width + fWidthFudge) {
			Dimension newSize = new Dimension(fEditWidget.getPreferredSize());
			newSize.width += fWidthFudge;
			fEditWidget.setSize(newSize);
		}
	}
	
	public void createOverlay(Container displayContainer) {
		createOverlay(displayContainer, null); // don't change the font
	}

	public void createOverlay(Container displayContainer, Font f) {
		// Index 0 puts the pane first in the container's child order, which Swing paints above the
		// other children.
		displayContainer.add(fEditWidget, 0);

		if (f != null) fEditWidget.setFont(f);
		// Kept for endOverlay, so createOverlay has to run before endOverlay.
		fContainer = displayContainer;
	}

	public void addActionListener(ActionListener listener) {
	}
	
	public void removeActionListener(ActionListener listener) {
	}
	
	public void setBounds(Rectangle rect, String text) {
		fEditWidget.setText(text);
		fEditWidget.setBounds(rect.x, rect.y, rect.width, rect.height);
		fEditWidget.setVisible(true);
		// With all text selected, the first keystroke replaces it.
		fEditWidget.selectAll();
		fEditWidget.requestFocus();
	}

	public void setWrapText(boolean wrapText) {
		fWrapText = wrapText;
	}

	public void setAlignment(int alignment) {
		fAlignment = alignment;
	}

	public String getText() {
		return fEditWidget.getText();
	}
	
	public Dimension getPreferredSize(int columns) {
		return fEditWidget.getPreferredSize();
	}
	
	public void endOverlay() {
		// Focus goes back to the container before the pane is hidden and removed.
		fContainer.requestFocus();
		
		if (fEditWidget != null) {
			fEditWidget.setVisible(false);
			fContainer.remove(fEditWidget);
			// The pane keeps its bounds after removal, so the repaint covers exactly the area it
			// occupied.
			Rectangle bounds = fEditWidget.getBounds();
			fContainer.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}
	
	public void setFont(Font f) {
		fFont = f;
	}
	
	/*
	 *   Get a rough metric of text dimensions in which we're interested
	 *   Apply alignment and font to the current attribute set
	 *   Set all text to the chosen attributes
	 * 	 Resize edit widget accordingly
	 */
	public void refresh() {
		// getGraphics gives null until the pane is displayable, so refresh needs the pane added to
		// a shown container by createOverlay, and fFont set through setFont beforehand.
		FontMetrics fm = fEditWidget.getGraphics().getFontMetrics(fFont);

		fWidthFudge = fm.getMaxAdvance();
		fHeightFudge = fm.getHeight();
		
		StyledDocument doc = fEditWidget.getStyledDocument();
		MutableAttributeSet alignment = new SimpleAttributeSet();

		/*
		 * Redo entire document with our alignment
		 */
		StyleConstants.setAlignment(alignment, fAlignment);
		StyleConstants.setFontFamily(alignment, fFont.getFamily());
		StyleConstants.setFontSize(alignment, fFont.getSize());
		// Bold and italic are only ever set to true here; a font without them simply leaves the
		// flags out of the new set.
		if (fFont.isBold()) StyleConstants.setBold(alignment, true);
		if (fFont.isItalic()) StyleConstants.setItalic(alignment, true);

		// Passing true replaces the paragraph attributes over the whole text instead of merging
		// with the old ones.
		doc.setParagraphAttributes(0, getText().length(), alignment, true);
		
		// resize runs last so it pads with the fudge values just derived from the font.
		resize();
	}
}
