/*
 * Wraps a jar file as a loadable extension. The constructor opens the jar, reads its manifest main
 * attributes and takes the type, version, class loader key and plugin list from them, throwing
 * InvalidExtensionException when the jar cannot be read. No class loader or localizer exists until
 * IExtension_setParentClassLoader is called, and IExtension_getClassLoader asserts on it, so that
 * call must come first. A manifest holding the aspect-jar key gets a reflectively built weaving
 * loader over the aspect jar and this jar. Otherwise the transitive manifest Class-Path goes to a
 * custom loader or to an all-permissions URLClassLoader.
 */
package com.dorratra.util.extension;

import com.dorratra.util.adt.AttributesStringDictionaryReader;
import com.dorratra.util.adt.IStringDictionaryReader;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.jar.Attributes;

public class JarExtension extends AExtension
{
	/**
	 * Relative path resolved against the extension jar's directory. It is used whenever the
	 * manifest names no aspect jar that exists, and its own existence is not checked.
	 */
	private static final String kAspectJarDefaultName = "aspect" + File.separatorChar + "WilyPerstAspects.jar";

	private final IModuleFeedbackChannel fFeedback;
	private final ExtendedFile fTargetFile;
	private final JarURLPhysicalModule	fJarModule;
	private final Attributes fMainAttributes;
	private final IStringDictionaryReader fAttributesReader;
	/**
	 * Stays null until IExtension_setParentClassLoader runs.
	 */
	private ClassLoader fClassLoader;

	/**
	 * Extension identification attributes
	 */
	private final String fName;
	/**
	 * Never null after construction, because a missing manifest value becomes the empty string.
	 */
	private String fClassloaderKey;
	private final String fType;
	/**
	 * Fixed-size list backed by the dependencies array given to the constructor.
	 */
	private final List fDependencies;
	private final int fVersion;
	private MultipleResourceBundleStringLocalizer fExtensionLocalizer;
	/**
	 * Contained plugins
	 */
	private final List fPluginList;

	/**
	 * Written and read only by the topological sorter; it is 0 until set.
	 */
	private int fSortRank;

