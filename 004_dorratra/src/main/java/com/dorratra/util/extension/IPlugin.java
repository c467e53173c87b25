package com.dorratra.util.extension;

import com.dorratra.util.adt.IStringDictionaryReader;

/**
 * Interface to a plugin.
 */
public interface IPlugin
{
    /** Get the label that appears in the list of plugins. */
    String IPlugin_getLabel();

    /** Get the unique name of the plugin within the extension. */
    String IPlugin_getName();

    /** Get the type of this plugin. */
    String IPlugin_getType();

    /** Return the version of this plugin */
    int IPlugin_getVersion();

    /** Get the entrypoint class name of the plugin. */
    String IPlugin_getEntryPointClassName();

    /** get the extension that owns this plugin */
    IExtension IPlugin_getOwningExtension(); 

    /**
     * Returns the name/value attribute list for this 
     * plugin along with the values in the extension for 
     * inherited attributes that this plugin doesn't override.
     * 
     * @return string dictionary of attributes.
     */
    IStringDictionaryReader IPlugin_getAttributes();
}
