package com.dorratra.ui.swing;

import com.dorratra.ui.IGenericServices;

import java.awt.Component;
import java.awt.Dialog;

/**
 * An AValidatableProducingModalDialog is a dialog that gives the user a chance
 * to input data, then validates that data. If it is OK, the dialog produces
 * some object.
 * 
 * <ul>
 * <li>Set a content pane that implements IValidatable, or override getValidatable
 * to return some other object implementing IValidatable.</li>
 * <li>Implement getProduction to return the production of the dialog.</li>
 * </ul>
 */
public abstract class AValidatableProducingModalDialog<P> extends AValidatableModalDialog
{

	protected AValidatableProducingModalDialog(IGenericServices genericServices, Component parentComponent, String title) 
	{
		super(genericServices, parentComponent, title);
	}
	
	protected AValidatableProducingModalDialog(IGenericServices genericServices, Component parentComponent, String title, Dialog.ModalityType modalityType)	 
	{
		super(genericServices, parentComponent, title, modalityType);
	}
	
	protected AValidatableProducingModalDialog(IGenericServices genericServices, Component parentComponent)	 
	{
		super(genericServices, parentComponent);
	}
	
	/**
	 * Covariant with the producer check. A subclass must declare getProduction, so
	 * isProducer-style introspection sees an override.
	 */
	public abstract P getProduction();
	
	/**
	 * Does nothing by default. Producing dialogs need not consume anything.
	 */
	public void setConsumable(Object production)
	{
		
	}
	
}
