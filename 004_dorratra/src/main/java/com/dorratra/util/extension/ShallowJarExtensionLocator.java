package com.dorratra.util.extension;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * ShallowJarExtensionLocator looks at the jar files directly inside a given
 * directory (without descending into subdirectories) and creates an extension
 * proxy for each jar that is a legal extension.  Jars that are not legal
 * extensions are reported to the feedback channel and skipped.
 */
public final class ShallowJarExtensionLocator implements IExtensionLocator
{
	private final IModuleFeedbackChannel	fFeedback;
	private final ExtendedFile 				fDirectory;

	public ShallowJarExtensionLocator(IModuleFeedbackChannel feedback, IStringLocalizer localizer, ExtendedFile directoryWithJars)
	{
		super();
		Assertion.wilyAssert(feedback != null);
		Assertion.wilyAssert(directoryWithJars != null);
		Assertion.wilyAssert(directoryWithJars.isDirectory());
		fFeedback = feedback;
		fDirectory = directoryWithJars;
	}
		
	private final IModuleFeedbackChannel getFeedback()
	{
		return fFeedback;
	}
	
	/**
	 * One bad jar never stops the scan: each failure is reported and that jar is skipped. Order
	 * follows listFiles, which is unspecified.
	 */
	public IExtensionProxy[] IExtensionLocator_locateExtensionProxies()
	{
		List extensionProxies = new ArrayList();
		
		File[] jars = fDirectory.listFiles(new JarFilenameFilter());
		for (int x = 0; x < jars.length; x++)
		{
			ExtendedFile jar = new ExtendedFile(jars[x].getPath());
			try
			{
				IExtensionProxy jarExtensionProxy = new JarExtensionProxy(jar);
				extensionProxies.add(jarExtensionProxy);
			}
			catch (InvalidExtensionException ioe)
			{
				getFeedback().error("Candidate jar file " + jar + " is not a legal extension: " + ioe);
				getFeedback().debug(ioe);
			}
			catch (Throwable t) 		
			{
				getFeedback().error("Unexpected exception while loading candidate jar file " + jar, t);
			}
	    } 
	    // listFiles returns null if the directory cannot be read, which makes the loop above
	    // throw.
	    return (IExtensionProxy[]) extensionProxies.toArray(new IExtensionProxy[extensionProxies.size()]);
	}
	
	


	private static class JarFilenameFilter implements FilenameFilter
	{
		public boolean accept(File dir, String name)
		{
			// Matching is case-sensitive, so names ending in ".JAR" are ignored.
			return name.endsWith(".jar");
		}
	}
}
