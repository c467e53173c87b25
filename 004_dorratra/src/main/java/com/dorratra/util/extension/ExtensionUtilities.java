package com.dorratra.util.extension;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.lang.reflect.Constructor;
import java.text.MessageFormat;

/**
 * Utilities for extensions and plugins.
 */
public final class ExtensionUtilities
{
    /**
     * Private constructor so the class is only a holder for static helpers and is never
     * instantiated.
     */
    private ExtensionUtilities()
    {
    }

    //
    // createEntryPointClass()
    //

    /**
     * Create a new instance of the plugin's entry point class using the default constructor.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * 
     * @return a new instance of the plugin's entry point class or null if anything goes wrong and a feedback message is
     *         posted with the details.
     */
    public static final Object createEntryPointClass(final IModuleFeedbackChannel feedback,
                                                     final IStringLocalizer localizer, final IPlugin plugin)
    {
        // Passes the sentinels for version and type, so neither the version check nor the type
        // check is done; null parameter types and arguments select the public no-argument
        // constructor.
        return doCreateEntryPointClass(feedback, localizer, plugin, kNoExpectedVersion, kNoExpectedType, null, null);
    }

    /**
     * Create a new instance of the plugin's entry point class using the default constructor.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * @param expectedVersion the expected version of the plugin
     * 
     * @return a new instance of the plugin's entry point class or null if anything goes wrong and a feedback message is
     *         posted with the details.
     */
    @SuppressWarnings("unused")
    public static final Object createEntryPointClass(final IModuleFeedbackChannel feedback,
                                                     final IStringLocalizer localizer, final IPlugin plugin,
                                                     final int expectedVersion)
    {
        // Negative versions are rejected because -1 is the sentinel that turns the version check
        // off.
        Assertion.wilyAssert(expectedVersion >= 0);

        return doCreateEntryPointClass(feedback, localizer, plugin, expectedVersion, kNoExpectedType, null, null);
    }

    /**
     * Create a new instance of the plugin's entry point class using the default constructor.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * @param expectedType the required type of the entry point class (instances which are not of the expected type will
     *        not be created)
     * 
     * @return a new instance of the plugin's entry point class or null if anything goes wrong and a feedback message is
     *         posted with the details.
     */
    public static final Object createEntryPointClass(final IModuleFeedbackChannel feedback,
                                                     final IStringLocalizer localizer, final IPlugin plugin,
                                                     @SuppressWarnings("unused") final Class expectedType)
    {
        // A null type is rejected because null is the sentinel that turns the type check off, so a
        // null here would silently skip the check.
        Assertion.wilyAssert(expectedType != null);

        return doCreateEntryPointClass(feedback, localizer, plugin, kNoExpectedVersion, expectedType, null, null);
    }

    /**
     * Create a new instance of the plugin's entry point class using the default constructor.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * @param expectedVersion the expected version of the plugin
     * @param expectedType the required type of the entry point class (instances which are not of the expected type will
     *        not be created)
     * 
     * @return a new instance of the plugin's entry point class or null if anything goes wrong and a feedback message is
     *         posted with the details.
     */
    @SuppressWarnings("unused")
    public static final Object createEntryPointClass(final IModuleFeedbackChannel feedback,
                                                     final IStringLocalizer localizer, final IPlugin plugin,
                                                     final int expectedVersion, final Class expectedType)
    {
        Assertion.wilyAssert(expectedVersion >= 0);
        Assertion.wilyAssert(expectedType != null);

        return doCreateEntryPointClass(feedback, localizer, plugin, expectedVersion, expectedType, null, null);
    }

    //
    // createEntryPointClass() - with arguments
    //

    /**
     * Create a new instance of the plugin's entry point class using a constructor with arguments.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * @param parameterTypes the parameter types of the constructor to use to create the entry point class instance
     * @param initargs the arguments for the constructor
     * 
     * @return a new instance of the plugin's entry point class or null if anything goes wrong and a feedback message is
     *         posted with the details.
     */
    @SuppressWarnings("unused")
    public static final Object createEntryPointClass(final IModuleFeedbackChannel feedback,
                                                     final IStringLocalizer localizer, final IPlugin plugin,
                                                     final Class[] parameterTypes, final Object[] initargs)
    {
        // No version or type check is made here; the parameter types must exactly match a public
        // constructor of the entry point class, or creation fails and null is returned.
        return doCreateEntryPointClass(feedback, localizer, plugin, kNoExpectedVersion, kNoExpectedType, parameterTypes,
            initargs);
    }

