package com.dorratra.util.extension;

import com.dorratra.util.adt.IStringDictionaryReader;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.topologicalsort.ITopologicalSortNode;

/**
 * Extends ITopologicalSortNode, so extensions can be ordered by their dependencies.
 */
public interface IExtension extends ITopologicalSortNode
{
    // BEGIN IExtension public interface.
    void IExtension_setParentClassLoader(ClassLoader parentClassLoader) throws InvalidExtensionException;

    String IExtension_getName();
    /**
     * A separate key from the name, used to select the class loader.
     */
    String IExtension_getClassloaderKey();

    String IExtension_getType();
    int IExtension_getVersion(); 
    
    String IExtension_getSource();
    /**
     * Names of the extensions this one depends on, which feed the topological ordering.
     */
    String[] IExtension_getDependencies();
    /**
     * This loader is used by ExtensionUtilities to load plugin classes by name.
     */
    ClassLoader IExtension_getClassLoader();

    /**
     * If this extension contains resources (e.g. meta information) that are
     * internationalised then return an aggregate string localizer that holds
     * together the resources together with the parent string localizer.
     * 
     * If this extension does not contain resources, then the returned 
     * string localizer will be the given parent string localizer.
     * 
     * @param parentStringLocalizer the parent string localizer (can be null)
     * 
     * @return string localizer that holds together the resources in this extension
     * with the given parent string localizer.
     */
    IStringLocalizer IExtension_getStringLocalizer(IStringLocalizer parentStringLocalizer);

    /**
     * Returns a list of all plugins that match the given type string, or an empty array if no matching plugins 
     * exist.
     * <P>
     * If the type is Constants.kCaseInsensitiveStarKey, then return all plugins.
     * 
     * @param typeCaseInsensitive Plugin type or Constants.kCaseInsensitiveStarKey
     * 
     * @return a list of filtered plugins.
     */
    IPlugin[] IExtension_getFilteredPluginList(String typeCaseInsensitive);

    /**
     * Returns the name/value attribute list for this 
     * extension.
     * 
     * @return string dictionary of attributes.
     */
    IStringDictionaryReader IExtension_getAttributes();
    // END IExtension public interface.
}
