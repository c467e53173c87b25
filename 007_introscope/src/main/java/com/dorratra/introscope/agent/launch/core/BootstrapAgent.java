/*
 * Java agent entry point. premain checks and registers the bootstrap install directory, then calls
 * BootstrapAdministrator.bootstrap by reflection with the name premain, which bootstrap uses as
 * the launcher method to invoke. ThreadDeath is rethrown. Any other failure, including an invalid
 * install directory, is printed to standard error and premain returns normally.
 */
package com.dorratra.introscope.agent.launch.core;

import com.dorratra.introscope.agent.launch.util.BootstrapAgentUtil;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;

public class BootstrapAgent {
	
	public static void premain(String agentArgs, Instrumentation instrumentation) {
       
        try {
            init(instrumentation);
            // Looked up by name, so a failure to load or run it lands in the catch below instead
            // of escaping premain.
            Class bootstrapAdminClass = Class.forName("com.dorratra.introscope.agent.launch.core.BootstrapAdministrator");
            Method bootstrapMethod = bootstrapAdminClass.getMethod("bootstrap", new Class[]{String.class, Instrumentation.class,String.class});
            bootstrapMethod.invoke(null, new Object[]{agentArgs, instrumentation,"premain"});
        } catch (ThreadDeath td) {
          throw td;
        } catch (Throwable t) {
            t.printStackTrace(System.err);
         }	
    }
     
	public static void agentmain(String agentArgs, Instrumentation instrumentation){
	    
	}
	
    private static void init(Instrumentation instrumentation) {
		
	    final String bootstrapAgentInstallDir = BootstrapAgentUtil.getBootstrapAgentInstallDir();
		
	    final Logger LOGGER = BootstrapAgentLogger.getLogger();
	    LOGGER.info("Loading Bootstrap Agent");
	    LOGGER.fine("Bootstrap Agent install dir: " + bootstrapAgentInstallDir);
		LOGGER.finer(String.format("isRedefineClassesSupported(): %s, isRetransformClassesSupported: %s", instrumentation.isRedefineClassesSupported(), instrumentation.isRetransformClassesSupported()));
		
	    if(!BootstrapAgentInstallDirValidator.isValidPath(bootstrapAgentInstallDir)) {
	    	throw new BootstrapAgentValidationException("Path of BootstrapAgent is not valid. Please specify the location of Agent.jar using -Dbootstrap.jar.absolute.location");
	    }
	    // Registered under bootstrap.location so the later validation pass also checks that map
	    // entry. The direct call below throws only for a null or blank path, which isValidPath has
	    // already rejected.
	    IAgentParamValidator validationHandler = new BootstrapAgentInstallDirValidator("bootstrap.location");
	    AgentArgsValidator.registerValidationHandler(validationHandler);
	    validationHandler.validate(bootstrapAgentInstallDir);
	}
    
}
