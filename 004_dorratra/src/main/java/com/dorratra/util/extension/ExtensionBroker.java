package com.dorratra.util.extension;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.topologicalsort.CycleExistsException;
import com.dorratra.util.topologicalsort.TopologicalSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Broker implementation that locates and loads extensions and provides
 * filtered lists of extensions and plugins.
 */
public class ExtensionBroker implements IExtensionBroker
{

  /**
   * Null until the first load. getExtensionsList triggers that load on first use.
   */
  private List fExtensionList = null;
  private final IModuleFeedbackChannel fFeedback;
  private final IStringLocalizer fLocalizer;
  private final IExtensionLocator fLocatorArray[];

  /**
   * Constructor for a single locator.
   */
  public ExtensionBroker(IExtensionLocator aLocatorArray, IModuleFeedbackChannel aFeedback, IStringLocalizer aLocalizer)
  {
    //this feedback and string localizer are the access channel given to all
    //extensions managed by us.
    this(new IExtensionLocator[]{aLocatorArray}, aFeedback, aLocalizer);
  }

  /**
   * Constructor for several locators, searched in order.
   */
  public ExtensionBroker(IExtensionLocator aLocatorArray[], IModuleFeedbackChannel aFeedback, IStringLocalizer aLocalizer)
  {
    fFeedback = aFeedback;
    fLocalizer = aLocalizer;
    // The caller's array is kept, not copied, so changes to it show up in later loads.
    fLocatorArray = aLocatorArray;
  }

  /**
   * This method itself is not synchronized as neither is loadExtensions(String) which is called.
   * 
   * @see com.dorratra.util.extension.IExtensionBroker#loadExtensions()
   */
  public void loadExtensions()
  {
    // A null mask means no type filter: every located extension is loaded.
    loadExtensions(null);
  }

  /**
   * This method itself is not synchronized as neither is locateAndLoadExtensions(IExtensionLocator) which is called.
   * 
   * @see com.dorratra.util.extension.IExtensionBroker#loadExtensions(String[])
   */
  public void loadExtensions(String[] aExtensionTypeMask)
  {
    Collection types = null;
    if (aExtensionTypeMask != null)
    {
      types = Arrays.asList(aExtensionTypeMask);
    }

    // Each call locates and loads everything again and replaces the previous list.
    fExtensionList = locateAndLoadExtensions(fLocatorArray, types);
  }

  /**
   * Filters extensions by extension type.
   * 
   * @see com.dorratra.util.extension.IExtensionBroker#IExtensionBroker_getFilteredExtensionList(String)
   */
  public IExtension[] IExtensionBroker_getFilteredExtensionList(String aExtensionType)
  {
    List allExtensions = getExtensionsList();
    List bag = new ArrayList();
    for (Iterator iterator = allExtensions.iterator(); iterator.hasNext();)
    {
      IExtension currentExtension = (IExtension) iterator.next();
      if (currentExtension.IExtension_getType().equals(aExtensionType))
      {
        bag.add(currentExtension);
      }
    }

    return (IExtension[]) bag.toArray(KExtensionConstants.kZeroLengthExtensionArray);
  }

  /**
   * Filters the plugins of the extensions of the given type by plugin type.
   * 
   * @see com.dorratra.util.extension.IExtensionBroker#IExtensionBroker_getFilteredPluginList(String, String)
   */
  public IPlugin[] IExtensionBroker_getFilteredPluginList(String aExtensionType, String aPluginType)
  {
    List pluginBag = new ArrayList();
    List extensionList = Arrays.asList(IExtensionBroker_getFilteredExtensionList(aExtensionType));
    for (Iterator filteredExtensions = extensionList.iterator(); filteredExtensions.hasNext();)
    {
      IExtension currentExtension = (IExtension) filteredExtensions.next();
      List pluginsList = Arrays.asList(currentExtension.IExtension_getFilteredPluginList(aPluginType));
      for (Iterator plugins = pluginsList.iterator(); plugins.hasNext();)
      {
        IPlugin currentPlugin = (IPlugin) plugins.next();
        // Plugins are kept only if their own type matches, whatever the extension's filter
        // returned.
        if (currentPlugin.IPlugin_getType().equals(aPluginType))
        {
          pluginBag.add(currentPlugin);
        }
      }
    }

    return (IPlugin[]) pluginBag.toArray(KExtensionConstants.kZeroLengthPluginArray);
  }

