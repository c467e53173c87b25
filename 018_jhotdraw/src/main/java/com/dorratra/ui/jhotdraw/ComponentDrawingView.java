/*
 * A drawing view whose minimum, preferred and maximum sizes all equal one stored Dimension, 400 by
 * 400 unless given, which constrainSize replaces. It paints only its background while a
 * FigureInteractionTool is active and checks inserted figures against the stored size. It also
 * hands out two nested extended actions: one consumes a new size and can undo it, and the other
 * produces a copy of the current size.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.DrawingChangeEvent;
import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.standard.FigureEnumerator;
import CH.ifa.draw.standard.StandardDrawingView;

import com.dorratra.ui.action.AOneWayExtendedAction;
import com.dorratra.ui.action.ATwoWayExtendedAction;
import com.dorratra.ui.action.IExtendedAction;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * Variant of StandardDrawingView that supports arbitrary constrained sizes.
 */
public class ComponentDrawingView extends StandardDrawingView {
	/**
	 * Held by reference: constrainSize stores the caller's object, and getConstrainedSize and the
	 * three size getters return it unchanged.
	 */
	private Dimension fSize;
	
	
	public ComponentDrawingView(DrawingEditor editor) {
		super(editor);
		this.fSize = new Dimension(400,400);
		initialize();
	}
	
	public ComponentDrawingView( DrawingEditor editor, int initialWidth, int initialHeight ) {
		super(editor);
		this.fSize = new Dimension(initialWidth,initialHeight);
		initialize();
	}
	
	private void initialize() {
		// With a null layout, child components keep whatever bounds are set on them.
		setLayout(null);
		
		// LAF
		setBackground(UIManager.getColor("background"));
	}
	
	

	/**
	 * False tells Swing that children may overlap, so repaints cover every child under a dirty
	 * region.
	 */
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}
	
	protected void paintComponent( Graphics g ) {
		if(g instanceof Graphics2D) {
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		        RenderingHints.VALUE_ANTIALIAS_ON);
		}

		if(tool() instanceof FigureInteractionTool) {
			// Figure interaction tool: only the background is drawn here
			drawBackground(g);
		} else {
			super.paintComponent(g);
		}
	}
	
	/*
	 * @see CH.ifa.draw.framework.DrawingChangeListener#drawingInvalidated(CH.ifa.draw.framework.DrawingChangeEvent)
	 */
	public void drawingInvalidated(DrawingChangeEvent e) {
		super.drawingInvalidated(e);
		repaint();
	}
	
	/*
	 * @see CH.ifa.draw.standard.StandardDrawingView#toString()
	 */
	public String toString() {
		return new StringBuffer().append(getClass().getName()).append(": size = ").append(getSize()).append(", backgroundColor = ").append(getBackground()).toString();
	}

	public void constrainSize( Dimension d ) {
		this.fSize = d;

		// Marks the view invalid and queues a new layout, so the parent picks up the new preferred
		// size.
		invalidate();
		revalidate();
	}

	public Dimension getConstrainedSize() {
		return this.fSize;
	}

	public IExtendedAction createChangeSizeAction() {
		return new ChangeSizeAction(this);
	}

	public IExtendedAction createProduceCurrentSizeAction() {
		return new ProduceCurrentSizeAction(this);
	}

	public Dimension getMinimumSize() {
		return this.fSize;
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	public Dimension getMaximumSize() {
		return getMinimumSize();
	}

	/**
	 * Each figure is tested against the current offset. Once one lands past the stored width or
	 * height, it moves to 0,0 and dx and dy become zero for later tests and for the super call,
	 * which applies them to every figure, earlier ones included. Example: size 400x400, dx=20, a
	 * figure at x=390 tests 410 > 400, so it goes to the origin and nothing is offset.
	 */
	public FigureEnumeration insertFigures( FigureEnumeration fe, int dx, int dy, boolean bCheck ) {
		Vector figuresVector = new Vector();
		while(fe.hasMoreElements()) {
			Figure figure = fe.nextFigure();
			Rectangle displayBox = figure.displayBox();
			if (displayBox.x+dx > getConstrainedSize().width || displayBox.y+dy > getConstrainedSize().height) {
				// Outside the constrained size: move to the origin and drop the offset
				figure.displayBox(new Rectangle(0,0,displayBox.width,displayBox.height));
				dx = 0;
				dy = 0;
			}
			figuresVector.add(figure);
		}
		
		FigureEnumerator newFigureEnum = new FigureEnumerator(figuresVector);
		FigureEnumeration figureEnum = super.insertFigures(newFigureEnum, dx, dy, bCheck);
		revalidate();
		return figureEnum;
	}
	

	/**
	 * Consumes a Dimension as the new size, and produces Boolean.TRUE or FALSE for whether the
	 * trigger changed the size. fOldSize is only set by doTriggerAction, so the product is read
	 * after triggering.
	 */
	private static class ChangeSizeAction extends ATwoWayExtendedAction {
		final ComponentDrawingView drawingView;
		private Dimension fOldSize;
		private Dimension fNewSize;
		
		public ChangeSizeAction(ComponentDrawingView view) {
			super();
			this.drawingView = view;
			setIsConsumer(true);
			setIsProducer(true);
		}
	
		/*
		 * @see com.dorratra.ui.action.ATwoWayExtendedAction#doTriggerAction(java.awt.event.ActionEvent)
		 */
		public void doTriggerAction( ActionEvent actionEvent ) {
			this.fOldSize = this.drawingView.getConstrainedSize();
			this.drawingView.constrainSize(this.fNewSize);
		}
	
		/*
		 * @see com.dorratra.ui.action.ATwoWayExtendedAction#doUndoAction()
		 */
		public void doUndoAction() {
			this.drawingView.constrainSize(this.fOldSize);
		}
	
	
		/*
		 * @see com.dorratra.ui.action.ATwoWayExtendedAction#doRedoAction()
		 */
		public void doRedoAction() {
			this.drawingView.constrainSize(this.fNewSize);
		}
	
		public void IExtendedAction_setConsumable( Object consumable ) {
			this.fNewSize = (Dimension) consumable;
		}
	
		/*
		 * Produces whether the size actually changed.
		 */
		public Object IExtendedAction_getProduct() {
			// Compares by value: an old size of 400x400 and a new 400x400 yield FALSE.
			if(this.fOldSize.equals(this.fNewSize)) {
				return Boolean.FALSE;
			} else {
				return Boolean.TRUE;
			}
		}
	
		private static final long serialVersionUID = -2360742470075928039L;
	}

	private static class ProduceCurrentSizeAction extends AOneWayExtendedAction {
		final ComponentDrawingView drawingView;
		private Dimension fCurrentSize;
	
		public ProduceCurrentSizeAction( ComponentDrawingView view ) {
			super();
			this.drawingView = view;
			setIsProducer(true);
		}
	
		/*
		 * @see com.dorratra.ui.action.AOneWayExtendedAction#doTriggerAction(java.awt.event.ActionEvent)
		 */
		public void doTriggerAction( ActionEvent actionEvent ) {
			this.fCurrentSize = this.drawingView.getConstrainedSize();
		}
	
		public Object IExtendedAction_getProduct() {
			// Returns a copy, so a caller changing the product leaves the view's stored size
			// untouched.
			return this.fCurrentSize.clone();
		}
	
		private static final long serialVersionUID = -8273660577077581875L;
	}

	private static final long serialVersionUID = -6154807957250452950L;
}
