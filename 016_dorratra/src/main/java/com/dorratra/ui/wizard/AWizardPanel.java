package com.dorratra.ui.wizard;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.util.IStateSaver;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.validate.IValidatable;
import com.dorratra.util.validate.KValidationConstants;
import com.dorratra.util.validate.ValidationException;

import java.util.Map;

import javax.swing.JPanel;

/**
 * This class is the abstract atom of an individual wizard step panel.
 * Other wizard panels (both static, and dynamic) may extend this class
 * to create new wizard panels.
 */
public abstract class AWizardPanel extends JPanel implements IStateSaver, IValidatable, KValidationConstants
{
	/**
	 * Returns a <code>AWizardPanel</code>.
	 *
	 * @param 		wizard		This is the wizard which owns this panel.
	 */
    protected AWizardPanel(AWizard wizard)
    {   
        // The JPanel is built before the wizard is stored, so getWizard() returns null for any
        // code run from the JPanel constructor.
        super();
        fWizard = wizard;
        // getStateAction() is called while the superclass constructor chain has finished but
        // before any subclass field initializers or constructor body have run, so an override must
        // not depend on subclass fields; the action is captured once and never refreshed.
        fStateAction = getStateAction();
    }

    protected IGenericServices getGenericServices()
    {
        return getWizard().getGenericServices();
    }
    
    protected IStringLocalizer getStringLocalizer()
    {
        return getGenericServices().IGenericServices_getStringLocalizer();
    }
   
    /**
     * @return 		a <code>String</code> that will give the localized title of this 
     *              	wizard panel.
     */
    public abstract String getTitle();
    
    /**
     * @param  		state   This parameter is a map into which the
     * 		 	state of this panel is saved.
     * @param  		userKey This parameter is the key for the context 
     * 			for which the state is being saved.
     */    
    public abstract void IStateSaver_saveState(Map state, String userKey);
    
    /**
     * @param  		state   This parameter is a map that contains the
     * 		 	state that was saved previously.
     * @param  		userKey This parameter is the key for the context 
     * 			for which the state is being restored.
     */
    public abstract void IStateSaver_restoreState(Map state, String userKey);
    
    /**
     * @return		a <code>String</code> that gives the accessible name
     *              for this panel.
     */
    public abstract String getAccessibleName();
    
    /**
     * This method allows subclasses to indicate that surrounding the display
     * of this panel, the wizard may consider this panel conceptually different
     * than some other arbitrary panel.
     * 
     * @return	the state name associated with this panel if any, null otherwise.
     */
    protected String getNextState()
    {
        // Returning null means this panel adds no state name of its own.
        return null; 
    }
    
    /**
     * This method allows subclasses to do work immediately prior to showing
     * this view.  This is an appropriate opportunity to adjust the UI 
     * state of the panel depending on the nature of other panels that
     * this one might follow, or other data in the wizard that this 
     * panel relates to.
     */
    protected void aboutToShow()
    {
    }

    /**
     * This should be implemented to return the action associated with 
     * this wizard panel.  The default implementation will return null.
     * 
     * @return	the action associated with this wizard panel.
     */
    protected IExtendedAction getStateAction()
    {
        return null;
    }

    /**
     * This is the method sub-classes use to determine whether the Previous button
     * should be enabled.
     * 
     * @return a <code>Boolean</code> value that if non-null will take priority over
     * calls to the wizard directly as to this button's enablement state.  A null
     * value will cause the wizard's enablement state to be used.
     */
    protected Boolean getPreviousEnabled()
    {
        // A null Boolean means "no opinion", which is why these return the wrapper type rather
        // than boolean.
        return null;
    }
    
    /**
     * This is the method sub-classes use to determine whether the Next button
     * should be enabled.
     * 
     * @return a <code>Boolean</code> value that if non-null will take priority over
     * calls to the wizard directly as to this button's enablement state.  A null
     * value will cause the wizard's enablement state to be used.
     */
    protected Boolean getNextEnabled()
    {
        return null;
    }
    
    /**
     * This is the method sub-classes use to determine whether the Cancel button
     * should be enabled.
     * 
     * @return a <code>Boolean</code> value that if non-null will take priority over
     * calls to the wizard directly as to this button's enablement state.  A null
     * value will cause the wizard's enablement state to be used.
     */
    protected Boolean getCancelEnabled()
    {
        return null;
    }
   
    /**
     * This is the method sub-classes use to determine whether the Help button
     * should be enabled.
     * 
     * @return a <code>Boolean</code> value that if non-null will take priority over
     * calls to the wizard directly as to this button's enablement state.  A null
     * value will cause the wizard's enablement state to be used.
     */
    protected Boolean getHelpEnabled()
    {
        return null;
    }
    
    /**
     * This method is overridden by wizard panel sub-classes that may wish
     * to customize the text for the Previous button.  A null return value
     * indicates that the wizard's default text should be used.
     * 
     * @return a <code>String</code> containing the Previous button text, or
     * null to use the wizard's default text.
     */
    protected String getPreviousText()
    {
        return null;
    }

