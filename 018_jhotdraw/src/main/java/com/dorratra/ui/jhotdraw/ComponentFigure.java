/*
 * Lets a Swing component serve as a drawing figure: the figure's box is the component's bounds,
 * and draw paints the component at that spot. Each figure places its component in a private
 * PaintingContainer that is added to the host container, and draw re-attaches that chain if
 * anything moved it. A static component-to-figure map lets getFigureForComponent go from a
 * component back to its figure. Entries are added when the figure joins a drawing or draws, and
 * removed on removal or release. Link, background, border, double-buffer and ID attributes are
 * kept in fields and also passed to the superclass.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureChangeListener;
import CH.ifa.draw.standard.AbstractFigure;
import CH.ifa.draw.standard.BoxHandleKit;

import com.dorratra.ui.util.IHeadlessContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.border.Border;

/*
 * ComponentFigure: Component-supporting JHotDraw Figure impl
 * 
 * Conceptual diagram:
 * 
 *  bb.bb.bb.bb
 *  bb|cc|cc|bb
 *  bb|cc|cc|bb
 *  bb.bb.bb.bb
*/
public class ComponentFigure extends AbstractFigure implements Serializable {
	private static final long serialVersionUID = -8368148085755577484L;
	/**
	 * Shared by all instances and guarded by synchronizing on the map itself.
	 */
	private static final Map sComponentToFigureMap = new HashMap();
	
	private Component fComponent;
	private Container fParent;
	/**
	 * Sits between host and component; its own paint and update draw nothing.
	 */
	private Container fPaintingContainer;

	// Control / interaction state
	private boolean fInteractionEnabled;
	private boolean fControlsVisible;

	// State
	private Object fCanHaveLinksFlag;
	private Color fBackgroundColor;
	private Border fBorder;
	private Integer fID;
	
	// Double buffering used while painting the component
	private boolean fDoubleBuffer = false;

	/*
	 * Constructors. 
	 */
	/** Construct an empty figure. */
	protected ComponentFigure() {
		// These names are registered as supported; CanHaveLinks and DoubleBuffer are handled by
		// setAttribute but not registered.
		addSupportedAttribute("__Background__");
		addSupportedAttribute("Border");
		addSupportedAttribute("ID");
	}

	/**
	 * Construct a ComponentFigure with a Component.
	 * @param component the Component.
	 * @param parent the parent container which will support/host this
	 */
	public ComponentFigure( Component component, Container parent ) {
		this();
		this.fParent = parent;
		this.fComponent = component;

		// Whether the host is an IHeadlessContainer decides how the painting container handles
		// invalidate and validate.
		this.fPaintingContainer = new PaintingContainer((Object)parent instanceof IHeadlessContainer);
		this.fParent.add(this.fPaintingContainer);

		// fComponent is assigned first because setComponent reads displayBox, which returns
		// fComponent's bounds, so the component keeps its own bounds here.
		setComponent(this.fComponent);

		setInteractionEnabled(false);
		setControlsVisible(true);
	}


	/** Construct a ComponentFigure with a "blank" Component. */
	protected ComponentFigure( Container parent ) {
		this(new DummyComponent(), parent);
	}



	/** Return the component. */
	public Component getComponent() {
		return this.fComponent;
	}

	public Container getContainer() {
		return this.fParent;
	}
	

	/** Set the component. */
	protected void setComponent( Component component ) {
		// Dummy for "gently" null
		if(component == null) {
			component = new DummyComponent();
		}

		// The outgoing component's bounds and cursor are read so that the new component takes its
		// place and cursor.
		Rectangle bounds = displayBox();
		Cursor oldCursor = null;
		if(this.fComponent != null) {
			oldCursor = this.fComponent.getCursor();
		}

		this.fComponent = component;

		this.fComponent.setBounds(bounds);

		this.fPaintingContainer.removeAll();
		this.fPaintingContainer.add(this.fComponent);

		if(oldCursor != null) {
			// A default cursor is not copied; null lets the component use its parent's cursor.
			this.fComponent.setCursor(Cursor.getDefaultCursor().equals(oldCursor) ? null : oldCursor);
		}
	}

	/** Return interaction mode flag (when true, disables DrawingView-level intervention). */
	public final boolean isInteractionEnabled() {
		return this.fInteractionEnabled;
	}