  /**
   * This method itself is not synchronized as loadExtensions() is called internally if the extensions have not
   * been previously loaded.
   */
  private List getExtensionsList()
  {
    if (fExtensionList == null)
    {
      loadExtensions();
    }
    return fExtensionList;
  }

  /**
   * This method itself is not synchronized.
   * 
   * It iterates over a list of locators in order attempting to load extensions with the present extension type.
   */
  private List locateAndLoadExtensions(IExtensionLocator[] aLocatorArray, Collection aTypeFilter)
  {
    //proxy map guarantees no duplicates (by name) making sure they all have different names
    //even if they are in different proxy locators
    Map extensionProxies = new HashMap();

    // attempt to load from the locators
    int z = 3;
    for (int x = 0; x < aLocatorArray.length; x++)
    {
      //locate extensions and shove the proxies into the map
      IExtensionProxy[] locatedExtensionProxies = aLocatorArray[x].IExtensionLocator_locateExtensionProxies();
      //iterate over the extension proxies
      for (int i = 0; i < locatedExtensionProxies.length; i++)
      {
        IExtensionProxy extensionProxy = locatedExtensionProxies[i];
        //if the type is not valid then log message and abandon the loading of this extension.
        if (aTypeFilter != null && !aTypeFilter.contains(extensionProxy.IExtensionProxy_getType()))
        {
          fFeedback.verbose("Ignoring extension " + extensionProxy.IExtensionProxy_getName()
                + " of type " + extensionProxy.IExtensionProxy_getType() + ".");
          continue;
        }
        else if (extensionProxies.containsKey(extensionProxy.IExtensionProxy_getName()))
        {
          // The first locator to supply a name wins. Later extensions with that name are warned
          // about and dropped, so locator order sets precedence.
          fFeedback.warn(fLocalizer.IStringLocalizer_getFormattedLocalizedString(
                "Extension_Duplicate_Message",
                new String[]{extensionProxy.IExtensionProxy_getName()}));
        }
        else
        {
          fFeedback.debug("adding extension proxy " + extensionProxy.IExtensionProxy_getName());
          extensionProxies.put(extensionProxy.IExtensionProxy_getName(), extensionProxy);
        }
      }
    }

    //load the extensions
    return loadExtensionsFromProxies(extensionProxies);
  }

  /**
   * 
   * This method itself is not synchronized.
   * 
   * Load the extensions from the Map of ExtensionName to Proxy as located in the previous methods.
   */
  private List loadExtensionsFromProxies(Map aExtensionProxies)
  {
    //make a list out of the arraylist for sorting
    List extensionProxyList = new ArrayList(aExtensionProxies.values());
    // Sorting puts each extension after the ones it depends on, so their loaders are already in
    // loadedExtensions when it is loaded.
    try
    {
      //sort them
      TopologicalSorter.sort(extensionProxyList);
    }
    catch (CycleExistsException e)
    {
      // A cycle is only reported and loading still proceeds. An extension whose dependency has not
      // been loaded yet gets the error below.
      fFeedback.error("Cycle exists in proxy list", e);
    }

    Map loadedExtensions = new HashMap();

    // for each extension in the correct order starting with 
    // extensions that are "depended on" ala. topological sort we
    // attempt to resolve the classloader hierarchy till we're done
    for (int i = 0; i < extensionProxyList.size(); i++)
    {
      IExtensionProxy extensionProxy = (IExtensionProxy) extensionProxyList.get(i);

      String extensionProxyName = extensionProxy.IExtensionProxy_getName();

      String[] dependencies = extensionProxy.IExtensionProxy_getDependencies();

      IExtension extension = null;

      fFeedback.debug("Extension Name ### ->" + extensionProxyName);
      fFeedback.debug("Dependency ->" + dependencies);
      fFeedback.debug("Loaded Extensions ########### ->" + loadedExtensions);

      //the extensions that this guy depends on then we must create a delegating classloader
      //and pass that so that we get asked for classes from the dependant extensions in the 
      //correct order.
      if (dependencies != null && dependencies.length != 0)
      {
        ClassLoader parentClassLoaders[] = new ClassLoader[dependencies.length];
        for (int j = 0; j < dependencies.length; j++)
        {
          // Looked up by name among the extensions loaded so far. A dependency that failed, was
          // filtered out or was never located is missing here and leaves a null slot.
          IExtension aParentExtension = (IExtension) loadedExtensions.get(dependencies[j]);
          if (aParentExtension != null)
          {
            parentClassLoaders[j] = aParentExtension.IExtension_getClassLoader();
          }
          else
          {
            //shouldn't get here.
            fFeedback.error(fLocalizer.IStringLocalizer_getFormattedLocalizedString(
                  "Extension_Invalid_Dependency_Message",
                  new String[]{extensionProxyName, dependencies[j]}));
          }
        }

        ClassLoader theParentLoader = null;

        //if only one then don't bother doing the delegating loader
        if (parentClassLoaders.length == 1)
        {
          // A single dependency's loader becomes the parent directly, with no
          // DelegatingClassLoader in between.
          theParentLoader = parentClassLoaders[0];
        }
        else
        {
          // Several dependencies are searched in the order of the dependency array; the first one
          // that has the class wins.
          theParentLoader = new DelegatingClassLoader(parentClassLoaders);
        }

        //load the extension
        extension = loadExtension(extensionProxy, theParentLoader);
      }
      else
      {
        // use the classloader used to load this class as a parent.
        extension = loadExtension(extensionProxy, getClass().getClassLoader());
      }
      //put this into the Loaded extensions List.
      if (extension != null)
      {
        //for now just assume that if it failed that it is a disabled
        //extension and go no further.
        loadedExtensions.put(extensionProxy.IExtensionProxy_getName(), extension);
      }
    }

    //now return the list of loaded extensions...
    return new ArrayList(loadedExtensions.values());
  }

