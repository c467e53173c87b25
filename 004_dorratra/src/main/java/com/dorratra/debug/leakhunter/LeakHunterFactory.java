/*
 * Creates leak hunters. When the properties enable one, it loads an external leak hunter class
 * through reflection, sets its interval and starts it. When the hunter is disabled, or loading
 * fails in any way, it returns a private do-nothing implementation instead. ToolWrapper resolves
 * the tool class, its File constructor and all three methods up front, so a missing piece makes
 * construction fail and brings in the fallback, rather than making later calls fail.
 */
package com.dorratra.debug.leakhunter;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class LeakHunterFactory {

   public LeakHunterFactory() {
      // do nothing
   }

   /**
    * Catches every Throwable, including class-loading errors, and logs a short error and a verbose
    * trace before falling back to the no-op hunter, so it never returns null.
    */
   public static ILeakHunter newLeakHunterInstance(IModuleFeedbackChannel feedback, File logFile) {
      ILeakHunter result = null;
      try {
         result = new ToolWrapper(logFile);
         feedback.info("Successfully loaded the leak hunter");
      }
      catch (Throwable t) {
         feedback.error("Could not load the leak hunter: " + t.getMessage());
         feedback.verbose("Could not load leak hunter.", t);
         result = new DevNullLeakHunter();
      }
      return result;
   }

   public static ILeakHunter newLeakHunterInstanceFromProperties(IModuleFeedbackChannel feedback, IndexedProperties properties, String keyPrefix) {
      ILeakHunter result = null;
      // A disabled flag gives the no-op hunter without reading any other key.
      boolean enabled = properties.getBooleanProperty(keyPrefix + ".leakhunter.enable");
      if (!enabled) {
         result = new DevNullLeakHunter();
      }
      else {
         String logPath = properties.getProperty(keyPrefix + ".leakhunter.logPath", ILeakHunter.kDefaultLogFilePath);
         result = newLeakHunterInstance(feedback, new File(logPath));
         // The int read here is widened to long for the setter.
         int intervalInMillis = properties.getIntProperty(keyPrefix + ".leakhunter.intervalInMillis", ILeakHunter.kDefaultIntervalInMillis);
         // The interval is set before start; if the fallback was used, both calls do nothing.
         result.ILeakHunter_setIntervalInMillis(intervalInMillis);
         result.ILeakHunter_start();
      }
      return result;
   }

   private static class DevNullLeakHunter implements ILeakHunter {
      public void ILeakHunter_logMarker(String marker) { /* do nothing */ }

      public void ILeakHunter_setIntervalInMillis(long interval) { /* do nothing */ }

      public void ILeakHunter_start() { /* do nothing */ }
   }

   /**
    * Drives the leak hunter tool through reflection, so the tool need not be on the class path.
    */
   private static class ToolWrapper implements ILeakHunter {
      /**
       * Field initializers run first, so Class.forName on the tool class happens before this body;
       * a missing class, constructor or method throws out to newLeakHunterInstance.
       */
      public ToolWrapper(java.io.File logFile) throws Throwable {
         Constructor c = fToolClass.getDeclaredConstructor(new Class[] { fileClass == null ? (fileClass = loadClass("java.io.File")) : fileClass });
         fToolInstance = c.newInstance(new Object[] { logFile });
         fSetIntervalMethod = fToolClass.getMethod(sSetIntervalName, sSetIntervalSignature);
         fStartMethod = fToolClass.getMethod(sStartName, sStartSignature);
         fLogMarkerMethod = fToolClass.getMethod(sLogMarkerName, sLogMarkerSignature);
      }

      /**
       * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, with the
       * original exception as its cause.
       */
      static Class loadClass(String what) {
         try {
            return Class.forName(what);
         } catch (ClassNotFoundException e) {
            NoClassDefFoundError n = new NoClassDefFoundError();
            n.initCause(e);
            throw n;
         }
      }

      public void ILeakHunter_logMarker(String marker) {
         try {
            // Each reflective call swallows any Throwable, so errors inside the tool never reach
            // the caller.
            fLogMarkerMethod.invoke(fToolInstance, new Object[] { marker });
         } catch (Throwable t) {}
      }

      public void ILeakHunter_setIntervalInMillis(long interval) {
         try {
            // The long is boxed for reflection, which unboxes it to match the primitive long
            // parameter in sSetIntervalSignature.
            fSetIntervalMethod.invoke(fToolInstance, new Object[] { new Long(interval) });
         } catch (Throwable t) {}
      }

      public void ILeakHunter_start() {
         try {
            fStartMethod.invoke(fToolInstance, new Object[0]);
         } catch (Throwable t) {}
      }

      private static final String sToolClassName = "com.dorratra.tools.leakhunter.LeakHunter";
      private final Class fToolClass = Class.forName(sToolClassName);
      private final Object fToolInstance;

      private static final String sSetIntervalName = "setIntervalInMillis";
      private static final Class[] sSetIntervalSignature = { Long.TYPE };
      private final Method fSetIntervalMethod;

      private static final String sStartName = "startLeakHunter";
      private static final Class[] sStartSignature = {};
      private final Method fStartMethod;

      private static final String sLogMarkerName = "logMarker";
      private static final Class[] sLogMarkerSignature = { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass };
      private final Method fLogMarkerMethod;
   }

   /**
    * Lazily filled caches of Class objects: stringClass is set when ToolWrapper's static fields
    * initialize, and fileClass on the first ToolWrapper construction.
    */
   static Class stringClass;
   static Class fileClass;

}
