package com.dorratra.ui.wizard;

import com.dorratra.ui.CalendarPanel;
import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.swing.ExtendedJLabel;
import com.dorratra.util.properties.IndexedProperties;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;

/**
 * Abstract class for a wizard with a set of widgets associated with properties
 */
public abstract class APropertiesWizard extends AWizard
{
  public APropertiesWizard(IGenericServices genericServices)
  {
    super(genericServices);
    // The table is created during construction, before any subclass body runs. This lets subclass
    // constructors link widgets straight away.
    init();
  }

  private class PropertiesTuple
  {
    public PropertiesTuple(IndexedProperties props, String key)
    {
      fProperties = props;
      fKey = key;
    }
    public IndexedProperties getProperties()
    {
      return fProperties;
    }
    public String getKey()
    {
      return fKey;
    }
    private IndexedProperties fProperties;
    private String fKey;
  }

  /**
   * Show the data currently in the widgets, and also set the profile's fields.
   */
  protected void showState()
  {
    // Widget values are written into their properties before the base class shows the page.
    // Whatever it reads then reflects the current edits.
    setAllAssociatedPropertiesFromWidgetValues();
    super.showState();
  }

  /**
   * Show the data currently in the widgets, and also set the profile's fields.
   */
  protected void showStatusState()
  {
    setAllAssociatedPropertiesFromWidgetValues();
    super.showStatusState();
  }

  /**
   * Show the data currently in the widgets, and also set the profile's fields.
   */
  protected void showFinishedState()
  {
    setAllAssociatedPropertiesFromWidgetValues();
    super.showFinishedState();
  }

  private void init()
  {
    fWidgetTable = new Hashtable();
  }
  
  public void linkWidgetToProperty(JComponent widget, IndexedProperties whichProperties, String key)
  {
    PropertiesTuple hashTableEntry = new PropertiesTuple(whichProperties, key);
    // Each widget maps to a single property. Linking the same widget again replaces its earlier
    // key. The widget is filled right away from the current value.
    fWidgetTable.put(widget, hashTableEntry);
    setWidgetValueFromAssociatedProperty(widget);
  }
  
  public void setAllAssociatedPropertiesFromWidgetValues()
  {
    // The order of keys in a Hashtable is unspecified. Write-backs must not rely on a particular
    // order of widgets.
    Enumeration widgets = fWidgetTable.keys();
    while(widgets.hasMoreElements())
    {
      JComponent c = (JComponent) widgets.nextElement();
      setAssociatedPropertyFromWidgetValue(c);
    }
  }

  public void setAllWidgetValuesFromAssociatedProperties()
  {
    Enumeration widgets = fWidgetTable.keys();
    while(widgets.hasMoreElements())
    {
      JComponent c = (JComponent) widgets.nextElement();
      setWidgetValueFromAssociatedProperty(c);
    }
  }

  private void setWidgetValueFromAssociatedProperty(JComponent widget)
  {  // Insert new values into GUI widgets;
    // Only linked widgets reach this method, so the entry is never null here.
    PropertiesTuple hashTableEntry = (PropertiesTuple) fWidgetTable.get(widget);
    IndexedProperties p = hashTableEntry.getProperties();
    String k = hashTableEntry.getKey();
    String v = p.getTrimmedProperty(k);
    // A missing property shows as blank text, and an unchecked box, since only "true" in any case
    // selects it.
    if(v == null)
      v = "";

    // A component of a type not listed here is left unchanged. CalendarPanel is written back but
    // never filled from its property.
    if (widget instanceof ExtendedJLabel)
    {
      ((ExtendedJLabel) widget).setText(v);
    }
    else if (widget instanceof JCheckBox)
    {
      ((JCheckBox) widget).setSelected(v.equalsIgnoreCase("true"));
    }
    else if (widget instanceof JTextField)
    {
      ((JTextField) widget).setText(v);
    }
    else if (widget instanceof JComboBox)
    {
      ((JComboBox) widget).setSelectedItem(v);
    }
    else if (widget instanceof JList)
    {
      ((JList) widget).setSelectedValue(v, true);
    }
  }

  private void setAssociatedPropertyFromWidgetValue(JComponent c)
  { // Copy the GUI widget's value into its associated property;
    PropertiesTuple hashTableEntry = (PropertiesTuple) fWidgetTable.get(c);
    IndexedProperties propsToUse = hashTableEntry.getProperties();
    String propsKey = hashTableEntry.getKey();

    if (c instanceof ExtendedJLabel)
    {
      propsToUse.put(propsKey, ((ExtendedJLabel) c).getText());
    }

    else if (c instanceof JTextField)
    {
      propsToUse.put(propsKey, ((JTextField) c).getText());
    }

    else if (c instanceof JCheckBox)
    {
      propsToUse.put(propsKey, ((JCheckBox) c).isSelected() ? "true" : "false");
    }

    else if (c instanceof JList)
    {
      Object value = ((JList) c).getSelectedValue();

      // When nothing is selected, the old value is kept rather than cleared.
      if (value != null)
        propsToUse.put(propsKey, value);
    }

    else if (c instanceof JComboBox)
    {
      Object value = ((JComboBox) c).getSelectedItem();

      // Combo entries that start with "<" are treated as placeholders. A placeholder or no
      // selection removes the key, so the placeholder text is never stored.
      if ((value != null) && !value.toString().startsWith("<"))
        propsToUse.put(propsKey, value);
      else
      {
        propsToUse.remove(propsKey);
      }
    }

    else if (c instanceof CalendarPanel)
    {
      Long value = new Long(((CalendarPanel) c).getTimeInMillis());

      if (value != null)
        propsToUse.put(propsKey, value.toString());
    }

  }

  private Hashtable fWidgetTable;

}