    /**
     * Create a new instance of the plugin's entry point class using a constructor with arguments.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * @param expectedVersion the expected version of the plugin
     * @param parameterTypes the parameter types of the constructor to use to create the entry point class instance
     * @param initargs the arguments for the constructor
     * 
     * @return a new instance of the plugin's entry point class or null if anything goes wrong and a feedback message is
     *         posted with the details.
     */
    public static final Object createEntryPointClass(final IModuleFeedbackChannel feedback,
                                                     final IStringLocalizer localizer, final IPlugin plugin,
                                                     final int expectedVersion, final Class[] parameterTypes,
                                                     final Object[] initargs)
    {
        Assertion.wilyAssert(expectedVersion >= 0);

        return doCreateEntryPointClass(feedback, localizer, plugin, expectedVersion, kNoExpectedType, parameterTypes,
            initargs);
    }

    /**
     * Create a new instance of the plugin's entry point class using a constructor with arguments.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * @param expectedType the required type of the entry point class (instances which are not of the expected type will
     *        not be created)
     * @param parameterTypes the parameter types of the constructor to use to create the entry point class instance
     * @param initargs the arguments for the constructor
     * 
     * @return a new instance of the plugin's entry point class or null if anything goes wrong and a feedback message is
     *         posted with the details.
     */
    @SuppressWarnings("unused")
    public static final Object createEntryPointClass(final IModuleFeedbackChannel feedback,
                                                     final IStringLocalizer localizer, final IPlugin plugin,
                                                     final Class expectedType, final Class[] parameterTypes,
                                                     final Object[] initargs)
    {
        Assertion.wilyAssert(expectedType != null);

        return doCreateEntryPointClass(feedback, localizer, plugin, kNoExpectedVersion, expectedType, parameterTypes,
            initargs);
    }

    /**
     * Create a new instance of the plugin's entry point class using a constructor with arguments.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * @param expectedVersion the expected version of the plugin
     * @param expectedType the required type of the entry point class (instances which are not of the expected type will
     *        not be created)
     * @param parameterTypes the parameter types of the constructor to use to create the entry point class instance
     * @param initargs the arguments for the constructor
     * 
     * @return a new instance of the plugin's entry point class or null if anything goes wrong and a feedback message is
     *         posted with the details.
     */
    @SuppressWarnings("unused")
    public static final Object createEntryPointClass(final IModuleFeedbackChannel feedback,
                                                     final IStringLocalizer localizer, final IPlugin plugin,
                                                     final int expectedVersion, final Class expectedType,
                                                     final Class[] parameterTypes, final Object[] initargs)
    {
        Assertion.wilyAssert(expectedVersion >= 0);
        Assertion.wilyAssert(expectedType != null);

        return doCreateEntryPointClass(feedback, localizer, plugin, expectedVersion, expectedType, parameterTypes,
            initargs);
    }

    //
    // createClass()
    //

    @SuppressWarnings("unused")
    public static final Object createClass(final IModuleFeedbackChannel feedback, final IStringLocalizer localizer,
                                           final IPlugin plugin, final int expectedVersion, final Class expectedType,
                                           final String className, final Class[] parameterTypes, final Object[] initargs)
    {
        // Unlike the entry point overloads, the class name is supplied by the caller, but the
        // plugin is still required to reach the owning extension's class loader and to fill in
        // error messages. The version and type are passed unchecked, so -1 and null act as the
        // sentinels here too.
        Assertion.wilyAssert(plugin != null);

        return doCreateClass(feedback, localizer, plugin, expectedVersion, expectedType, className, parameterTypes,
            initargs);
    }

    private static final Object doCreateEntryPointClass(final IModuleFeedbackChannel feedback,
                                                        final IStringLocalizer localizer, final IPlugin plugin,
                                                        final int expectedVersion, final Class expectedType,
                                                        final Class[] parameterTypes, final Object[] initargs)
    {
        Assertion.wilyAssert(plugin != null);

        // The class name comes from the plugin description; a class that is missing from the
        // extension surfaces later as a ClassNotFoundException report, not here.
        final String className = plugin.IPlugin_getEntryPointClassName();
        return doCreateClass(feedback, localizer, plugin, expectedVersion, expectedType, className, parameterTypes,
            initargs);
    }

