/*
 * Builds an ILeakHunter in one of two ways: by wrapping a tool class that is loaded by name
 * through reflection, or, when that class, its constructor or any of its methods cannot be
 * resolved, by falling back to a hunter whose methods do nothing.
 * newLeakHunterInstanceFromProperties reads an enable flag, a log path and an interval under a key
 * prefix and then calls newLeakHunterInstance. The wrapper looks up the constructor and its three
 * methods once, when it is built. Each later call invokes the stored method and swallows any
 * failure.
 */
package com.dorratra.debug.leakhunter;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class LeakHunterFactory {
    /**
     * Any Throwable from building the wrapper, including a class or method that cannot be found,
     * is logged as an error with the full detail at verbose level. The no-op hunter is returned in
     * its place, so the result is never null.
     */
    public static ILeakHunter newLeakHunterInstance(IModuleFeedbackChannel feedback,  File logFile) {
        ILeakHunter result = null;
        try {
            result = new ToolWrapper(logFile);
            feedback.info("Successfully loaded the leak hunter");
        } catch (Throwable t ) {
            // fall back to a no-op leak hunter if the tool can't be loaded.
            feedback.error("Could not load the leak hunter: " + t.getMessage());
            feedback.verbose("Could not load leak hunter.", t);
            result = new DevNullLeakHunter();
        }
        return result;
    }
    
    public static ILeakHunter newLeakHunterInstanceFromProperties(IModuleFeedbackChannel feedback, IndexedProperties properties, String keyPrefix) {
        // With keyPrefix "agent" the keys are agent.leakhunter.enable, agent.leakhunter.logPath
        // and agent.leakhunter.intervalInMillis. When the flag is off, the no-op hunter is
        // returned and nothing is started.
        boolean enabled = properties.getBooleanProperty(keyPrefix + ".leakhunter.enable");
        ILeakHunter result = null;
        if (! enabled) {
            result = new DevNullLeakHunter();
        } else {
            String logPath = properties.getProperty(keyPrefix + ".leakhunter.logPath", "memusage.txt");
            result = newLeakHunterInstance(feedback, new File(logPath));
            // The interval is applied before start is invoked. If the tool failed to load, both
            // calls go to the no-op hunter.
            int interval = properties.getIntProperty(keyPrefix + ".leakhunter.intervalInMillis", ILeakHunter.kDefaultIntervalInMillis);
            result.ILeakHunter_setIntervalInMillis(interval);
            result.ILeakHunter_start();
        }
        return result;
    }

	/**
	 * These Class objects are looked up through classForName the first time they are needed and
	 * reused by later checks.
	 */
	static Class stringClass;
	static Class fileClass;

	/**
	 * Wraps the checked ClassNotFoundException in a NoClassDefFoundError that keeps it as the
	 * cause. This lets the lookup sit inside the static field initializer of sLogMarkerSignature,
	 * where checked exceptions are not allowed.
	 */
	static Class classForName(String classSpecification) {
		try {
			return Class.forName(classSpecification);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		}
	}
    private static class ToolWrapper implements ILeakHunter {
        private final static String sToolClassName = "com.dorratra.tools.leakhunter.LeakHunter";
        /**
         * This is resolved for each instance. A ClassNotFoundException here escapes through the
         * constructor's throws clause and reaches the factory's fallback.
         */
        private final Class fToolClass = Class.forName( sToolClassName );
        private final Object fToolInstance;
        
        private final static String sSetIntervalName = "setIntervalInMillis";
        private final static Class[] sSetIntervalSignature = new Class[] { long.class };
        private final Method fSetIntervalMethod;
        
        private final static String sStartName = "startLeakHunter";
        private final static Class[] sStartSignature = new Class[] { };
        private final Method fStartMethod;
        
        private final static String sLogMarkerName = "logMarker";
        private final static Class[] sLogMarkerSignature = new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass };
        private final Method fLogMarkerMethod;
        
        
        
        public ToolWrapper(File logFile) throws Throwable {
            Constructor constructorToUse =
                fToolClass.getDeclaredConstructor(new Class[] {fileClass == null ? (fileClass = classForName("java.io.File")) : fileClass} );
            
            fToolInstance = constructorToUse.newInstance(new Object[] { logFile });
            
            fSetIntervalMethod = fToolClass.getMethod(sSetIntervalName, sSetIntervalSignature);
            fStartMethod = fToolClass.getMethod(sStartName, sStartSignature);
            fLogMarkerMethod = fToolClass.getMethod(sLogMarkerName, sLogMarkerSignature);
        }
        public void ILeakHunter_setIntervalInMillis(long interval) {
            try {
                // The long is boxed for the reflective call and unboxed again for the long
                // parameter. This call and the other two wrapper calls discard any failure.
                fSetIntervalMethod.invoke(fToolInstance, new Object[] { new Long(interval) });
            } catch (Throwable t) {
                // nothing
            }
        }
        public void ILeakHunter_start() {
            try {
                fStartMethod.invoke(fToolInstance, new Object[] { });
            } catch (Throwable t) {
                // nothing
            }
        }
        public void ILeakHunter_logMarker(String label) {
            try {
                fLogMarkerMethod.invoke(fToolInstance, new Object[] { label });
            } catch (Throwable t) {
                // nothing
            }
        }
    }
    
    /**
     * Every method is empty, so callers of a disabled or unloadable tool need no null checks.
     */
    private static class DevNullLeakHunter implements ILeakHunter {
        public void ILeakHunter_setIntervalInMillis(long interval) {}
        public void ILeakHunter_start() {}
        public void ILeakHunter_logMarker(String label) {}
    }
    
}
