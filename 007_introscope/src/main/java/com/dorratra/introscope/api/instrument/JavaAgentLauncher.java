/*
 * Starts the Java agent from a JVM agent entry point: premain and agentmain first call
 * prepareJvmEnv, which adds the jar at "core.agent.jar.location" to the class loader search and
 * publishes "absolute.profile.location" as the agentProfile System property. They then invoke the
 * matching static method of JavaAgent by reflection through safeStartAgent. agentmain can first
 * replace its argument with the first line of a fixed options file, minus the profile entry. Start
 * failures are logged, not thrown, except ThreadDeath.
 */
package com.dorratra.introscope.api.instrument;

import com.dorratra.introscope.agent.launch.core.BootstrapAgentLogger;
import com.dorratra.introscope.agent.launch.core.Logger;
import com.dorratra.introscope.agent.launch.util.BootstrapAgentConstants;
import com.dorratra.introscope.agent.launch.util.BootstrapAgentUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Level;

/**
 * Receives control from VM when agent is loaded either through premain or agentmain
 */
public class JavaAgentLauncher implements BootstrapAgentConstants {
    
    private static final Logger LOGGER = BootstrapAgentLogger.getLogger();
    
    /**
     * Prepares environment for JavaAgent start
     * 
     * @param startupParams map with dir locations
     * @param instrumentation
     */
    private static void prepareJvmEnv(Map<String,String> startupParams, Instrumentation instrumentation){
        // Runs before safeStartAgent, so classes in this jar are already on the search path when
        // JavaAgent is looked up by name.
        String agentJarLocation = startupParams.get("core.agent.jar.location");
        updateClassloaderSerachPaths(agentJarLocation, instrumentation);
        updateProfileProperty(startupParams);
    }


    public static void premain(String agentArgs, Instrumentation instrumentation, Map<String,String> startupParams) {
        boolean success;
        prepareJvmEnv(startupParams, instrumentation);

        LOGGER.finer("JavaAgentLauncher going to launch Java Agent");
        
        success = safeStartAgent("premain", agentArgs, startupParams, instrumentation);
            
        if (success) {
            LOGGER.info("Successfully launched Java Agent");
        }else {
            LOGGER.severe("Failed to lauch Java Agent. Please check logs for errors.");
        }
    }

    public static void agentmain(String agentArgs, Instrumentation instrumentation, Map<String,String> startupParams) {
        boolean success;
        prepareJvmEnv(startupParams, instrumentation);


        LOGGER.finer("JavaAgentLauncher going to launch Java Agent");

	String agentOptionsPath = "/tmp/ca-apm-java-agent.options";
	// agentArgs is dereferenced here, so it must not be null; only a value equal to the fixed path
	// triggers the file read, and any other value passes through unchanged.
	if(agentArgs.equals(agentOptionsPath)){
	   agentArgs = null;
	   try {
		BufferedReader bufferedReader = new BufferedReader(new FileReader(agentOptionsPath));
		String line = bufferedReader.readLine();
		bufferedReader.close();

	        // An empty file leaves agentArgs null.
	        if (line != null) {
                   agentArgs = line;
		// The agentProfile entry, up to the next comma, is cut from the options line. For
		// "a=1,com.dorratra.introscope.agentProfile=x,b=2" the result is "a=1,b=2".
		int indexBegin = agentArgs.indexOf("com.dorratra.introscope.agentProfile=");
		if (indexBegin >= 0) {
		    int indexEnd = agentArgs.indexOf(',', indexBegin);
		    // When the profile entry is last, the comma before it goes too:
		    // "a=1,com.dorratra.introscope.agentProfile=x" becomes "a=1"; when it is the only
		    // entry, Math.max keeps the end at 0 and the result is "".
		    agentArgs = indexEnd < 0 ? agentArgs.substring(0, Math.max(indexBegin - 1, 0))
		            : agentArgs.substring(0, indexBegin) + agentArgs.substring(indexEnd + 1);
		}
		}
	   } catch (IOException ioe) {
		// A read failure aborts loading: agentmain returns before safeStartAgent, so JavaAgent is
		// never invoked.
		System.out.println("CA APM: Exception reading provided agentOptions. Agent Loading Terminated. Please correct agent options and redeploy UMA");
		ioe.printStackTrace();
		return;
	   }
	}

        success = safeStartAgent("agentmain", agentArgs, startupParams, instrumentation);
            
        if (success) {
            LOGGER.info("Successfully launched Java Agent");
        }else {
            LOGGER.severe("Failed to lauch Java Agent. Please check logs for errors.");
        }
    }
            
    private static void updateClassloaderSerachPaths(String agentJarLocation,
            Instrumentation instrumentation) {
        String url;
        LOGGER.finer("JavaAgentLauncher updating classloader search paths with: " + agentJarLocation);
        url = "file:/" + agentJarLocation;
        url = url.replace('\\', '/');
        try {
            // Errors here are logged and swallowed, so a missing or bad jar does not stop the
            // later safeStartAgent attempt.
            JarFile jarFile = new JarFile(new File(agentJarLocation));
            BootstrapAgentUtil.appendToBootstrapClassLoaderSearch(instrumentation, jarFile);
            // Opt-in: only the value "true", in any case, enables appending to the system class
            // loader.
            boolean appendToSystemClassLoaderAlso = Boolean.parseBoolean(System.getProperty("com.dorratra.agent.appendToSystemClassLoaderSearch", "false"));
            if (appendToSystemClassLoaderAlso) {
                LOGGER.finer("Appending agent to system classloader search paths");
                BootstrapAgentUtil.appendToSystemClassLoaderSearch(instrumentation, jarFile);
            }
        }catch (ThreadDeath td) {
            LOGGER.log(Level.SEVERE, "ThreadDeath Exception occurred while launching Java Agent", td);
            throw td;
        }catch (Throwable t) {
            // catch all errors and exceptions
            t.printStackTrace();
            LOGGER.log(Level.SEVERE, "Exception occurred while launching Java Agent", t);
        }
    }

    private static void updateProfileProperty(Map<String,String> parameters) {
        String profileAbsoluteLocation = parameters.get("absolute.profile.location");
        LOGGER.info("Using agent profile " + profileAbsoluteLocation);
        // The map must hold absolute.profile.location, since System.setProperty throws
        // NullPointerException for a null value and that would end prepareJvmEnv before the agent
        // starts.
        System.setProperty("com.dorratra.introscope.agentProfile", profileAbsoluteLocation);
    } 
    
    @SuppressWarnings("unchecked")
    private static boolean safeStartAgent(String method, String args, Map parameters, Instrumentation instrumentation){
        //access loaded classes and methods using reflection
        try {
            Class agentLaunchClass = Class.forName("com.dorratra.introscope.api.instrument.JavaAgent");
            // The method name selects JavaAgent.premain or agentmain, which must be public static
            // and take (String, Instrumentation); invoke receives null as its target.
            Method m = agentLaunchClass.getMethod(method, new Class [] {String.class, Instrumentation.class});
            m.invoke(null, new Object [] {args, instrumentation});
            return true;
        } catch (ThreadDeath td) {
            LOGGER.log(Level.SEVERE, "ThreadDeath Exception occurred while launching Java Agent", td);
            throw td;
        }catch (Throwable t) {
            // catch all errors and exceptions
            t.printStackTrace();
            LOGGER.log(Level.SEVERE, "Exception occurred while launching Java Agent", t);
            // Any failure, including a failed lookup or an exception from the agent method wrapped
            // by Method.invoke, becomes false, which the caller logs as a launch failure.
            return false;
        }
    }
}