    private static final Object doCreateClass(final IModuleFeedbackChannel feedback,
                                              final IStringLocalizer localizer, final IPlugin plugin,
                                              final int expectedVersion, final Class expectedType,
                                              final String className, final Class[] parameterTypes,
                                              final Object[] initargs)
    {
        final Object instance;

        // Returns null after it has already posted feedback, so this method never reports a
        // failure twice.
        final Class pluginClass = doLoadClass(feedback, localizer, plugin, expectedVersion, className, expectedType);

        if (pluginClass == null)
        {
            // Error already reported
            instance = null;
        }
        else
        {
            // Construction failures are reported inside createNewInstance, so the caller only ever
            // sees a null result.
            instance = createNewInstance(feedback, localizer, plugin, pluginClass, parameterTypes, initargs);
        }

        return instance;
    }

    //
    // loadEntryPointClass()
    //

    /**
     * Loads the plugin's entry point class.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * 
     * @return the plugin's entry point class or null if anything goes wrong and a feedback message is posted with the
     *         details.
     */
    public static Class loadEntryPointClass(final IModuleFeedbackChannel feedback, final IStringLocalizer localizer,
                                            final IPlugin plugin)
    {
        return doLoadEntryPointClass(feedback, localizer, plugin, kNoExpectedVersion, kNoExpectedType);
    }

    /**
     * Loads the plugin's entry point class.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * @param expectedVersion the expected version of the plugin
     * 
     * @return the plugin's entry point class or null if anything goes wrong and a feedback message is posted with the
     *         details.
     */
    @SuppressWarnings("unused")
    public static Class loadEntryPointClass(final IModuleFeedbackChannel feedback, final IStringLocalizer localizer,
                                            final IPlugin plugin, final int expectedVersion)
    {
        Assertion.wilyAssert(expectedVersion >= 0);

        return doLoadEntryPointClass(feedback, localizer, plugin, expectedVersion, kNoExpectedType);
    }

    /**
     * Loads the plugin's entry point class.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * @param expectedType the required type of the entry point class (classes which are not of the expected type will
     *        not be returned)
     * 
     * @return the plugin's entry point class or null if anything goes wrong and a feedback message is posted with the
     *         details.
     */
    @SuppressWarnings("unused")
    public static Class loadEntryPointClass(final IModuleFeedbackChannel feedback, final IStringLocalizer localizer,
                                            final IPlugin plugin, final Class expectedType)
    {
        Assertion.wilyAssert(expectedType != null);

        return doLoadEntryPointClass(feedback, localizer, plugin, kNoExpectedVersion, expectedType);
    }

    /**
     * Loads the plugin's entry point class.
     * 
     * @param feedback the feedback channel
     * @param localizer the string localizer
     * @param plugin the plugin
     * @param expectedVersion the expected version of the plugin
     * @param expectedType the required type of the entry point class (classes which are not of the expected type will
     *        not be returned)
     * 
     * @return the plugin's entry point class or null if anything goes wrong and a feedback message is posted with the
     *         details.
     */
    @SuppressWarnings("unused")
    public static Class loadEntryPointClass(final IModuleFeedbackChannel feedback, final IStringLocalizer localizer,
                                            final IPlugin plugin, final int expectedVersion, final Class expectedType)
    {
        Assertion.wilyAssert(expectedVersion >= 0);
        Assertion.wilyAssert(expectedType != null);

        return doLoadEntryPointClass(feedback, localizer, plugin, expectedVersion, expectedType);
    }

    //
    // Implementation.
    //

    private static Class doLoadEntryPointClass(final IModuleFeedbackChannel feedback,
                                               final IStringLocalizer localizer, final IPlugin plugin,
                                               final int expectedVersion, final Class expectedType)
    {
        Assertion.wilyAssert(plugin != null);

        return doLoadClass(feedback, localizer, plugin, expectedVersion, plugin.IPlugin_getEntryPointClassName(),
            expectedType);
    }

