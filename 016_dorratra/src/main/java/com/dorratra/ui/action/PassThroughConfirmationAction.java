/*
 * A ConfirmationAction that is both a consumer and a producer: its product is exactly the value it
 * was last given as a consumable, so a confirmation step can sit between a producing action and a
 * consuming action without changing the value.
 */
package com.dorratra.ui.action;

import com.dorratra.ui.IGenericServices;

import javax.swing.JFrame;

/**
 *	A ConfirmationAction which passes through the consumables
 *
 */
public  class PassThroughConfirmationAction extends ConfirmationAction {
	public PassThroughConfirmationAction(IGenericServices genericServices, JFrame owningFrame, String localizedPrompt, String localizedTitle) {
		super(genericServices, owningFrame, localizedPrompt, localizedTitle);
		
		setIsConsumer(true);
		setIsProducer(true);
	}
	
	public void IExtendedAction_setConsumable(Object consumableToSet)
			throws ExtendedActionException {
		fPassThroughProduced = consumableToSet;
	}

	/* (non-Javadoc)
	 * @see com.dorratra.ui.action.ConfirmationAction#IExtendedAction_getProduct()
	 */
	public Object IExtendedAction_getProduct() throws ExtendedActionException {
		// Null until IExtendedAction_setConsumable has been called.
		return fPassThroughProduced;
	}

	
	private Object fPassThroughProduced;
        
	private static final long serialVersionUID = -9182585285252544207L;

}
