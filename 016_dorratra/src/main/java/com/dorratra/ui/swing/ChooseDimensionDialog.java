package com.dorratra.ui.swing;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.KWilyUserInterfaceConstants;
import com.dorratra.ui.WilyIntegerTextField;
import com.dorratra.ui.WilyMultiLineLabel;
import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.action.ProducingModalDialogAction;
import com.dorratra.ui.swing.layout.SimpleVerticalLayout;
import com.dorratra.ui.swing.layout.TitleComponentPair;
import com.dorratra.ui.swing.layout.TitleComponentPairsPanelFactory;
import com.dorratra.util.IObjectFactory;
import com.dorratra.util.text.SimpleLocalizableMessage;
import com.dorratra.util.validate.IValidatable;
import com.dorratra.util.validate.KValidationConstants;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationUIUtilities;
import com.dorratra.wilyassert.Assertion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A dialog for getting a dimension from the user (currently, just width and height).
 */
public class ChooseDimensionDialog  extends AValidatableProducingModalDialog 
    implements KCoreCommonStringsKeys, KWilyUserInterfaceConstants, KValidationConstants
{   
    private String fPrompt;
    private ChooseDimensionPanel fChooseDimensionPanel;

    /**
     * Construct a ChooseDimensionDialog
     * @param genericServices the services
     * @param parentComponent the comp
     * @param title the title
     * @param prompt the prompt
     */
    public ChooseDimensionDialog(IGenericServices genericServices, Component parentComponent, 
            String title, String prompt) 
    {
        // fPrompt is assigned before initUI, which reads it.
        super(genericServices, parentComponent, title);
        fPrompt = prompt;
        initUI();
    }
    
    /**
     * Force the initial dimension
     * @param d the dim
     */
    private void setDimension(Dimension d) 
    {
        fChooseDimensionPanel.setDimension(d);
    }

    /**
     * Initialize the UI
     *
     */
    private void initUI() 
    {
        setResizable(false);

        JPanel contentPane = new JPanel();
        // The content pane is not IValidatable. getValidatable is overridden to return the
        // dimension panel instead.
        setContentPane(contentPane);
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setBorder(kStandardEmptyBorder);

        contentPane.add(new WilyMultiLineLabel(fPrompt));
        
        // Must be created before the validate-and-accept action at 833, because that action
        // fetches getValidatable(), which returns this field.
        fChooseDimensionPanel = new ChooseDimensionPanel(getGenericServices());
        contentPane.add(fChooseDimensionPanel);

        // Install our buttons as a button bar.
        JButton cancelButton = new JButton(getStringLocalizer().IStringLocalizer_getLocalizedString("Cancel"));
        WilyUIUtilities.setActionForButton(getCancelAction(), cancelButton);

        JButton acceptButton = new JButton(getStringLocalizer().IStringLocalizer_getLocalizedString("OK"));
        // OK closes the dialog only when both fields validate. Otherwise the error is reported
        // with the given prefix.
        WilyUIUtilities.setActionForButton(getValidateAndAcceptAction(getTitle(), 
                                                                 new SimpleLocalizableMessage("InvalidDimensionValidationErrorPrefix")), acceptButton);

        // Install the OK as a default.
        getRootPane().setDefaultButton(acceptButton);

        // We need a panel so that we can glue the button area to the east.
        JPanel buttonsBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonsBar.add(acceptButton);
        buttonsBar.add(cancelButton);

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BorderLayout());
        buttonsPanel.add(buttonsBar, BorderLayout.EAST);
        
		contentPane.add(buttonsPanel);
    }

    
    /* (non-Javadoc)
     * @see com.dorratra.ui.swing.AValidatableModalDialog#getValidatable()
     */
    @Override
    protected IValidatable getValidatable() 
    {
        return fChooseDimensionPanel;
    }

    /**
     * Get the dimension
     * @return the dim
     */
    public Dimension getDimension() 
    {
        return fChooseDimensionPanel.getDimension();
    }


    /* (non-Javadoc)
     * @see com.dorratra.ui.swing.AValidatableProducingModalDialog#getProduction()
     */
    @Override
    public Object getProduction() 
    {
        // Builds a new Dimension from the fields on each call.
        return getDimension();
    }

    /* (non-Javadoc)
     * @see com.dorratra.ui.swing.AValidatableProducingModalDialog#setConsumable(java.lang.Object)
     */
    @Override
    public void setConsumable(Object consumable) 
    {
        // The assertion guards the cast; consumable must also be non-null, since setDimension
        // dereferences it.
        Assertion.wilyAssert(consumable instanceof Dimension);
        setDimension((Dimension)consumable);
    }

    /**
     * Get the choose action.
     * @param genericServices The services.
     * @param parentComponent The parent component.
     * @param title The title.
     * @param prompt The prompt.
     * @return the action
     */
    public static IExtendedAction getChooseDimensionAction(final IGenericServices genericServices, final Component parentComponent, 
                                                        final String title, final String prompt) 
    {
        // Each run of the returned action constructs a new dialog, so no state carries over
        // between uses.
        IObjectFactory instantiator = new IObjectFactory() {
                @Override
                public Object instantiate() throws NoSuchMethodException, InvocationTargetException, 
                    IllegalAccessException, InstantiationException
                {
                    return new ChooseDimensionDialog(genericServices, parentComponent, title, prompt);
                }
            };
        return new ProducingModalDialogAction(genericServices.IGenericServices_getStringLocalizer(), instantiator);
    }

    /**
     * The choose and validate panel
     *
     */
    private class ChooseDimensionPanel extends ExtendedJPanel implements IValidatable
    {
        private static final long serialVersionUID = -9007304197107669972L;
        private IGenericServices fGenericServices;
        private WilyIntegerTextField fWidthIntegerTextField, fHeightIntegerTextField;
        private static final int kIntegerTextFieldColumnWidth = 4;
        

        public ChooseDimensionPanel(IGenericServices genericServices)
        {           
            fGenericServices = genericServices;
            initUI();
        }

        public IGenericServices getGenericServices() 
        {
            return fGenericServices;
        }
        
        /**
         * Initialize the UI.
         */
        private void initUI()
        {
            new SimpleVerticalLayout(SimpleVerticalLayout.kEqualWidthStyle);

            // Order fixes the layout: width at index 0 before height at index 1, on one row.
            TitleComponentPair[] pairs = new TitleComponentPair[2];
            fWidthIntegerTextField = new WilyIntegerTextField(getGenericServices(), kIntegerTextFieldColumnWidth);

            String widthTitle = ChooseDimensionDialog.this.getStringLocalizer().IStringLocalizer_getLocalizedString("WidthLabel");
            pairs[0] = new TitleComponentPair(widthTitle,  fWidthIntegerTextField);

            String heightTitle = ChooseDimensionDialog.this.getStringLocalizer().IStringLocalizer_getLocalizedString("HeightLabel");
            fHeightIntegerTextField = new WilyIntegerTextField(getGenericServices(), kIntegerTextFieldColumnWidth);

            pairs[1] = new TitleComponentPair(heightTitle,  fHeightIntegerTextField);

            add(TitleComponentPairsPanelFactory.getDefaultTitleComponentPairsPanel(pairs, BoxLayout.X_AXIS, ChooseDimensionDialog.this.getStringLocalizer()));
        }

        /**
         * Set the dimension.
         * @param d the dim
         */
        public void setDimension(Dimension d) 
        {
            // d must be non-null. Its values replace whatever the fields held.
            fWidthIntegerTextField.setIntValue(d.width);
            fHeightIntegerTextField.setIntValue(d.height);
        }

        /**
         * Get the dimension
         * @return the dim
         */
        public Dimension getDimension() 
        {
            // Reads the field values as they are now. Validation is separate, so call this after
            // an accepted close.
            return new Dimension(fWidthIntegerTextField.getIntValue(),
                                 fHeightIntegerTextField.getIntValue());
        }


        /* (non-Javadoc)
         * @see com.dorratra.util.validate.IValidatable#IValidatable_validate()
         */
        public void IValidatable_validate() throws ValidationException 
        {
            // Adds no constraints of the caller's own. The fixed flags are still added below.
            IValidatable_validate(kValidationNoConstraints);
        }

        /* (non-Javadoc)
         * @see com.dorratra.util.validate.IValidatable#IValidatable_validate(int)
         */
        @Override
        public void IValidatable_validate(int validationConstraints) throws ValidationException 
        {
            // The fixed flags are ORed into whatever the caller passes, so they always apply to
            // every child field.
            ValidationUIUtilities.validateChildComponents(this, 
                                                          validationConstraints | kValidationRequiresNonNegativeNumbers | kValidationRequiresNonZeroNumbers, 
                                                          true);
        }
    }
}