    private static final Class doLoadClass(final IModuleFeedbackChannel feedback, final IStringLocalizer localizer,
                                           final IPlugin plugin, final int expectedVersion, final String className,
                                           final Class expectedType)
    {
        // Both feedback and localizer are asserted here because every failure path below posts a
        // message through them.
        Assertion.wilyAssert(feedback != null);
        Assertion.wilyAssert(localizer != null);

        final Class pluginClass;

        // The short circuit means isExpectedVersion is only called, and can only report an error,
        // when a real version was requested.
        if (expectedVersion == kNoExpectedVersion || isExpectedVersion(feedback, localizer, plugin, expectedVersion))
        {
            Class loadedClass = null;
            try
            {
                // Load the class through the owning extension's class loader.
                ClassLoader classloader = plugin.IPlugin_getOwningExtension().IExtension_getClassLoader();
                loadedClass = classloader.loadClass(className);

                // If not of the expected type, then return null.
                if (expectedType != kNoExpectedType &&
                    !isExpectedType(feedback, localizer, plugin, loadedClass, expectedType))
                {
                    // Error already reported
                    loadedClass = null;
                }
            }
            catch (final ClassNotFoundException t)
            {
                // MessageFormat placeholders are indexed: {0} source, {1} extension name, {2}
                // plugin name, {3} class name. This message is not localized, unlike the others in
                // this class. Only ClassNotFoundException is caught, so other loading errors such
                // as linkage errors propagate to the caller.
                feedback.error(MessageFormat
                    .format( "Could not find entry point class {3} for plugin \"{2}\" in extension \"{1}\" loaded from \"{0}\"",
                        plugin.IPlugin_getOwningExtension().IExtension_getSource(),
                        plugin.IPlugin_getOwningExtension().IExtension_getName(), plugin.IPlugin_getName(), className));
            }

            pluginClass = loadedClass;
        }
        else
        {
            // Error already reported
            pluginClass = null;
        }

        return pluginClass;
    }

    public static boolean isExpectedVersion(final IModuleFeedbackChannel feedback, final IStringLocalizer localizer,
                                            final IPlugin plugin, final int expectedVersion)
    {
        // Needs an exact match, so a plugin at a newer version fails just as an older one does.
        // For example, expected 2 against actual 3 is rejected.
        final boolean result = plugin.IPlugin_getVersion() == expectedVersion;

        if (!result)
        {
            // The version numbers are converted to strings before being passed in as message
            // arguments to the localizer.
            feedback.error(localizer.IStringLocalizer_getFormattedLocalizedString(
                "Extension_Unexpected_Plugin_Version_Message",
                plugin.IPlugin_getOwningExtension().IExtension_getSource(),
                plugin.IPlugin_getOwningExtension().IExtension_getName(), plugin.IPlugin_getName(),
                String.valueOf(expectedVersion), String.valueOf(plugin.IPlugin_getVersion())));
        }

        return result;
    }

    public static boolean isExpectedType(final IModuleFeedbackChannel feedback, final IStringLocalizer localizer,
                                         final IPlugin plugin, final Class pluginClass, final Class expectedType)
    {
        // Passes when pluginClass equals expectedType or is a subclass or implementor of it, so an
        // interface can be given as the expected type.
        final boolean result = expectedType.isAssignableFrom(pluginClass);

        if (!result)
        {
            feedback.error(localizer.IStringLocalizer_getFormattedLocalizedString(
                "Extension_Class_Is_Not_Expected_Type_Message",
                plugin.IPlugin_getOwningExtension().IExtension_getSource(),
                plugin.IPlugin_getOwningExtension().IExtension_getName(), plugin.IPlugin_getName(),
                pluginClass.getName(), expectedType.getName()));
        }

        return result;
    }

    public static Object createNewInstance(final IModuleFeedbackChannel feedback, final IStringLocalizer localizer,
                                           final IPlugin plugin, final Class pluginClass)
    {
        // Null parameter types and arguments make getConstructor and newInstance look for the
        // public no-argument constructor.
        return createNewInstance(feedback, localizer, plugin, pluginClass, null, null);
    }

    public static Object createNewInstance(final IModuleFeedbackChannel feedback, final IStringLocalizer localizer,
                                           final IPlugin plugin, final Class pluginClass,
                                           final Class[] parameterTypes, final Object[] initargs)
    {
        Object instance = null;
        try
        {
            // getConstructor only finds public constructors, so a non-public constructor fails
            // here and is reported like any other error.
            final Constructor c = pluginClass.getConstructor(parameterTypes);
            instance = c.newInstance(initargs);
        }
        catch (final Throwable t)
        {
            // Couldn't create a new instance, so return null.
            feedback.error(localizer.IStringLocalizer_getFormattedLocalizedString(
                "Extension_Create_New_Instance_Failed_Message",
                plugin.IPlugin_getOwningExtension().IExtension_getSource(),
                plugin.IPlugin_getOwningExtension().IExtension_getName(), plugin.IPlugin_getName(),
                pluginClass.getName()));

            feedback.verbose(t);
        }

        return instance;
    }

    /**
     * -1 means no version check; this is why every public version parameter is asserted to be
     * non-negative.
     */
    static private final int kNoExpectedVersion = -1;
    /**
     * Null means no type check; this is why every public type parameter is asserted to be
     * non-null.
     */
    static private final Class kNoExpectedType = null;
}
