/*
 * Holds one title and its component for the title/component panels, plus GridBag hints for the
 * component: fill, horizontal weight and a vertical anchor that defaults to CENTER. Setting fill
 * or weight also raises a custom-constraints flag, which YAlignedTitleComponentPairsPanel reads to
 * let the component span the rest of its row with those hints. Validation is delegated to the
 * component when it implements IValidatable.
 */
package com.dorratra.ui.swing.layout;

import com.dorratra.properties.KCoreErrorMessagesKeys;
import com.dorratra.util.StringUtils;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.validate.IValidatable;
import com.dorratra.util.validate.IdentifiableObjectValidationException;
import com.dorratra.util.validate.KValidationConstants;
import com.dorratra.util.validate.ValidationException;

import java.awt.Component;
import java.awt.GridBagConstraints;

public class TitleComponentPair implements KValidationConstants, KCoreErrorMessagesKeys {
	private String fTitle;
	private Component fComponent;
	private double fComponentWeightX;
	private int fComponentFill;
	private int fVerticalAnchor;
	/**
	 * Stays false until setComponentFill or setComponentWeightX is called, and nothing resets it,
	 * so a pair once customised always takes the custom layout path.
	 */
	private boolean fCustomConstraints = false;

	public TitleComponentPair(String title, Component component) {
		this(title, component, GridBagConstraints.CENTER);
	}

	public TitleComponentPair(String title, Component component, int verticalAnchor) {
		fTitle = title;
		fComponent = component;
		fVerticalAnchor = verticalAnchor;
		fComponentWeightX = 0.0;
		// These defaults keep the component at its preferred width: no stretching and no share of
		// spare horizontal space.
		fComponentFill = GridBagConstraints.NONE;
	}

	public void setVerticalAnchor(int anchor) {
		fVerticalAnchor = anchor;
	}

	public int getVerticalAnchor() {
		return fVerticalAnchor;
	}

	public int getComponentFill() {
		return fComponentFill;
	}

	public void setComponentFill(int componentFill) {
		fCustomConstraints = true;
		fComponentFill = componentFill;
	}

	public double getComponentWeightX() {
		return fComponentWeightX;
	}

	/**
	 * Despite the parameter name, the value becomes the GridBag weightx used for the component.
	 */
	public void setComponentWeightX(double componentGridWidth) {
		fCustomConstraints = true;
		fComponentWeightX = componentGridWidth;
	}

	/**
	 * @param title
	 *            The title to set.
	 */
	public void setTitle(String title) {
		fTitle = title;
	}

	public boolean isCustomConstraints() {
		return fCustomConstraints;
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return fTitle;
	}

	/**
	 * @return Returns the component.
	 */
	public Component getComponent() {
		return fComponent;
	}

	public void IValidatable_validate() throws ValidationException {
		// Uses the no-constraints value inherited from KValidationConstants.
		IValidatable_validate(kValidationNoConstraints);
	}

	public void IValidatable_validate(int validationConstraints) throws ValidationException {
		Component component = getComponent();
		// Components that are not IValidatable pass without any check, and ValidationExceptions of
		// other types thrown by the component propagate untouched.
		if (component instanceof IValidatable) {
			IValidatable validatableComponent = (IValidatable) component;
			try {
				validatableComponent.IValidatable_validate(validationConstraints);
			}
			catch (IdentifiableObjectValidationException e) {
				// Identify the invalid object by this pair's title, if there is one
				if (!StringUtils.isEmpty(getTitle())) {
					ILocalizableMessage invalidObjectIdentifier = new FormattedLocalizableMessage("Validation_Invalid_Object_Identifier", getTitle(), false);

					// The new exception keeps the original message prefix and required condition;
					// only the invalid-object identifier is replaced by one built from the title.
					throw new IdentifiableObjectValidationException(e.getUserMessagePrefix(), invalidObjectIdentifier, e.getInvalidObjectRequiredCondition());
				}
				else {
					throw e;
				}
			}
		}
	}
}