    /**
     * This method is overridden by wizard panel sub-classes that may wish
     * to customize the text for the Next button.  A null return value
     * indicates that the wizard's default text should be used.
     * 
     * @return a <code>String</code> containing the Next button text, or
     * null to use the wizard's default text.
     */
    protected String getNextText()
    {
        return null;
    }

    /**
     * This method is overridden by wizard panel sub-classes that may wish
     * to customize the text for the Cancel button.  A null return value
     * indicates that the wizard's default text should be used.
     * 
     * @return a <code>String</code> containing the Cancel button text, or
     * null to use the wizard's default text.
     */
    protected String getCancelText()
    {
        return null;
    }

    /**
     * This method is overridden by wizard panel sub-classes that may wish
     * to customize the text for the Help button.  A null return value
     * indicates that the wizard's default text should be used.
     * 
     * @return a <code>String</code> containing the Help button text, or
     * null to use the wizard's default text.
     */
    protected String getHelpText()
    {
        return null;
    }
    
    /**
     * This method is overridden by wizard panel sub-classes that may wish
     * to customize the mnemonic for the Previous button.  A negative return value
     * indicates that the wizard's default mnemonic should be used.
     * 
     * @return an <code>int</code> giving the Previous button's mnemonic, or
     * a negative value to use the wizard's default mnemonic.
     */
    protected int getPreviousMnemonic()
    {
        // A negative value means the wizard's own mnemonic is used; -1 is the default for all four
        // buttons.
        return -1;
    }

    /**
     * This method is overridden by wizard panel sub-classes that may wish
     * to customize the mnemonic for the Next button.  A negative return value
     * indicates that the wizard's default mnemonic should be used.
     * 
     * @return an <code>int</code> giving the Next button's mnemonic, or
     * a negative value to use the wizard's default mnemonic.
     */
    protected int getNextMnemonic()
    {
        return -1;
    }

    /**
     * This method is overridden by wizard panel sub-classes that may wish
     * to customize the mnemonic for the Cancel button.  A negative return value
     * indicates that the wizard's default mnemonic should be used.
     * 
     * @return an <code>int</code> giving the Cancel button's mnemonic, or
     * a negative value to use the wizard's default mnemonic.
     */
    protected int getCancelMnemonic()
    {
        return -1;
    }

    /**
     * This method is overridden by wizard panel sub-classes that may wish
     * to customize the mnemonic for the Help button.  A negative return value
     * indicates that the wizard's default mnemonic should be used.
     * 
     * @return an <code>int</code> giving the Help button's mnemonic, or
     * a negative value to use the wizard's default mnemonic.
     */
    protected int getHelpMnemonic()
    {
        return -1;
    }

    /**
     * This returns the identifier for the button that should be made the
     * default button when this panel is presented: 1 for Cancel, 2 for Help,
     * 3 for Previous, 4 for Next.
     *
     * @return the identifier for which button should be the default or 
     * 0 to have no default button.
     */
    protected int getDefaultButtonIndex()
    {
        // Values outside kCancelButton to kNextButton, including this default, leave the current
        // default button unchanged rather than clearing it.
        return AWizard.kDefaultButton;
    }

    /**
     * This will in turn call <code>IValidatable_validate()</code> to allow the 
     * sub-class to implement final validation of data present in its panel.
     * Exceptions that result from that call will be handled by calling
     * <code>notifyUserOfValidationProblem()</code> on the wizard, unless they
     * are silent validation exceptions.
     */
    void performValidation() throws ValidationException
    {
        try
        {
            // A panel that overrides only IValidatable_validate(int) is reached through the
            // no-argument overload, which passes 0 as the constraints.
            IValidatable_validate();
        }
        catch (SilentWizardValidationException e)
        {
            throw e;
        }
        catch (ValidationException e)
        {
            // The wizard is told first and the exception is still rethrown, so the caller can stop
            // advancing (for example, not run the state action).
            fWizard.notifyUserOfValidationProblem(e);
            throw e;
        }
    }

    /**
     * This will be invoked by the <code>AWizardPanel</code> when the user
     * presses next.  If validation fails, the state action will not be 
     * run.
     * 
     * @throws ValidationException
     */
    public void IValidatable_validate() throws ValidationException
    {
        // Validation from this entry point always uses no constraints; subclasses normally
        // override the int overload.
        IValidatable_validate(kValidationNoConstraints);
    }
    
    /**
     * Does nothing by default, so a panel that adds no checks always passes validation.
     */
    @Override
    public void IValidatable_validate(int validationConstraints) throws ValidationException
    {
    }
    
    /**
     * This is the action that is set as Next action for this panel.
     * If the panel had custom functionality to perform, this would be
     * that functionality.
     * 
     * @return	the action associated with this wizard panel.
     */
    IExtendedAction getAction()
    {
        // Returns the action captured at construction; later changes to what getStateAction()
        // would return are not seen here.
        return fStateAction;
    }
    
    /**
     * @return the wizard this panel is a part of.
     */
    protected AWizard getWizard()
    {
        return fWizard;
    }

    private AWizard fWizard;
    private IExtendedAction fStateAction; 
}
