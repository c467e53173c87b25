/*
 * Undoable action that sets one attribute on one figure, taking the key and new value from a
 * KeyValuePair passed in as its consumable. Triggering saves the old value before writing the new
 * one, so undo restores the old value and redo writes the new one again. The consumable must be
 * set before trigger, undo or redo, since all three read its key.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Figure;

import com.dorratra.ui.action.ATwoWayExtendedAction;
import com.dorratra.util.KeyValuePair;
import com.dorratra.wilyassert.Assertion;

import java.awt.event.ActionEvent;

public class ChangeFigureAttributeAction extends ATwoWayExtendedAction {
	private Figure fFigure;
	private DrawingView fOwningDrawingView;
	private KeyValuePair fNewProperty;
	private Object fOldPropertyValue;
	
	public ChangeFigureAttributeAction(Figure figure, DrawingView owningDrawingView) {
		super();
		this.fFigure = figure;
		this.fOwningDrawingView = owningDrawingView;
		setIsConsumer(true);
	}
	
   /*
 * @see com.dorratra.ui.action.ATwoWayExtendedAction#doTriggerAction(java.awt.event.ActionEvent)
 */
public void doTriggerAction(ActionEvent actionEvent) {
	// Captured before the write so that doUndoAction can put it back, even when it is null.
	this.fOldPropertyValue = this.fFigure.getAttribute(this.fNewProperty.getKey());
	this.fFigure.setAttribute(this.fNewProperty.getKey(), this.fNewProperty.getValue());
	updateView();
	
    }

    public void doUndoAction() {
		this.fFigure.setAttribute(this.fNewProperty.getKey(), this.fOldPropertyValue);
		
	}
	
	public void doRedoAction() {
		this.fFigure.setAttribute(this.fNewProperty.getKey(), this.fNewProperty.getValue());
		
	}
	

    /**
     * Only doTriggerAction calls this; undo and redo change the attribute without damage checks or
     * a selection refresh.
     */
    private void updateView() {
		this.fOwningDrawingView.checkDamage();
        if (this.fOwningDrawingView.isFigureSelected(this.fFigure)) {
			// to update selection!
        	this.fOwningDrawingView.removeFromSelection(this.fFigure);
			this.fOwningDrawingView.addToSelection(this.fFigure);
        }

    }
    
    public void IExtendedAction_setConsumable(Object consumable) {
		// The message is built before the assertion runs, so a null consumable throws
		// NullPointerException from getClass.
		Assertion.wilyAssert(consumable instanceof KeyValuePair, new StringBuffer("unexpected consumable class: ").append(consumable.getClass()).toString());
		this.fNewProperty = (KeyValuePair) consumable;
    }

	private static final long serialVersionUID = -506824056719635632L;
    
}
