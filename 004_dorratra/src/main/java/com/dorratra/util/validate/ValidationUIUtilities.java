package com.dorratra.util.validate;

import com.dorratra.util.ArrayEnumeration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Utility methods for doing object validations that involve
 * swing component methodologies for validation and 
 * swing focusing.
 * 
 */
public class ValidationUIUtilities
implements KValidationConstants
{
	/** Uninstantiable (for now . . . ) */
  private ValidationUIUtilities(){} 
 
  /**
   * Calls the IValidatable.validate method on each child component
   * which implements the IValidatable interface. The method 
   * also validates, if recursive, any other child components which are
   * an instance of Container. 
   * 
   * @param parentComponent - the Container which has children components attached
   * @param validationConstraints - validation constraint flags
   * @param recursive - if true, validates each child of parentComponent that is 
   *                              an instance of Container
   * @throws ValidationException
   */
  public static void validateChildComponents(
      Container parentComponent, 
      int validationConstraints, 
      boolean recursive) 
  throws ValidationException {
    // This works from a snapshot array of the children, so changes to the container during
    // validation do not affect this pass.
    Enumeration chiledComponents = new ArrayEnumeration(parentComponent.getComponents());
    while (chiledComponents.hasMoreElements() ){
      Component childComponent = (Component)chiledComponents.nextElement();
      
      // A child that is IValidatable is not descended into even when recursive is true; it is
      // responsible for validating its own children.
      if (childComponent instanceof IValidatable){
        IValidatable validatableChild = null;
        validatableChild = (IValidatable)childComponent;
        
        // The catch only rethrows, so the first failing child stops the whole walk and later
        // siblings are not validated.
        try {
          validatableChild.IValidatable_validate(validationConstraints);
        } catch (ValidationException e){
          throw e;
        }
        
      } else {
        // Recursion passes true, so one recursive call covers the whole subtree.
        if (recursive && childComponent instanceof Container) {
          Container childContainer = (Container)childComponent;
          validateChildComponents(childContainer, validationConstraints, true);
        }
        
      }
    }
  }

  /**
   * Focuses to the relative "offending component" after a validation error
   * @param component - the component to focus as well as scroll the visible rectangle
   * if it is performed within a JScrollPane
   */
  public static void setComponentFocusAfterError(Component component) {
    // Selecting the text first lets the user overtype the offending value right away.
    if (component instanceof JTextComponent){
      ((JTextComponent)component).selectAll();
    }
    component.requestFocus();

    // getBounds is relative to the direct parent; the loop adds each ancestor's offset until the
    // rectangle is in viewport coordinates.
    Rectangle componentRect = component.getBounds();
 
    Component nextParent = component.getParent();
    while (nextParent != null) {
      if (nextParent instanceof JScrollPane) {
        JScrollPane jScrollPaneParent = (JScrollPane)nextParent;
        if (jScrollPaneParent.getViewport() != null){
          // This scrolls only within the nearest enclosing JScrollPane; outer scroll panes are
          // left as they are.
          jScrollPaneParent.getViewport().scrollRectToVisible(componentRect);
        }
 
        break;
      } else {
        // Without this translation, a nested component would scroll to its local offset instead of
        // its real position.
        Rectangle bounds = nextParent.getBounds();
        componentRect.translate(bounds.x, bounds.y);
        nextParent = nextParent.getParent();
      }
    }

  }

  /**
   * Allows for Compound Validators to be set up on UI fields
   * @param validates - the validatables to run, in order
   * @return a validatable that validates each of the given validatables
   */
  public static IValidatable getCompoundValidatable(final IValidatable[] validates)
  {
    // Members run in array order and the first exception ends the run. An empty array always
    // passes, and a null array or null element causes a NullPointerException when validate is
    // called.
    return new IValidatable () {
      public void IValidatable_validate() throws ValidationException
      {
        for (int i = 0; i < validates.length; i++)
        {
          validates[i].IValidatable_validate();
        }
      }

      public void IValidatable_validate( final int validationConstraintFlags) throws ValidationException
      {
        for (int i = 0; i < validates.length; i++)
        {
          validates[i].IValidatable_validate(validationConstraintFlags);
        }
      }
    };
  }
}
