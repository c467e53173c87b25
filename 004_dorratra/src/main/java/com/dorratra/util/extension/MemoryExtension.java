/*
 * Holds an extension whose jar is copied into memory, reading its name, type, version,
 * dependencies, plug-ins and localized resources from the jar's main manifest attributes. Both
 * constructors pass the manifest to the base class first and then to initialize. The ObjectInput
 * constructor rebuilds the same state from the serialized in-memory jar, which is the only thing
 * writeExternal writes. The class loader is created only when IExtension_setParentClassLoader is
 * called, so it stays null until then. The remaining methods answer the extension and
 * topological-sort interfaces from the stored fields.
 */
package com.dorratra.util.extension;

import com.dorratra.util.StringUtils;
import com.dorratra.util.adt.AttributesStringDictionaryReader;
import com.dorratra.util.adt.IStringDictionaryReader;
import com.dorratra.util.exception.UnexpectedExceptionError;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.io.IConstructorExternalizable;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

public class MemoryExtension extends AExtension implements IConstructorExternalizable
{
	private final InMemoryJarFile	fJarFile;
	private String				  	fName;
	private String				  	fClassloaderKey;
	private String					fType;
	private int						fVersion;
	/**
	 * Dependency names parsed from the comma-separated manifest value; a fixed-size list, empty
	 * when the attribute is absent.
	 */
	private List					fDependencies;
	private MultipleResourceBundleStringLocalizer fExtensionLocalizer;
	private List					fPluginList;
	private ClassLoader				fParentLoader;
	private IStringDictionaryReader	fAttributesReader;
	private ClassLoader				fClassLoader;
	/**
	 * Set by the topological sorter through ITopologicalSort_setRank; it is 0 until then and is
	 * not written by writeExternal.
	 */
	private int						fRank;

	public MemoryExtension(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super();
		// Reads the single object writeExternal wrote; every other field is derived from it below.
		fJarFile = (InMemoryJarFile)in.readObject();
		try 
		{ 
			super.initialize(fJarFile.getName(), fJarFile.getMainAttributes());
			// No feedback channel exists on this path, and this class's own loader is passed as
			// the parent used when building the localizer.
			initialize(null, this.getClass().getClassLoader());
		} 
		catch (InvalidExtensionException e)
		{
			// Deserialization cannot declare InvalidExtensionException, so a manifest that fails
			// validation here surfaces as an unchecked UnexpectedExceptionError.
			throw new UnexpectedExceptionError(e);
		}
	}
	
	public MemoryExtension(JarFile jarFile, IModuleFeedbackChannel feedback, ClassLoader parentClassLoader) throws IOException, InvalidExtensionException
	{
		super();
		fJarFile = new InMemoryJarFile(jarFile);
		// The base class gets the original jar's name but the in-memory copy's attributes, so
		// later attribute lookups read the copy.
		super.initialize(jarFile.getName(), fJarFile.getMainAttributes());
		initialize(feedback, parentClassLoader);
	}

	private void initialize(IModuleFeedbackChannel feedback, ClassLoader parentClassLoader) throws InvalidExtensionException
	{
		// Name and plug-in list are required and throw InvalidExtensionException when missing; the
		// classloader key, type and localized resource list may be absent and are then passed on
		// as null.
		fName                   = getMainAttributeValueOrThrow("com-wily-Extension-Name");     
		fClassloaderKey			= getMainAttributeValue("com-wily-Extension-Classloader-Key");
		fType                   = getMainAttributeValue("com-wily-Extension-Type");     
		
		String commaSeparatedDependencies = getMainAttributeValue("com-wily-Extension-depends-on");
		// A missing attribute gives an empty array rather than null, so IExtension_getDependencies
		// returns an empty array for an extension with no dependencies.
		String[] deps = 
			(commaSeparatedDependencies == null) ? new String[0] : StringUtils.parseAndTrimList(commaSeparatedDependencies, ",");
	    fDependencies           = Arrays.asList(deps);

		fVersion                = getValidatedVersion();

		fPluginList =
			buildPluginList(this, getMainAttributeValueOrThrow("com-wily-Extension-Plugins-List"));
		
	    fExtensionLocalizer = buildStringLocalizer(
				feedback,
				parentClassLoader,
				getMainAttributeValue("com-wily-Extension-Localized-Resource-List"));

		fAttributesReader =
			new AttributesStringDictionaryReader(fJarFile.getMainAttributes());			
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeObject(fJarFile);	
	}
	
	/*
	 * IExtension implementation 
	 */

	public String IExtension_getName()
	{
		return fName;
	}
	
    public void IExtension_setParentClassLoader(ClassLoader loader) throws InvalidExtensionException
	{
		// Each call builds a fresh InMemoryJarClassLoader over the same in-memory jar and replaces
		// any earlier loader.
		fParentLoader = loader;
		fClassLoader = new InMemoryJarClassLoader(fParentLoader, fJarFile);
	}

	public String IExtension_getClassloaderKey()
	{
		return fClassloaderKey;
	}

	public String IExtension_getType()
	{
		return fType;
	}

	public int IExtension_getVersion()
	{
		return fVersion;
	}

	public String IExtension_getSource()
	{
		return fJarFile.getName();			
	}

	public String[] IExtension_getDependencies()
	{
		// FYI: toArray with a parameter actually means "return me an array of the passed parameter's type"
		// so this really means "return me a String[]"
		return (String[]) fDependencies.toArray(new String[0]);
	}

	public ClassLoader IExtension_getClassLoader()
	{
		return fClassLoader;
	}	

	public IStringLocalizer IExtension_getStringLocalizer(IStringLocalizer fallback)
	{
		// A new wrapper is built on every call, pairing this extension's localizer with the
		// caller's fallback.
		return new ExtensionStringLocalizer(fExtensionLocalizer, fallback);
	}	

	public IPlugin[] IExtension_getFilteredPluginList(String pluginFilter)
	{
		return getFilteredPluginList(fPluginList, pluginFilter);
	}

	public IStringDictionaryReader IExtension_getAttributes()
	{
		// we support the notion of extensions having one or more custom key/value pairs in its manifest
		// that are not manifest versioning or plug-in related.
		return fAttributesReader;
	}


	/*
	 * ITopologicalSortNode implementation 
	 */
	 
	public String ITopologicalSortNode_getId()
	{
		// The sort identifies nodes by extension name, so other extensions' dependency lists must
		// use this same name to refer to it.
		return this.IExtension_getName();
	}
	
	public String[] ITopologicalSort_getDependencies()
	{
		return IExtension_getDependencies();
	}

	public int ITopologicalSort_getRank()
	{
		return fRank;
	}

	public void ITopologicalSort_setRank(int v)
	{
		fRank = v;
	}

}
