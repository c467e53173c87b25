package com.dorratra.util.extension;

import com.dorratra.util.adt.AttributesStringDictionaryReader;
import com.dorratra.util.adt.IStringDictionaryReader;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.wilyassert.Assertion;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;

/**
 * Plug-ins provide a specific instance of implementing the functionality
 * provided by an abstract plug-in type.  This class encapsulates the plug-in 
 * meta data - the structured information that an extension developer provides 
 * about the nature of the way their plug-in implements the notion of a 
 * particular plug-in type.
 * <p> 
 * Implementation note: the plug-in's attributes are copied out of the owning
 * manifest's attributes, keeping only those that carry this plug-in's key prefix.
 */
class Plugin implements IPlugin
{
	private final String	fLabel;
	private final Attributes  fAttributeMap; 
	private final IExtension	fOwningExtension;
				
	// a plug-in's name is used to distinguish between similar types of plug-ins that
	// implement differing behavior.
	private final String		fName;
	
	// a plug-in's type is used by a client to simplify the building of a list of plug-ins that
	// support a particular type.
	private final String		fType;

	private final int			fVersion;


	private final String			fEntryPointClassName;
	private final IStringDictionaryReader	fAttributesReader;
	
	
	/*
	 * ------------------------------------------------------------------------
	 * Plugin Public Constructors 
	 * ------------------------------------------------------------------------
	 */

	public Plugin(IExtension owningExtension, Attributes attributeMap, String label) throws InvalidExtensionException
	{
		// The label and map are set before the reader is built because buildAttributes derives its
		// prefix from this object.
		this.fLabel	= label; 
		this.fAttributeMap = attributeMap;
		this.fOwningExtension	= owningExtension;
		
		this.fAttributesReader = new AttributesStringDictionaryReader(buildAttributes());

	    // Each required key is looked up with the prefix already removed, so "Name" matches the
	    // manifest key prefix + "Name".
	    this.fName					= getPluginAttributeValueOrThrow("Name");
	    this.fType					= getPluginAttributeValueOrThrow("Type");
	    this.fVersion               = loadVersion();
	    this.fEntryPointClassName	= getPluginAttributeValueOrThrow("Entry-Point-Class");
	}

	private int loadVersion() throws InvalidExtensionException
	{
		String value = getPluginAttributeValueOrThrow("Version"); 
		int result;
		try 
		{
			// Only a plain decimal int is accepted; text such as "1.0" or a value outside the int
			// range fails here.
			result = Integer.parseInt(value);
		} 
		catch (NumberFormatException nfe)
		{
			// The plug-in name is already set when this runs, so it can appear in the message.
			throw new InvalidExtensionException(
				"invalid plug-in version: " + value,
				new FormattedLocalizableMessage(
					"Extension_Invalid_Plugin_Version_Message",
					this.IPlugin_getOwningExtension().IExtension_getSource(),
					this.IPlugin_getOwningExtension().IExtension_getName(),
					this.IPlugin_getName(),
					value));
		} 
		return result;
	}
	


	/*
	 * ------------------------------------------------------------------------
	 * Plugin Getters and Setters 
	 * ------------------------------------------------------------------------
	 */

	private String getLabel()
	{
		return this.fLabel;
	}

	private String getName()
	{
		return this.fName;
	}

	private String getType()
	{
		return this.fType;
	}

	private int getVersion()
	{
		return fVersion;
	}

	private String getEntryPointClassName()
	{
		return this.fEntryPointClassName;
	}	

	private IStringDictionaryReader getAttributesReader()
	{
		// we support the notion of extensions having one or more custom key/value 
		// pairs in its manifest that are not manifest versioning or plug-in related.
		Assertion.wilyAssert(this.fAttributesReader != null);
		return this.fAttributesReader;
	}


	/*
	 * Plugin helper methods
	 */ 
	
	private Attributes buildAttributes()
	{
		// Keys are compared case-insensitively, as manifest attribute names are. For example, with
		// prefix "p1-", key "P1-Name" is stored as "Name"; a key equal to the prefix alone would
		// give an empty name, which Attributes.Name rejects.
		String lowerCasePrefix = KExtensionConstants.buildPluginAttributeKeyPrefix(this).toLowerCase();
		Attributes result = new Attributes();

		Set entrySet = fAttributeMap.entrySet();
		Iterator entries = entrySet.iterator();
		while (entries.hasNext())
		{
			Map.Entry current = (Map.Entry) entries.next();
			String currentKey = ((Attributes.Name) current.getKey()).toString();
			String lowerCaseKey = currentKey.toLowerCase();
			if (lowerCaseKey.startsWith(lowerCasePrefix))
			{
				// The original key text is cut by the prefix length, keeping the suffix's own
				// case.
				Attributes.Name internalKey = new Attributes.Name(currentKey.substring(lowerCasePrefix.length()));
				result.put(internalKey, current.getValue());
			}
		}
		
		return result;
	}

	private String getPluginAttributeValue(String key)
	{
		return getAttributesReader().getValue(key);
	}

	/**
	 * Fails with both a plain and a localizable message naming the extension source and the
	 * missing key.
	 */
	private String getPluginAttributeValueOrThrow(String key) throws InvalidExtensionException
	{
		String result = this.getPluginAttributeValue(key);
		if (result == null)
		{
			throw new InvalidExtensionException(
				"missing manifest attribute: " + key,
				new FormattedLocalizableMessage(
					"Extension_Missing_Plugin_Manifest_Attribute_Message",
					this.IPlugin_getOwningExtension().IExtension_getSource(),
					this.IPlugin_getOwningExtension().IExtension_getName(),
					key));
		}
		return result;
	}






	// ------------------------------------------------------------------------
	// IPlugin Implementation
	// ------------------------------------------------------------------------

	
	
	

	public String IPlugin_getName()
	{
		return getName();	
	}

	public IExtension IPlugin_getOwningExtension()
	{
		return this.fOwningExtension;
	}
	
	public String IPlugin_getType()
	{
		return getType();
	}

	public String IPlugin_getEntryPointClassName()
	{
		return this.getEntryPointClassName();
	}

	public IStringDictionaryReader IPlugin_getAttributes()
	{
		// we support the notion of extensions having one or more custom key/value pairs in its manifest
		// that are not manifest versioning or plug-in related.
		return this.getAttributesReader();
	}

	public String IPlugin_getLabel()
	{
		return this.getLabel();
	}
	
	public int IPlugin_getVersion()
	{
		return getVersion();
	}

}
