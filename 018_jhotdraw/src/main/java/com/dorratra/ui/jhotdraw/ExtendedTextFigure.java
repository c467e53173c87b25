/*
 * Text figure that renders its text through an embedded, non-opaque JTextPane, so alignment, color
 * and font styling can be applied to the whole text. The WrapText attribute picks one of two
 * sizing modes: when wrapping, the width comes from the display box set by the user (200 when that
 * box has zero width) and the height grows to fit the pane; otherwise the box takes the pane's
 * preferred size. Attribute setters route TextAlign, WrapText and TextColor into the pane, and the
 * resize handle offered depends on the mode.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.figures.TextFigure;
import CH.ifa.draw.standard.NullHandle;
import CH.ifa.draw.standard.RelativeLocator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ExtendedTextFigure extends TextFigure {
	private static final long serialVersionUID = -2772143242747706633L;

	/**
	 * Vertical offset used when drawFrame creates its clipped Graphics, which draws the pane 4
	 * pixels above its bounds.
	 */
	private static final int kHeightFudge = -4;

	JTextPane fTextArea;

	private int fAlignment;

	private boolean fWrapText;

	/**
	 * Width used when the display box is set with zero width, for example when origin and corner
	 * share the same x.
	 */
	private static final int INITIAL_TEXTWRAP_WIDTH = 200;

	/**
	 * Transient, so a deserialized figure starts at 0 until basicDisplayBox runs again.
	 */
	private transient int fWidth;

	private transient int fHeight;

	public ExtendedTextFigure() {
		super();

		addSupportedAttribute("TextAlign");
		addSupportedAttribute("TextColor");
		addSupportedAttribute("LocalizedText");
		addSupportedAttribute("WrapText");

		fTextArea = new JTextPane();
		fTextArea.setOpaque(false);

		// Set after the pane exists so setAlignment can style it; WrapText is passed as a String
		// because setAttribute parses it with Boolean.valueOf.
		setAttribute("TextAlign", new Integer(StyleConstants.ALIGN_LEFT));
		setAttribute("WrapText", Boolean.TRUE.toString());
	}

	public ExtendedTextFigure(int width, int height) {

		this();

		fTextArea.setPreferredSize(new Dimension(width, height));
	}

	public Vector handles() {
		Vector handles = new Vector();

		// Wrapping figures get a resize handle at the south-east corner and non-wrapping ones get
		// a font-size handle there; the other three corners carry NullHandle.
		if (fWrapText) {
			handles.addElement(new ExtendedTextResizeHandle(this, RelativeLocator.southEast()));
		} else {
			handles.addElement(new ExtendedFontSizeHandle(this, RelativeLocator.southEast()));
		}
		handles.addElement(new NullHandle(this, RelativeLocator.northWest()));
		handles.addElement(new NullHandle(this, RelativeLocator.northEast()));
		handles.addElement(new NullHandle(this, RelativeLocator.southWest()));

		return handles;
	}

	public void basicDisplayBox(Point origin, Point corner) {
		Point shiftedOrigin = new Point(origin);

		// Width and height are recorded before the base call. For origin (10,10) and corner
		// (10,30), the width is 0 and becomes 200, and the height is 20.
		fWidth = corner.x - origin.x;
		fHeight = corner.y - origin.y;

		if (fWidth == 0) {
			fWidth = INITIAL_TEXTWRAP_WIDTH;
		}

		super.basicDisplayBox(shiftedOrigin, corner);
	}

	public Rectangle displayBox() {
		Dimension size = fTextArea.getPreferredSize();

		Rectangle rectangle = super.displayBox();

		// The height only grows here: when the pane's preferred height is larger, it replaces the
		// stored height, so a wrapped box is never shorter than its text. For example, a stored
		// height of 20 and a preferred height of 34 give 34.
		if (fWrapText && (fHeight < size.getHeight())) {
			fHeight = (int) size.getHeight();
		}
		return new Rectangle(rectangle.x, rectangle.y, fWrapText ? fWidth : (int) size.getWidth(),
				fWrapText ? fHeight : (int) size.getHeight());
	}

	public void drawFrame(Graphics g) {

		// The pane's bounds are reset to the display box on each paint, and the pane is painted
		// into a Graphics clipped to those bounds.
		if (fTextArea.isVisible()) {
			fTextArea.setBounds(displayBox());

			Graphics cg = g.create(fTextArea.getX(), fTextArea.getY() + kHeightFudge, fTextArea.getWidth(),
					fTextArea.getHeight());

			fTextArea.paint(cg);

		}
	}

	public void setAttribute(String name, Object value) {
		// TextAlign must be an Integer and WrapText a String, otherwise the cast throws
		// ClassCastException; both values also fall through to the base attribute store.
		if ("TextAlign".equals(name))
			setAlignment(((Integer) value).intValue());
		else if ("WrapText".equals(name))
			setWrapText(Boolean.valueOf((String) value).booleanValue());
		else if ("TextColor".equals(name)) {
			// The color is stored first so that setFont reads the new value through getAttribute.
			super.setAttribute(name, value);
			// reapply the font so the new text color reaches the text pane
			setFont(getFont());
			return;
		}

		super.setAttribute(name, value);
	}

	public Object getAttribute(String name) {
		if (name.equals("WrapText")) {
			// Read from the field and returned as the string form that setAttribute accepts for
			// WrapText.
			return getWrapText() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
		} else {
			return super.getAttribute(name);
		}
	}
	
	public void setAlignment(int align) {
		// willChange and changed bracket the update so the figure's change notifications cover the
		// new alignment.
		willChange();
		fAlignment = align;

		// fTextArea is null until the constructor assigns it, so a call arriving earlier only
		// records the value.
		if (fTextArea != null) {
			StyledDocument doc = fTextArea.getStyledDocument();
			MutableAttributeSet standard = new SimpleAttributeSet();

			StyleConstants.setAlignment(standard, fAlignment);

			// Styles the range from 0 to the figure's text length; passing false merges these
			// attributes with the existing ones instead of replacing them.
			doc.setParagraphAttributes(0, getText().length(), standard, false);
			fTextArea.validate();
		}

		changed();
	}

	public int getAlignment() {
		return fAlignment;
	}

	public void setWrapText(boolean flag) {
		fWrapText = flag;
	}

	public boolean getWrapText() {
		return fWrapText;
	}

	public void setFont(Font f) {

		if (fTextArea != null) {
			StyledDocument doc = fTextArea.getStyledDocument();
			MutableAttributeSet standard = new SimpleAttributeSet();

			StyleConstants.setFontFamily(standard, f.getFamily());
			StyleConstants.setFontSize(standard, f.getSize());
			StyleConstants.setBold(standard, f.isBold());
			StyleConstants.setItalic(standard, f.isItalic());
			// The foreground is set only when TextColor is a Color; any other value leaves the
			// pane's color unchanged.
			Object textColor = getAttribute("TextColor");
			if (textColor instanceof Color) {
				StyleConstants.setForeground(standard, (Color) textColor);
			}

			doc.setParagraphAttributes(0, getText().length(), standard, false);
			fTextArea.validate();
			// Called for its side effect of growing fHeight to the pane's new preferred height.
			displayBox();
		}
		super.setFont(f);
	}

	public void setText(String newText) {
		super.setText(newText);
		fTextArea.setText(newText);
	}

	/**
	 * Clones the figure
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// The base clone copies the pane reference, so the pane is replaced below.
		ExtendedTextFigure figure = (ExtendedTextFigure) super.clone();

		// Each clone gets its own pane, so clones do not share one component. The original's
		// text and alignment are copied into the new pane.
		figure.fTextArea = new JTextPane();
		figure.fTextArea.setOpaque(false);
		figure.fTextArea.setText(getText());
		figure.setAlignment(fAlignment);
		
		// Reapplying the font restyles the new pane, with the original's text color.
		figure.setFont(this.getFont());
		figure.fWrapText = fWrapText;

		return figure;
	}

}
