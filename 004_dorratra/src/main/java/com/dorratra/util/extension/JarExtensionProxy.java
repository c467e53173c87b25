/*
 * Gives a light view of a jar extension for dependency ordering, reading only name, dependencies
 * and type from the manifest. IExtensionProxy_newInstance later builds the full JarExtension from
 * the same file, passing on the name and dependencies, and sets its parent class loader. Equality
 * and hash code depend on the name alone, so two jars declaring one name count as the same
 * extension.
 */
package com.dorratra.util.extension;

import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.text.FormattedLocalizableMessage;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;

public class JarExtensionProxy implements IExtensionProxy 
{
	
	private final ExtendedFile fTargetFile;

	private final JarURLPhysicalModule	fJarModule;
	private final String fName;
	private final List fDependencies;
	private final String fType;
	/**
	 * Rank assigned by the topological sorter.
	 */
	private int fRank;

	public JarExtensionProxy( ExtendedFile targetFile) throws InvalidExtensionException 	{
		super();
		fTargetFile = targetFile;
		try {
			fJarModule = new JarURLPhysicalModule(fTargetFile.toURL());
		} catch( IOException ioe)  {
			throw new InvalidExtensionException( "Invalid jar file", ioe,  new FormattedLocalizableMessage( "Extension_Invalid_Jar_File_Message", new String[]{ fTargetFile.getAbsolutePath()}));
		}

		// Check the attributes we need to proxy for...
		fName = getMainAttributeValueorThrow( KExtensionConstants.kExtensionNameKey);
		
		String commaSeparatedDependencies = getMainAttributeValue( KExtensionConstants.kExtensionDependsKey);		
		// A missing depends-on attribute means no dependencies rather than an error.
		String[] deps = ( commaSeparatedDependencies == null) ? new String[0] : StringUtils.parseAndTrimList(commaSeparatedDependencies, ",");
		
		fDependencies = Arrays.asList( deps);
		// The type is optional here and may be null, although JarExtension requires it.
		fType = getMainAttributeValue( KExtensionConstants.kExtensionTypeKey);
	}
	public String IExtensionProxy_getName() {
		return fName;
	}
	public String[] IExtensionProxy_getDependencies() {
		return ( String[]) fDependencies.toArray( new String[0]);
	}
	public String IExtensionProxy_getType() {
		return fType;
	}
	public IExtension IExtensionProxy_newInstance( IModuleFeedbackChannel feedback, ClassLoader parentClassLoader) throws InvalidExtensionException {
		// Re-opens the jar and re-reads the manifest, and the new extension gets this proxy's
		// parsed dependency list.
		JarExtension extension = new JarExtension( fName, IExtensionProxy_getDependencies(), feedback, fTargetFile);
		// Must follow construction because the extension has no class loader until it is given a
		// parent.
		extension.IExtension_setParentClassLoader( parentClassLoader);
		return extension;
	}
	Attributes getMainAttributes() {
		// Each lookup goes through the module's stored manifest, not a copy taken at construction.
		return fJarModule.getManifest().getMainAttributes();
	}
	private String getMainAttributeValueorThrow( String key) throws InvalidExtensionException{
		String value = getMainAttributes().getValue(key);
		if ( value == null)
			throw new InvalidExtensionException( new FormattedLocalizableMessage("Extension_Missing_Required_Manifest_Attribute_Message", new String[]{ fName, fTargetFile.getAbsolutePath(),key}));
		else
			return value;
	}
	private String getMainAttributeValue( String key) {
		String value = getMainAttributes().getValue(key);
		return value;
	}
	/**
	 * Compares names only, matching hashCode.
	 */
	public boolean equals(Object obj) {
		JarExtensionProxy other = (JarExtensionProxy)obj;
		if( other.IExtensionProxy_getName().equals(fName))
			return true;
		return false;
	}
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Jar File Extension -");
		sb.append(fName);
		sb.append( "Located at -" + fTargetFile.getAbsolutePath());
		return sb.toString();
	}
	public int hashCode() {
		return fName.hashCode();
	}
	/**
	 * Name and dependency names are the graph keys for the topological sort.
	 */
	public String ITopologicalSortNode_getId() {
		return this.IExtensionProxy_getName();
	}
	public String[] ITopologicalSort_getDependencies() {
		return IExtensionProxy_getDependencies();
	}
	public int ITopologicalSort_getRank() {
		return fRank;
	}
	public void ITopologicalSort_setRank(int rank) {
		fRank = rank;
	}
}