	/**
	 * target must be non-null (asserted), and dependencies must be non-null for Arrays.asList.
	 */
	public JarExtension(String name, String[] dependencies, IModuleFeedbackChannel feedback, ExtendedFile target) throws InvalidExtensionException {
		super();
		Assertion.wilyAssert(target != null);
		fFeedback =feedback;
		fTargetFile = target;
		fName = name;
		fDependencies = Arrays.asList(dependencies);
		try {
			// A jar without a manifest also lands in this catch, because JarURLPhysicalModule
			// throws IOException when it finds none.
			fJarModule = new JarURLPhysicalModule(fTargetFile.toURL());
		} catch( IOException ioe) {
			throw new InvalidExtensionException( new FormattedLocalizableMessage("Extension_Invalid_Jar_File_Message", new String[]{fTargetFile.getAbsolutePath()}));
		}
		fMainAttributes = fJarModule.getManifest().getMainAttributes();
		super.initialize(fTargetFile.getAbsolutePath(), fMainAttributes);
		
		fAttributesReader = new AttributesStringDictionaryReader(fMainAttributes);

		// Type and plugin list are required attributes, while the class loader key is optional.
		fType = this.getMainAttributeValueOrThrow(KExtensionConstants.kExtensionTypeKey);
		fVersion = getValidatedVersion();
		
		fClassloaderKey = getMainAttributeValue( KExtensionConstants.kExtensionClassloaderKey);
		if( fClassloaderKey == null ) {
			fClassloaderKey="";
		}
		// The plugin list is built with this extension as owner, so plugins exist before any class
		// loader does.
		fPluginList = buildPluginList( this, this.getMainAttributeValueOrThrow( KExtensionConstants.kExtensionPluginsListKey));
		getFeedback().debug("candidate jar file " + fTargetFile.getAbsolutePath() + " is an extension");
	}
/**
 * Creates a named delegating class loader over the aspect jar and this extension jar.
 * The aspect jar is taken from the com-wily-Extension-AspectJar attribute, relative to the
 * extension jar's directory; when it is empty, "default" or missing, the default aspect jar is used.
 */
	private ClassLoader createWeavingClassLoader( final ClassLoader parent) throws InvalidExtensionException {
		// Example: with the attribute "lib/asp.jar" and target /ext/a.jar, the loader uses
		// /ext/lib/asp.jar if it exists. Otherwise it uses the default under /ext/aspect.
		String aspectJarLoc = fMainAttributes.getValue( KExtensionConstants.kAspectJar);
		File aspectJar = null;
		if( aspectJarLoc != null && !aspectJarLoc.equals("") && !aspectJarLoc.equals("default")) {
			aspectJar = new File( fTargetFile.getParentFile(), aspectJarLoc);
			if( !aspectJar.exists() ) {
				aspectJar = null;
			}
		}
		if( aspectJar == null) {
			aspectJar = new File( fTargetFile.getParentFile(), kAspectJarDefaultName);
		}

		// Build the class path.
		URL[] classpath;
		try {
			classpath = new URL[] {
					aspectJar.toURL(),
					fTargetFile.toURL()
				};
		} catch (IOException e2) {
			throw new InvalidExtensionException( new FormattedLocalizableMessage( "Extension_Invalid_Jar_File_Message", new String[]{ fTargetFile.getAbsolutePath()}));
		}
		
			
		// Now, create our classloader.
		try {
			// The loader class is found by name through this class's own loader. Any failure in
			// lookup, constructor match or instantiation is logged and reported as an invalid jar.
			Class clsLoader = Class.forName( "com.dorratra.persistence.perst.DelegatingNamedClassLoader");
			// Matches a (String, URL[], ClassLoader) constructor. The Class values are filled
			// lazily into the static cache fields.
			Constructor constructor = clsLoader.getConstructor( new Class[]{ stringClass == null ? ( stringClass = classForName( "java.lang.String"  )) : stringClass ,urlArrayClass == null ? ( urlArrayClass = classForName( "[Ljava.net.URL;"  )) : urlArrayClass,classLoaderClass == null ? ( classLoaderClass = classForName( "java.lang.ClassLoader"  )) : classLoaderClass});
			// The extension name becomes the loader's name, with the aspect jar listed before this
			// jar in its class path.
			ClassLoader loader = (ClassLoader) constructor.newInstance( new Object[]{fName, classpath, parent});
			return loader;

		} catch( Exception e1) {
			getFeedback().error( "Failed creating weaving classloader!", e1);
			throw new InvalidExtensionException( new FormattedLocalizableMessage( "Extension_Invalid_Jar_File_Message", new String[]{ fTargetFile.getAbsolutePath()}));
		}
	}
	private ClassLoader createClassLoader( URL[] classpath, ClassLoader parent) {
		// A null result means no custom loader was configured or it could not be built.
		ClassLoader result = createCustomClassLoader( classpath, parent);
		if( result == null ) {
			// Grants AllPermission to every class loaded from the class path.
			result = new AllPermissionsClassLoader( classpath, parent);
		}
		return result;
	}
	private ClassLoader createCustomClassLoader( URL[] classpath, ClassLoader parent) {
		ClassLoader loader = null;
		// First, try the system property
		String loaderPath = System.getProperty( KExtensionConstants.kCustomClassloaderSystemProperty, getMainAttributeValue( KExtensionConstants.kExtensionClassLoader));
		if( loaderPath != null ) {
			try {
				// Resolved and initialized through the parent loader, so the custom class must be
				// visible from there.
				Class loaderClass = Class.forName( loaderPath, true, parent);
				Constructor constructor = loaderClass.getConstructor( kClassLoaderParameterTypes);
				Object[] arguments = new Object[] { classpath, parent};
				loader = (ClassLoader) constructor.newInstance( arguments);
				getFeedback().info( "Created loader");
			} catch( InvocationTargetException ite) {
				Throwable t = ite.getTargetException();
				getFeedback().verbose( t);
			}catch( Throwable t) {
				getFeedback().verbose( t);
			}
		}
		return loader;
	}
public void IExtension_setParentClassLoader(ClassLoader parentClassLoader) throws InvalidExtensionException {
	// The key's presence alone picks the weaving path. An empty or "default" value then means the
	// default aspect jar.
	if( fMainAttributes.containsKey( new Attributes.Name( KExtensionConstants.kAspectJar))) {
		// Will again explode with InvExc
		fClassLoader = createWeavingClassLoader( parentClassLoader);
	} else {
		URL[] classpathArray = null;
		try {
			// Collects this jar plus every jar reachable through manifest Class-Path entries. An
			// unreadable entry fails the whole extension.
			classpathArray = getRecursiveUniqueClassPath(fJarModule.getURL());
		} catch (IOException e) {
			throw new InvalidExtensionException(new FormattedLocalizableMessage("Extension_Invalid_Jar_File_Message", new String[]{fTargetFile.getAbsolutePath()}));
		}
		fClassLoader = createClassLoader( classpathArray, parentClassLoader);
	}

	// Create the string localizer from the manifest's localized resource list
	fExtensionLocalizer = buildStringLocalizer( fFeedback, fClassLoader, getMainAttributeValue( KExtensionConstants.kExtensionLocalizedResourceListKey));
}
	public ClassLoader IExtension_getClassLoader() {
		return getExtensionClassLoader();
	}
	public IPlugin[] IExtension_getFilteredPluginList(final String pluginFilter) {
		return getFilteredPluginList( fPluginList, pluginFilter);
	}
	public String IExtension_getName() {
		return fName;
	}
	public String IExtension_getClassloaderKey() 
	{
		return fClassloaderKey;
	}
	public int IExtension_getVersion() {
		return fVersion;
	}
	public String IExtension_getSource() {
		// The canonical path, unlike the absolute paths used in error messages.
		return fTargetFile.safeGetCanonicalPath();
	}
	/**
	 * Returns a localizer using fallback as the root.
	 */
	public IStringLocalizer IExtension_getStringLocalizer( final IStringLocalizer fallback) 
	{
		// fExtensionLocalizer is null until IExtension_setParentClassLoader has run.
		return (IStringLocalizer) new ExtensionStringLocalizer( fExtensionLocalizer, fallback);
	}
	public String IExtension_getType() {
		return fType;
	}
	public String[] IExtension_getDependencies() 
	{
		// Returns a new array on each call, so callers cannot alter the stored list.
		return (String[]) fDependencies.toArray( new String[0]);
	}
	public IStringDictionaryReader IExtension_getAttributes() 
	{
		return fAttributesReader;
	}

