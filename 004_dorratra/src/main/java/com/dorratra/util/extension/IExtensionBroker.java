package com.dorratra.util.extension;

/**
 * Extension broker class for filtering extensions and plugins. 
 */
public interface IExtensionBroker 
{
    /**
     * Filter the extension list by type.
     * 
     * @param typeCaseInsensitive the type. Use * for all.
     * 
     * @return the array (never null) of fully-loaded extensions that satisfy the filter criteria.
     */
    public IExtension[] IExtensionBroker_getFilteredExtensionList(String typeCaseInsensitive);

    
    /**
     * Return a list of all plugins matching the given extension type string 
     * and plugin type string.
     * <P> 
     * If either the extension type or plugin type is Constants.kCaseInsensitiveStarKey,
     * then return all extensions and all plugins respectively.
     * 
     * @param extensionTypeCaseInsensitive Extension type or Constants.kCaseInsensitiveStarKey
     * @param pluginTypeCaseInsensitive Plugin type or Constants.kCaseInsensitiveStarKey
     * 
     * @return a list of filtered plugins from the filtered extensions.
     */
    public IPlugin[] IExtensionBroker_getFilteredPluginList(String extensionTypeCaseInsensitive, String pluginTypeCaseInsensitive);
}