	/** Set interaction mode flag (when true, disables DrawingView-level intervention).*/
	public final void setInteractionEnabled( boolean interactionEnabled ) {
		this.fInteractionEnabled = interactionEnabled;

		noticeInteractionEnabledChange();
	}

	/** Called on interaction mode change.  Intended for overriding. */
	protected void noticeInteractionEnabledChange() {
		;
	}
	
	/** Return controls-visible flag. */
	public final boolean isControlsVisible() {
		return this.fControlsVisible;
	}

	/** Set controls-visible flag. */
	public final void setControlsVisible( boolean controlsVisible ) {
		this.fControlsVisible = controlsVisible;

		noticeControlsVisibleChange();
	}

	/** Called on controls-visible change.  Intended for overriding. */
	protected void noticeControlsVisibleChange() {
		;
	}

	/*
	 * @see CH.ifa.draw.standard.AbstractFigure#basicDisplayBox(Point, Point)
	 */
	public void basicDisplayBox( Point origin, Point corner ) {
		// The box is the smallest rectangle holding both points, so the corner may lie left of or
		// above the origin. Example: origin (10,10) and corner (4,30) give x=4, y=10, width 6,
		// height 20.
		Rectangle bounds = new Rectangle(origin);
		bounds.add(corner);
		this.fComponent.setBounds(bounds);
		this.fComponent.validate();
	}

	/*
	 * @see CH.ifa.draw.standard.AbstractFigure#basicMoveBy(int, int)
	 */
	protected void basicMoveBy( int dx, int dy ) {
		// getBounds returns a copy, so the translated rectangle must be set back.
		Rectangle bounds = this.fComponent.getBounds();
		bounds.translate(dx, dy);
		this.fComponent.setBounds(bounds);
	}

	/*
	 * @see CH.ifa.draw.standard.AbstractFigure#displayBox
	 */
	public Rectangle displayBox() {
		return this.fComponent.getBounds();
	}
	
	public Dimension getFullSize() {
		return this.fComponent.getSize();
	}

	/*
	 * @see CH.ifa.draw.standard.AbstractFigure#handles()
	 */
	public Vector handles() {
		Vector handles = new Vector();
		BoxHandleKit.addHandles(this, handles);
		return handles;
	}

	/*
	 * @see CH.ifa.draw.standard.AbstractFigure#draw
	 */
	public void draw( Graphics g ) {
		// Claims the map entry back if it is missing or points to another figure.
		if(getRawFigureForComponent(this.fComponent) != this) {
			rememberComponent();
		}
		// Re-attaches the component and the painting container if either was moved, so both stay
		// under the host.
		if(this.fComponent.getParent() != this.fPaintingContainer || this.fPaintingContainer.getParent() != this.fParent) {
			this.fPaintingContainer.removeAll();
			this.fPaintingContainer.add(this.fComponent);
			this.fParent.add(this.fPaintingContainer);
		}

		RepaintManager currentManager = RepaintManager.currentManager(this.fComponent);
		boolean wasDoubleBuffered = currentManager.isDoubleBufferingEnabled();

		// The child graphics is translated to the component's position and clipped to its size, so
		// paint draws in the component's own coordinates.
		Graphics cg = g.create(this.fComponent.getX(), this.fComponent.getY(),  this.fComponent.getWidth(), this.fComponent.getHeight());

		try {
			// For this paint only, double buffering follows the DoubleBuffer attribute, which is
			// false unless set; the finally block restores the earlier setting even if paint
			// throws.
			currentManager.setDoubleBufferingEnabled(this.fDoubleBuffer);

			if(this.fControlsVisible) {
				this.fComponent.validate();
			}

			this.fComponent.paint(cg); 
		} finally {
			cg.dispose();
			currentManager.setDoubleBufferingEnabled(wasDoubleBuffered);
		}

	}
	
	
	/**
	 * The map entry is made before the superclass registers the listener.
	 */
	public void addToContainer( FigureChangeListener c ) {
		rememberComponent();
		if(this.fComponent != null) {
			this.fComponent.validate();
		}
		super.addToContainer(c);
	}
	
	public void removeFromContainer( FigureChangeListener c ) {
		super.removeFromContainer(c);
		forgetComponent();
	}
	
	private void rememberComponent() {
		synchronized (sComponentToFigureMap) {
			sComponentToFigureMap.put(this.fComponent, this);
		}
	}
	
