package com.dorratra.ui.swing.layout;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.util.ArrayEnumeration;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.validate.IValidatable;
import com.dorratra.util.validate.KValidationConstants;
import com.dorratra.util.validate.ValidationException;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JPanel;

/**
 * A JPanel that provides an abstraction for a set of Title/Component pairs. A title/component pair is simply a string
 * (name) and a component (generally its value).
 * 
 */
public abstract class ATitleComponentPairsPanel extends JPanel implements IValidatable,
         KValidationConstants,
         KCoreCommonStringsKeys {

   private TitleComponentPair[] fTitleComponentPairs;

   private IStringLocalizer     fStringLocalizer;

   // The following protected fields/methods are used by subclasses' implementation

   // vertical spacing between components
   protected final static int   kVerticalGap   = 5;

   // horizontal spacing between components
   protected final static int   kHorizontalGap = 10;

   /**
    * Creates the panel for the specified title/component pairs
    * 
    * @param titleComponentPairs
    */
   public ATitleComponentPairsPanel(final TitleComponentPair[] titleComponentPairs, final IStringLocalizer stringLocalizer) {
      super();
      // The array is stored as given, not copied.
      fTitleComponentPairs = titleComponentPairs;
      fStringLocalizer = stringLocalizer;
   }

   /**
    * Adds a simple component directly to the panel, without title. Useful for panel headers or titles.
    * 
    * @param c
    */
   public void addSingleComponent(Component c) {
      super.add(c);
   }

   /**
    * @return Localizer for use by implementations
    */
   protected IStringLocalizer getStringLocalizer() {
      return fStringLocalizer;
   }

   /**
    * Getter for title/component pairs list.
    * 
    * @return Enumeration
    */
   protected Enumeration getTitleComponentPairs() {
      // A new enumeration is created on each call, so callers can go through the pairs more than
      // once.
      return new ArrayEnumeration(fTitleComponentPairs);
   }

   /**
    * @return Returns the component/title separator string.
    */
   protected String getTitleSeparatorString() {
      // Fails with NullPointerException if the panel was built with a null localizer.
      return getStringLocalizer().IStringLocalizer_getLocalizedString("TitleComponentPairTitleSeparatorString");
   }

   /**
    * getVerticalGap
    * 
    * @return
    */
   protected int getVerticalGap() {
      return kVerticalGap;
   }

   /**
    * getHorizontalGap
    * 
    * @return
    */
   protected int getHorizontalGap() {
      return kHorizontalGap;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.dorratra.util.validate.IValidatable#IValidatable_validate()
    */
   public void IValidatable_validate() throws ValidationException {
      IValidatable_validate(kValidationNoConstraints);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.dorratra.util.validate.IValidatable#IValidatable_validate(int)
    */
   public void IValidatable_validate(final int validationConstraints) throws ValidationException {
      // Validate border and all its elements
      for (Enumeration pairs = getTitleComponentPairs(); pairs.hasMoreElements();) {
         TitleComponentPair pair = (TitleComponentPair) pairs.nextElement();
         // Validation stops at the first pair that throws, so later pairs are not checked.
         pair.IValidatable_validate(validationConstraints);
      }
   }
}