	/**
	 * @return Returns the fFeedback.
	 */
	private IModuleFeedbackChannel getFeedback() {
		return fFeedback;
	}
	/**
	 * Exposes the live manifest Attributes to the package as a Map.
	 */
	Map getMainAttributes() 
	{
		return fMainAttributes;
	}
	
	
	private ClassLoader getExtensionClassLoader() {
		// Fails when IExtension_setParentClassLoader has not been called yet.
		Assertion.wilyAssert(fClassLoader != null);
		return fClassLoader;
	}
	/**
	 * Depth-first walk that keeps the first visit of each URL. Example: A lists B and C, and B
	 * lists C. Pop A and push B and C, then pop C, then pop B, whose C is already known, giving
	 * [A, C, B].
	 */
	private final URL[] getRecursiveUniqueClassPath(URL selfURL) throws IOException, MalformedURLException {
		// Walk the manifest class paths of the jars, collecting each jar once
		List deepResultList = new ArrayList();
		Stack stack = new Stack();
		// Push the first item onto our stack, which will grow as we poke into each jar.
		stack.push( selfURL);
		while (!stack.empty()) {
			URL jarFile = (URL) stack.pop();
			if (!deepResultList.contains(jarFile)) {
				deepResultList.add(jarFile);
				URL[] cp = (new JarURLPhysicalModule(jarFile)).getClassPath();
				for (int y = 0; y < cp.length; y++) {
					// This skips known URLs early. A URL can still be pushed twice before its
					// first visit, and the contains check on pop filters that out.
					if (!deepResultList.contains(cp[y]))
						stack.push(cp[y]);
				}
			}
		}
		// now should be uniquified and shallow cpath for this extension jar
		return ( URL[]) deepResultList.toArray( new URL[deepResultList.size()]);
	}
	/**
	 * The extension name serves as the sort id, so dependency names must match other extensions'
	 * names.
	 */
	public String ITopologicalSortNode_getId() {
		return IExtension_getName();
	}
	public String[] ITopologicalSort_getDependencies() {
		return IExtension_getDependencies();
	}
	public int ITopologicalSort_getRank() {
		return fSortRank;
	}
	public void ITopologicalSort_setRank(int rank) {
		fSortRank = rank;
	}

	/**
	 * Parameter types of the constructor a custom loader must declare. The cache fields below have
	 * no initializers, so values assigned here during class initialization are kept.
	 */
	private static final Class[] kClassLoaderParameterTypes = new Class[] { JarExtension.urlArrayClass == null ? ( JarExtension.urlArrayClass = classForName( "[Ljava.net.URL;"  )) : JarExtension.urlArrayClass,JarExtension.classLoaderClass == null ? ( JarExtension.classLoaderClass = classForName( "java.lang.ClassLoader"  )) : JarExtension.classLoaderClass};
	private static final class AllPermissionsClassLoader extends URLClassLoader {
		/**
		 * One shared collection containing AllPermission, returned for every code source.
		 */
		private static final Permissions permissions = new Permissions();
		static {
			permissions.add( new AllPermission());
		}
		private AllPermissionsClassLoader(URL[] classpath, ClassLoader parent) {
			super( classpath, parent);
		}
		protected PermissionCollection getPermissions( CodeSource codesource) 
		{
			return permissions;
		}
	}
	/**
	 * Lazily filled caches for the reflective constructor lookups.
	 */
	static Class urlArrayClass;
	static Class classLoaderClass;
	static Class stringClass;
	/**
	 * ClassNotFoundException becomes a NoClassDefFoundError, which is then thrown unchecked.
	 */
	static Class classForName(String className) {
		try {
			try {
	
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
	
				throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * The cast to T is erased, so any Throwable is thrown without being declared. The return type
	 * only lets callers write "throw rethrow(t)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T)thrown;
	}
}
