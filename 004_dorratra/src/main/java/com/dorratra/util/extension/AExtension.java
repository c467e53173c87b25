package com.dorratra.util.extension;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;

/**
 * Contains a few common methods that are required by all extension implementations.
 */
public abstract class AExtension implements IExtension 
{
  private Attributes fAttributeMap;
  private String fName;
  private String fURL;

  /**
   * Initialize the extension from its location and manifest attributes.
   */
  protected void initialize(String aExtensionURL, Attributes aAttributeMap)
        throws InvalidExtensionException
  {
    fAttributeMap = aAttributeMap;
    fURL = aExtensionURL;
    // Read after fAttributeMap and fURL are set, because getMainAttributeValueOrThrow uses both.
    // If the name is missing, fName is still null in the error message.
    fName = getMainAttributeValueOrThrow("com-wily-Extension-Name");
  }

  /**
   * Gets an attribute or throws InvalidExtensionException.
   */
  protected String getMainAttributeValueOrThrow(String aKey) throws InvalidExtensionException
  {
    // fAttributeMap is only set by initialize, so this needs initialize to have run first.
    String value = fAttributeMap.getValue(aKey);
    if (value == null)
    {
      throw new InvalidExtensionException(new FormattedLocalizableMessage(
            "Extension_Missing_Required_Manifest_Attribute_Message", new String[]{fName, fURL, aKey}));
    }

    return value;
  }

  /**
   * Returns an attributes value.
   */
  protected String getMainAttributeValue(String aKey)
  {
    String value = fAttributeMap.getValue(aKey);
    return value;
  }

  /**
   * Gets the version and verifies that it's supported.
   */
  protected int getValidatedVersion() throws InvalidExtensionException
  {
    String value = getMainAttributeValueOrThrow("com-wily-Extension-Version");
    int result = 0;
    try
    {
      result = Integer.parseInt(value);
    }
    catch (NumberFormatException nfe)
    {
      throw new InvalidExtensionException("invalid extension version: " + value, 
            new FormattedLocalizableMessage("Extension_Invalid_Extension_Version_Message",
            new String[]{IExtension_getSource(), IExtension_getName(), value}));
    }

    // Only version 1 is accepted. For example, "2" parses but is rejected here, and "1.0" already
    // fails in parseInt.
    if (result != 1)
    {
      throw new InvalidExtensionException("unsupported extension version: " + result, 
            new FormattedLocalizableMessage("Extension_Unexpected_Extension_Version_Message",
            new String[]{IExtension_getSource(), IExtension_getName(), 
            String.valueOf(1), String.valueOf(result)}));
    }

    return result;
  }

  /**
   * Builds the List of extension entry points, can be used by subclasses to simplify there work.
   */
  protected List buildPluginList(IExtension aOwningExtension, String aPluginListString)
        throws InvalidExtensionException
  {
    List result = new ArrayList();
    //now get the entry points
    List pluginNameList = parseListStringIntoStringList(aPluginListString);
    for (Iterator pluginNamesIterator = pluginNameList.iterator(); pluginNamesIterator.hasNext();)
    {
      // Every plugin gets this extension as owner and the same manifest attributes; only the
      // plugin name differs.
      IPlugin plugin = new Plugin(this, fAttributeMap, (String) pluginNamesIterator.next());
      result.add(plugin);
    }
    return result;
  }

  /**
   * Takes the comma delimited list string and builds a list of strings of the individual
   * items in the list.
   */
  private List parseListStringIntoStringList(String aList)
  {
    // A null list string gives an empty list rather than null.
    List bag = new ArrayList();
    //if null then don't bother
    if (aList != null)
    {
      // Runs of commas yield no empty token, but blank entries survive as empty strings after
      // trim. For example, "a,,b" gives [a, b] and "a, ,b" gives [a, "", b].
      StringTokenizer tokenizer = new StringTokenizer(aList, ",");
      while (tokenizer.hasMoreTokens())
      {
        String token = tokenizer.nextToken().trim();
        bag.add(token);
      }
    }
    return bag;
  }

  /**
   * Builds a group of bundle resource names contained in a comma delimted string and 
   * creates a string localizer for strings from all bundles.
   */
  protected MultipleResourceBundleStringLocalizer buildStringLocalizer(
        IModuleFeedbackChannel aFeedbackChannel, ClassLoader aLoader, String aResourceNames)
  {
    List resourceList = parseListStringIntoStringList(aResourceNames);
    return new MultipleResourceBundleStringLocalizer(aFeedbackChannel, aLoader,
          (String[]) resourceList.toArray(new String[resourceList.size()]), false);
  }

  /**
   * Returns the plugins of the given list that have the given type.
   */
  protected IPlugin[] getFilteredPluginList(List aPluginList, String aPluginType)
  {
    List bag = new ArrayList();
    for (Iterator plugins = aPluginList.iterator(); plugins.hasNext();)
    {
      IPlugin plugin = (IPlugin) plugins.next();
      if (plugin.IPlugin_getType().equals(aPluginType))
      {
        bag.add(plugin);
      }
    }
    // The typed array argument makes toArray return an IPlugin[], so the cast succeeds.
    return (IPlugin[]) bag.toArray(KExtensionConstants.kZeroLengthPluginArray);
  }
}
