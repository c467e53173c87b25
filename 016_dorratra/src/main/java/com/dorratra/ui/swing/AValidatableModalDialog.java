package com.dorratra.ui.swing;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.action.CompoundExtendedAction;
import com.dorratra.ui.action.ErrorReportingExtendedActionWrapper;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.action.ValidateAction;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.validate.IValidatable;
import com.dorratra.wilyassert.Assertion;

import java.awt.Component;
import java.awt.Dialog;

/**
 * An AValidatableModalDialog is a modal dialog that validates its contents
 * before accepting.
 * 
 * To use it, either set a content pane that implements IValidatable, or
 * override getValidatable to return some other object implementing IValidatable.
 * The validate-and-accept action validates first; if validation fails, the error
 * is reported and the dialog is not accepted.
 */
public abstract class AValidatableModalDialog extends AGenericModalDialog 
{
	/**
	 * Constructs a modal dialog.
	 * @param genericServices The generic services that the user interface can rely upon.
	 * @param parentComponent The frame or dialog that this dialog is for.
	 */
	protected AValidatableModalDialog(IGenericServices genericServices, Component parentComponent)
	{
		super(genericServices, parentComponent);
	}

	/**
	 * Constructs a modal dialog.
	 * @param genericServices The generic services that the user interface can rely upon.
	 * @param parentComponent The frame or dialog that this dialog is for.
	 * @param title The title for the dialog.
	 */
	protected AValidatableModalDialog(IGenericServices genericServices, Component parentComponent, String title)
	{
		super(genericServices, parentComponent, title);
	}

	/**
	 * Constructs a modal dialog.
	 * @param genericServices The generic services that the user interface can rely upon.
	 * @param parentComponent The frame or dialog that this dialog is for.
	 * @param title The title for the dialog.
	 * @param modalityType The modality type.
	 */
	protected AValidatableModalDialog(IGenericServices genericServices, Component parentComponent, String title, Dialog.ModalityType modalityType)
	{
		super(genericServices, parentComponent, title, modalityType);
	}

	/**
	 * Constructs a modal dialog.
	 * @param genericServices The generic services that the user interface can rely upon.
	 * @param parentComponent The frame or dialog that this dialog is for.
	 * @param title The title for the dialog.
	 * @param modalityType The modality type.
	 * @param positioningFlags positioning flag bits.
	 */
	protected AValidatableModalDialog(IGenericServices genericServices, Component parentComponent, String title, Dialog.ModalityType modalityType, int positioningFlags)
	{
		super(genericServices, parentComponent, title, modalityType, positioningFlags);
	}

	/** 
     * Return a validatable -- override the method only if you must,
	 * otherwise set a content pane that implements IValidatable.
	 * @return a validatable (the content pane)
	 */
	protected IValidatable getValidatable() {
		// Checked at call time, so the content pane must be set before any validate action is
		// built.
		Assertion.wilyAssert(getContentPane() instanceof IValidatable,
			"Subclasses of AValdatableModalDialog must either set a content pane that implements IValidatable "
				+ "or override the getValidatable toreturn an object implementing IValidatable");
		return (IValidatable) getContentPane();
	}

	/**
	 * Returns an action that will cause the validatable (content pane by default)
	 * to perform its validation, reporting any errors.
	 */
	protected IExtendedAction getValidateAction(String name, ILocalizableMessage userMessagePrefix) {
		// The validatable is fetched once, when the action is made. Replacing the content pane
		// afterwards does not affect this action.
		ValidateAction validateAction = new ValidateAction(getStringLocalizer(), name, getValidatable(), userMessagePrefix);

		// Wrap the action to report errors.
		return new ErrorReportingExtendedActionWrapper(getGenericServices(), getSurrogateDialog(), validateAction);
	}

	/**
	 * Returns a validating accept action. The action validates the dialog and accepts the dialog if
	 * the dialog passes validation.
	 */
	protected IExtendedAction getValidateAndAcceptAction(String name, ILocalizableMessage userMessagePrefix) {
		CompoundExtendedAction validateAndAcceptAction = new CompoundExtendedAction(name);

		// Order matters: validation runs before accept, so a failed validation keeps the dialog
		// open.
		validateAndAcceptAction.addExtendedAction(getValidateAction(name, userMessagePrefix));
		validateAndAcceptAction.addExtendedAction(getAcceptAction());

		return validateAndAcceptAction;
	}

}