	private void forgetComponent() {
		synchronized (sComponentToFigureMap) {
			// Removes the entry only while it points to this figure, so a newer figure sharing the
			// component keeps its entry.
			if ( sComponentToFigureMap.get(this.fComponent) == this) {
				sComponentToFigureMap.remove(this.fComponent);
			}
		}
	}
	
	public static Figure getFigureForComponent( Component component ) {
		synchronized (sComponentToFigureMap) {
			return (Figure) sComponentToFigureMap.get(component);
		}
	}
	
	private static Object getRawFigureForComponent( Component component ) {
		synchronized (sComponentToFigureMap) {
			return sComponentToFigureMap.get(component);
		}	
	}

	/*
	 * @see CH.ifa.draw.standard.AbstractFigure#release()
	 */
	public final void release() {
		super.release();
		teardownComponentFigure();
	}
	

	/**
	 * Returns false in every case, including after release.
	 */
	public boolean isReleased() {
		return false;
	}

	protected void teardownComponentFigure() {
		forgetComponent();
	}
	
	/*
	 * @see CH.ifa.draw.standard.AbstractFigure#getAttribute(java.lang.String)
	 */
	public Object getAttribute(String name) {
		if("CanHaveLinks".equals(name)) {
			return this.fCanHaveLinksFlag;
		} else if("ID".equals(name)) {
			return this.fID;
		} else {
			return super.getAttribute(name);
		}
	}


	/*
	 * @see CH.ifa.draw.standard.AbstractFigure#setAttribute(java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String name, Object value) {
		// Known names also update a field, and every name is then passed to the superclass. A
		// value of the wrong type throws ClassCastException, and a null DoubleBuffer value throws
		// NullPointerException.
		if("CanHaveLinks".equals(name)) {
			this.fCanHaveLinksFlag = value;
		} else if("__Background__".equals(name)) {
			this.fBackgroundColor = (Color) value;
		} else if("Border".equals(name)) {
			this.fBorder = (Border) value;
		} else if("DoubleBuffer".equals(name)) {
			this.fDoubleBuffer = ((Boolean)value).booleanValue();
		} else if("ID".equals(name)) {
			this.fID = (Integer) value;
		}
		super.setAttribute(name, value);
	}

	
	public Color getBackColor() {
		return this.fBackgroundColor;
	}

	public Border getBorder() {
		return this.fBorder;
	}

	/** Update cursor. */
	protected void setCursor() {
		// Uses a hand cursor when hyperlinked and null otherwise; isHyperlinked here returns
		// false.
		this.fComponent.setCursor(isHyperlinked() ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
	}

	/** Return hyperlinked attribute. */
	public boolean isHyperlinked() {
		return false;
	}


	private static class DummyComponent extends JComponent {
		private static final long serialVersionUID = -2008129419595144790L;
	}

	private static class PaintingContainer extends Container {
		private static final long serialVersionUID = 715105417181435507L;
		private boolean fHeadless;
	
	
		public PaintingContainer( boolean headless ) {
			setLayout(null);
			this.fHeadless = headless;
		}
	
		/**
		 * Outside headless mode invalidate does nothing, so changes inside do not mark this
		 * container or its ancestors invalid.
		 */
		public void invalidate() {
			if(this.fHeadless) {
				super.invalidate();
			}
		}

		/*
		 * @see java.awt.Component#paint(java.awt.Graphics)
		 */
		public void paint( Graphics g ) {
			// Nothing to paint
		}

		/*
		 * @see java.awt.Component#update(java.awt.Graphics)
		 */
		public void update( Graphics g ) {
			// Nothing to update
		}
		
		protected void addImpl( Component x, Object constraints, int index ) {
			// Components already held by this container are not added again
			if(x.getParent() == this) {
				return;
			} else {
				super.addImpl(x, constraints, index);
			}
		}

		/**
		 * In headless mode, validates itself and then each child under the AWT tree lock;
		 * otherwise it uses plain validation.
		 */
		public void validate() {
			if(this.fHeadless) {
				synchronized (getTreeLock()) {
					super.validate();
					
					Component[] components = getComponents();
					for(int i=0;i<components.length;i++) {
						components[i].validate();
					}
				}
			} else {
				super.validate();
			}			
		}
	}
}
