package com.dorratra.util.feedback;

import com.dorratra.util.ConfigurationWatcher;
import com.dorratra.util.IConfigurationListener;
import com.dorratra.util.heartbeat.IntervalHeartbeat;
import com.dorratra.util.resource.FileBasedResource;

/**
 * <p>
 * ApplicationFeedback is a simple feedback class to facilitate logging and debugging
 * of application classed.  ApplicationFeedback is a wrapper around log4j's Logger object, whose
 * purpose is to hide the details of the specific logging implementation from client code.
 * </p>
 *
 * <p>
 * The main benefit of using this wrapper as opposed to the log4j classes directly are:
 * <ul>
 *   <li>Ability to pass in parameters by which to configure logging</li>
 * </ul>
 * </p>
 *
 * <p>
 * There are two ways to use this class.  You can create an instance of ApplicationFeedback each
 * time you need to use it, by instantiating an instance with the name of the Class whose code
 * generated the log statement.  This has the advantage of allowing fine-grained control of logging
 * categories: All logging that is requested from the same Class will use the same category (by
 * default, fully-qualified package+Class name).  This allows very specific tuning of logging levels
 * to only those components that are needed.  This has the disadvantage of requiring an instance of
 * ApplicationFeedback to be allocated each time it is used.</p>
 *
 * <p>The second will allow you to create an instance of ApplicationFeedback once, and use this
 * instance in all instances of the class.  This has the advantage of allowing the creation and
 * initialization cost of the ApplicationFeedback object to occur only once.  This has the
 * disadvantage of not allowing specific tuning of disjoint code sets within an application; i.e.
 * If one wants to have larger amounts of logging in one part of the JVM tuned at a different level
 * than other components, that is not possible using this method - the amount of information is the
 * lowest detail level of any components' detail requirements.
 * </p>
 *
 * <p>A note on <i>categories</i>.  A channel is associated with a
 * <i>category</i>.  The category for a logging request may be either:
 * <ul>
 *   <li>From the first usage method, the category is <i>all</i> logging requests for the Class,
 *   reverse domain-formated in canonical JAVA style.</li>
 *   <li>From the second usage method, the category is a single category for intended for some set
 *   of logging requests.</li>
 *   <li>From the SeverityLevel, Module pair specific methods, the actual category will be
 *   calculated as
 *   <i>intended original category</i>.Module.</li>
 * </ul>
 * <p>
 *
 * <p>A note on using this class.  If you are planning on using a single instance of this class
 * for a small set of logging requests at the same time, you <b>must</b> use the logImmediate()
 * methods to log your results immediately if you do not want other entries with the same
 * category to move it out of the buffered area before it fills up.
 * </p>
 *
 */
public class ApplicationFeedback extends ABufferedApplicationFeedbackChannel
{
    /**
     * Constructs a ApplicationFeedback with the specified application name and module name.
     *
     *
     * @param application the name of the application; may not be <code>null</code>; this name
     * should be descriptive and unique within the probe subsystem so that log messages
     * can be categorized effectively
     *
     * @param module the name of the module to use for logging
     */
    public ApplicationFeedback(String application, String module)
    {
        // Only the application name is checked for emptiness. The module may be null.
        super(application, module);
    }

    /**
     * Constructs a ApplicationFeedback with the specified application name.
     * Logging will only occur when using the convenience methods for Module,SeverityLevel, which
     * ultimately means your logging configuration for a particular Module will apply.
     *
     * @param application the name of the application; may not be <code>null</code>; this name
     * should be descriptive and unique within the probe subsystem so that log messages
     * can be categorized effectively
     *
     */
    public ApplicationFeedback(String application)
    {
        // With no module name, each call's Module picks the logger, named "<category>.<module>".
        super(application, null);
    }

    /**
     * Constructs a ApplicationFeedback with the specified application name.
     *
     *
     * @param application the name of the application; may not be <code>null</code>; this name
     * should be descriptive and unique within the probe subsystem so that log messages
     * can be categorized effectively
     *
     * @param enableBufferedOutput enable or disable the initial buffering of messages
     * before the target scope is known.
     */
    public ApplicationFeedback(String application, boolean enableBufferedOutput)
    {
        // Same as the two-argument form with a null module, plus an explicit buffering choice.
        this(application, null, enableBufferedOutput);
    }

    /**
     * Constructs a ApplicationFeedback with the specified application/module names.
     *
     *
     * @param application the name of the application context
     *
     * @param module the name of the module to use for logging
     *
     * @param enableBufferedOutput enable or disable the initial buffering of messages
     * before the target scope is known.
     */
    public ApplicationFeedback(String application, String module, boolean enableBufferedOutput)
    {
        super(application, module);
        // The buffering choice is applied after the superclass has been built.
        setShouldBuffer(enableBufferedOutput);
    }

    //******************** Configuration methods ********************************

    /**
	 * Watch a configuration file for the logging utility in use.
	 * 
	 * @param filename
	 *            the file to monitor
	 * @param heartbeat
	 *            the heartbeat through which to watch the file for changes
	 */
    public final void setConfiguration(String filename, IntervalHeartbeat heartbeat)
    {
        // This channel is passed to the watcher together with the file resource and the heartbeat.
        ConfigurationWatcher configurationWatcher = new ConfigurationWatcher(heartbeat,
                                                                             new FileBasedResource(filename),
                                                                             this);
        // The helper gets a null resource, unlike the AsynchFeedbackChannel variant, which passes
        // its watched resource.
        IConfigurationListener helper = new WilyLog4JConfigureAndWatchHelper(null);
        // The listener is added after the watcher is built, and the watcher is not kept in a field
        // here.
        configurationWatcher.addConfigurationListener(helper);
    }
}
