/*
 * Holds the manifest attribute keys, jar URL fragments, property names and empty arrays shared by
 * the extension loading code. JarExtension and JarExtensionProxy read manifests with these keys,
 * and JarURLPhysicalModule uses the URL and manifest path constants.
 */
package com.dorratra.util.extension;

public class KExtensionConstants
{

	/**
	 * System property naming a custom class loader. It overrides the manifest ClassLoader
	 * attribute.
	 */
	public static final String kCustomClassloaderSystemProperty = "com.dorratra.extension.classloader";
	public static final int kCurrentVersion = 0x0001; // 00.01
	public static final IExtension[] kZeroLengthExtensionArray = new IExtension[0];
	public static final IPlugin[] kZeroLengthPluginArray = new IPlugin[0];


	public static final String kExtensionNameKey = "com-wily-Extension-Name";
	public static final String kExtensionTypeKey = "com-wily-Extension-Type";
	public static final String kExtensionClassloaderKey = "com-wily-Extension-Classloader-Key";

	public static final String kExtensionDependsKey = "com-wily-Extension-depends-on";
	public static final String kExtensionVersionKey = "com-wily-Extension-Version";
	public static final String kExtensionLocalizedResourceListKey = "com-wily-Extension-Localized-Resource-List";
	public static final String kExtensionClassLoader = "com-wily-Extension-ClassLoader";

	public static final String kExtensionPluginsListKey = "com-wily-Extension-Plugins-List";
	public static final String kExtensionAssemblyContainer = "com-wily-Extension-Assembly-Container";


	/**
	 * Plugin keys are this prefix plus the plugin label and "-", as built by
	 * buildPluginAttributeKeyPrefix. A name suffix is then added, for label Foo ending in
	 * "Foo-Name".
	 */
	public static final String kPluginKeyPrefix = "com-wily-Extension-Plugin-";

	public static final String kPluginNameKeySuffix = "Name";
	public static final String kPluginTypeKeySuffix = "Type";
	public static final String kPluginVersionKeySuffix = "Version";
	public static final String kPluginEntryPointClassKeySuffix = "Entry-Point-Class";
	public static final String kManifestClassPathKey = "Class-Path";
	
	/**
	 * Static constants
	 */ 
	public static final String kExtensionClassSeparator = ",";
	/**
	 * Manifest Class-Path entries are separated by spaces.
	 */
	public static final String kClassPathSeparator = " ";
	public static final String kManifestSetKeyValueSeparator = "=";

	public static final String kJarExtensionName = ".jar";
	/**
	 * Example: "file:/x/a.jar" gets this header and, having no '!', the tail, giving
	 * "jar:file:/x/a.jar!/".
	 */
	public static final String kJarURLHeaderString = "jar:";
	public static final String kJarURLTailString = "!/";


	/**
	 * Matched case-insensitively against jar entry names when the connection yields no manifest.
	 */
	public static final String kJarManifestPath = "META-INF/MANIFEST.MF";

	public static final String kReleaseAttribute = "com-wily-Release";
	public static final String kBuildAttribute = "com-wily-Build";

	public static final String kUnknownRelease = "<Unknown Release>";
	public static final String kUnknownBuild = "<Unknown Build>";
	
	/**
	 * Its presence in the manifest, whatever its value, selects the weaving class loader.
	 */
	public static final String kAspectJar = "com-wily-Extension-AspectJar";
	
	/**
	 * Needs a non-null plugin, because its label is read.
	 */
	public static String buildPluginAttributeKeyPrefix(IPlugin plugin)
	{
		return kPluginKeyPrefix + plugin.IPlugin_getLabel() + "-";	
	}

	
}