  /**
   * This method instantiates the installed extension.
   */
  private IExtension loadExtension(IExtensionProxy aExtensionProxy, ClassLoader aParentClassLoader)
  {
    try
    {
      //pass the feedback channel
      //this creates a new instance of the extension given the proxy using classloader aParentClassLoader.
      IExtension ext = aExtensionProxy.IExtensionProxy_newInstance(fFeedback, aParentClassLoader);

      //return the extension
      return ext;
    }
    catch (InvalidExtensionException iee)
    {
      //this is not really all that important to throw an exception for
      //but it is important to display a warning if an extension was skipped
      //so that the users of the extension know it was "ignored".
      String message = iee.ILocalizableException_getLocalizableMessage().ILocalizableMessage_getLocalizedMessage(
            fLocalizer);
      fFeedback.warn(message);
    }
    //catch ALL Exceptions thrown by the extension...
    //if there is a bug catching it here will prevent the app from terminating...
    catch (Throwable t)
    {
      fFeedback.error("Unexpected error loading extension ", t);
    }
    // Null means the extension was skipped; the caller leaves it out of the loaded map.
    return null;
  }

  /**
   * Sets each extension's parent loader after sorting, so that dependencies are handled first. No
   * dependencies gives aDefaultParent, one dependency gives that extension's loader, and several
   * give a DelegatingClassLoader. A dependency not among aLeafExtensions is reported and leaves a
   * null slot.
   */
  public static void finalizeClassLoaderDependencies(IModuleFeedbackChannel aFeedback,
        IExtension[] aLeafExtensions, ClassLoader aDefaultParent)
  {
    HashMap loaderMap = new HashMap();

    try
    {
      TopologicalSorter.sort(aLeafExtensions);
    }
    catch (CycleExistsException e)
    {
      aFeedback.error("Extensions contain circular dependency", e);
    }

    for (int i = 0; i < aLeafExtensions.length; i++)
    {
      String[] dependencies = aLeafExtensions[i].IExtension_getDependencies();
      ClassLoader parent = aDefaultParent;
      if (dependencies != null && dependencies.length != 0)
      {
        ClassLoader[] parentLoaders = new ClassLoader[dependencies.length];
        for (int j = 0; j < dependencies.length; j++)
        {
          parentLoaders[j] = (ClassLoader) loaderMap.get(dependencies[j]);
          if (parentLoaders[j] == null)
          {
            aFeedback.error("Extension Depending Error. Extension: "
                  + aLeafExtensions[i].IExtension_getName() + " depends on extension "
                  + dependencies[j] + " which wasn't found");
          }
        }

        if (parentLoaders.length == 1)
        {
          parent = parentLoaders[0];
        }
        else
        {
          parent = new DelegatingClassLoader(parentLoaders);
        }
      }

      //set the parent class loader...
      try
      {
        aLeafExtensions[i].IExtension_setParentClassLoader(parent);
      }
      catch (InvalidExtensionException e)
      {
        aFeedback.error("Invalid extension", e);
      }

      //add the class loader to map...
      loaderMap.put(aLeafExtensions[i].IExtension_getName(), aLeafExtensions[i].IExtension_getClassLoader());
    }
  }
}
