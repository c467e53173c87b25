/*
 * Static helpers shared by the web-services agent code. They read feature switches from the
 * agent's properties, build and cache a URLClassLoader over the extension jar for each parent
 * class loader, and cache reflective method and field lookups. They also reshape strings for
 * metric names, compare version strings and log. Most helpers reach the agent through getAgent and
 * fall back to a fixed default when it is unavailable or throws, so callers can use them before
 * the agent is up. Logging goes through sLogger, which looks up the agent channel on each call and
 * drops messages while none exists; its warn, info and debug output is also gated by three static
 * flags that refreshLogLevels sets. Class loader state lives in wsdmClassLoaders, guarded by
 * synchronizing on that map.
 */
package com.dorratra.powerpack.webservices;

import com.dorratra.introscope.agent.AgentNotAvailableException;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.spec.server.transactiontrace.GUIDGenerator;
import com.dorratra.util.IConfigurationListener;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.feedback.SeverityLevel;
import com.dorratra.util.finder.IResourceFinderFeedback;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.properties.hot.EnumConfigurationProperty;
import com.dorratra.util.resource.FileBasedResource;
import com.dorratra.util.resource.IResource;
import com.dorratra.util.text.IStringLocalizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Names such as kSingleStringClassArray and kIllegalResourceChars are not declared in this class
 * and reach it through the implemented KConstants interface.
 */
public class WSMUtils implements KConstants
{
   public static final int SERVER_OBSERVATION_TYPE = 1;
   public static final int CLIENT_OBSERVATION_TYPE = 2;

   /**
    * Maps a parent class loader to the URLClassLoader built over the extension jar with that
    * parent; both setClassLoader methods read and fill it only while synchronized on the map
    * itself.
    */
   public static HashMap wsdmClassLoaders = new HashMap();

   public static Boolean wsdmClassLoaderLoaded = Boolean.FALSE;

   public static final String axisJaxRPCHander = "com.dorratra.powerpack.webservices.handlers.axis.WsdmJaxRpcHandler";

   /**
    * Jar name that both setClassLoader methods pass to createClassLoader.
    */
   public static final String customClassloaderJar = "WebServicesAgent.jar";

   /**
    * Property name that getGUIDGenerator reads to choose the seeder class.
    */
   public static final String kComWilyGUIDGeneratorSeeder = "com.dorratra.GUIDGenerator.seeder";

   /**
    * Public switches that ProtectedLogger checks before forwarding warn, info or debug calls; they
    * start false, so those levels are dropped until refreshLogLevels copies the agent's current
    * levels into them.
    */
   public static boolean debugLogging = false;
   public static boolean infoLogging = false;
   public static boolean warnLogging = false;

   /**
    * Module that ProtectedLogger passes for every call that names no module; it is declared above
    * sGlobalIDGenerator, so it is already set when that field's static initializer logs with it.
    */
   private static final Module kModule = new Module("SPM");

   private static ClassLoader wilyClassLoader;

   /**
    * Opaque holders set and read by other code through the accessors in this class; nothing here
    * inspects their contents.
    */
   private static Object wsdmProviderProtocol;
   private static Object wsdmClientProtocol;
   private static Object wsdmRpcClientProtocol;

   public static Object getWsdmRpcClientProtocol()
   {
      return wsdmRpcClientProtocol;
   }

   public static void setWsdmRpcClientProtocol(Object wsdmRpcClientProtocol)
   {
      WSMUtils.wsdmRpcClientProtocol = wsdmRpcClientProtocol;
   }

   /**
    * Resolves fileName inside directoryName to a canonical path and wraps it as a file resource;
    * createClassLoader turns the result into the single URL of its loader.
    */
   public static IResource getDirFinder(String directoryName, String fileName){
   	   ExtendedFile wilyDirectory = new ExtendedFile(directoryName);
   	   String fullPath = new ExtendedFile(wilyDirectory, fileName).safeGetCanonicalPath();
   	   return new FileBasedResource(fullPath);
   }

   /**
    * Reads the SOAP header insertion switch with a default of true; any failure, including an
    * unavailable agent, also yields true, so the feature stays on unless the property turns it
    * off.
    */
   public static boolean correlationEnabled()
   {

      boolean result = false;
      try
      {
         result = getAgent().IAgent_getIndexedProperties().getBooleanProperty("com.dorratra.introscope.agent.soapheaderinsertion.enabled", true);
      }
      catch (Exception e)
      {
         result = true;
      }
      return result;
   }

   /**
    * safeGetBooleanProperty is handed the agent's feedback channel and localizer alongside the
    * default true; any exception from getting the agent or reading the value leaves the result
    * true.
    */
   public static boolean prependClientHandlerEnabled()
   {

      boolean result = false;
      try
      {
         IAgent agent = getAgent();
         result = agent.IAgent_getIndexedProperties().safeGetBooleanProperty("com.dorratra.introscope.soa.client.prependhandler", true, agent.IAgent_getModuleFeedback(), agent.IAgent_getStringLocalizer());
      }
      catch (Exception e)
      {
         result = true;
      }
      return result;
   }

   /**
    * Same pattern as prependClientHandlerEnabled for the server-side append switch: default true,
    * and true again when anything throws.
    */
   public static boolean appendServerHandlerEnabled()
   {

      boolean result = false;
      try
      {
         IAgent agent = getAgent();
         result = agent.IAgent_getIndexedProperties().safeGetBooleanProperty("com.dorratra.introscope.soa.server.appendhandler", true, agent.IAgent_getModuleFeedback(), agent.IAgent_getStringLocalizer());
      }
      catch (Exception e)
      {
         result = true;
      }
      return result;
   }

   /**
    * Returns the switch held by SoapHeaderReadPropertyConfiguration, initializing that
    * configuration from the agent whenever its isInitialized flag is still false.
    */
   public static boolean correlationSOAPReadEnabled()
   {
	   	try
	    {
		    try
		    {
		    	IAgent agent = getAgent();
		    	if(!SoapHeaderReadPropertyConfiguration.isInitialized)
		    	{
		    	    // initialize value on hot config file.
			        SoapHeaderReadPropertyConfiguration.init(agent);
		    	}
		    }
		    catch (Exception e)
		    {
		        // A failure to get the agent or to initialize is logged here, and the value
		        // returned below is whatever the configuration class holds without initialization.
		        sLogger.error("Exception while retrieving agent instance for SOAP Header read property initialization, default value will be used.");
		        if (sLogger.isDebugEnabled())
		        {
		            sLogger.debug(e);
		        }
		    }
	    }
	    catch(Throwable t)
	    {
	    	// Not to break the application.
	    }

      // Reached on every path, because the outer catch also swallows any Throwable from the
      // logging itself, so no initialization failure reaches the caller.
      return SoapHeaderReadPropertyConfiguration.isCorrelationSoapReadEnabledHot();
   }

   /**
    * HTTP header read switch, following the default-true pattern, and true again when anything
    * throws.
    */
   public static boolean correlationHTTPReadEnabled()
   {

      boolean result = false;
      try
      {
         IAgent agent = getAgent();
         result = agent.IAgent_getIndexedProperties().safeGetBooleanProperty("com.dorratra.introscope.agent.httpheaderread.enabled", true, agent.IAgent_getModuleFeedback(), agent.IAgent_getStringLocalizer());
      }
      catch (Exception e)
      {
         result = true;
      }
      return result;
   }

   /**
    * Mirrors correlationSOAPReadEnabled for the insertion switch: lazy initialization of
    * SoapHeaderInsertionPropertyConfiguration, failures logged or swallowed, and the held value
    * returned either way.
    */
   public static boolean correlationSOAPInsertionEnabled()
   {
	   	try
	    {
		    try
		    {
		    	IAgent agent = getAgent();
		    	if(!SoapHeaderInsertionPropertyConfiguration.isInitialized)
		    	{
		    	    // initialize value on hot config file.
			        SoapHeaderInsertionPropertyConfiguration.init(agent);
		    	}
		    }
		    catch (Exception e)
		    {
		        sLogger.error("Exception while retrieving agent instance for SOAP Header insertion property initialization, default value will be used.");
		        if (sLogger.isDebugEnabled())
		        {
		            sLogger.debug(e);
		        }
		    }
	    }
	    catch(Throwable t)
	    {
	    	// Not to break the application.
	    }

    return SoapHeaderInsertionPropertyConfiguration.isCorrelationSoapInsertionEnabledHot();
   }

   /**
    * HTTP header insertion switch, default true and true again on any exception.
    */
   public static boolean correlationHTTPInsertionEnabled()
   {

      boolean result = false;
      try
      {
         IAgent agent = getAgent();
         result = agent.IAgent_getIndexedProperties().safeGetBooleanProperty("com.dorratra.introscope.agent.httpheaderinsertion.enabled", true, agent.IAgent_getModuleFeedback(), agent.IAgent_getStringLocalizer());
      }
      catch (Exception e)
      {
         result = true;
      }
      return result;
   }

   /**
    * Returns the trimmed property value when the lookup yields non-null, otherwise the built-in
    * JAX-WS headers class name; null comes back only when getting the agent or reading the
    * property throws.
    */
   public static String getJAXWSHeadersClassName(){
	   String result = null;
	      try
	      {
	         IAgent agent = getAgent();
	         String customJaxWSHeaderClassName = agent.IAgent_getIndexedProperties().getTrimmedProperty("com.dorratra.introscope.agent.soa.JAXWSHeadersClassName");
	         if ( customJaxWSHeaderClassName != null){
	        	 result = customJaxWSHeaderClassName;
	         }else{
	        	 result = "com.sun.xml.ws.transport.Headers";
	         }
	      }
	      catch (Exception e)
	      {
	         result = null;
	      }
	      return result;

   }

   /**
    * Only AgentNotAvailableException is caught here, so any other exception from the property read
    * propagates to the caller; the default and the fallback are both true.
    */
   public static boolean xmlParsingEnabled() {
		boolean result = false;
	      try
	      {
	         result = getAgent().IAgent_getIndexedProperties().getBooleanProperty("com.dorratra.introscope.agent.soa.xmlParsingForOperationName.enabled", true);
	      }
	      catch (AgentNotAvailableException e)
	      {
	         result = true;
	      }
	      return result;
	}

	/**
	 * Unlike its neighbours this switch defaults to false and also falls back to false on any
	 * exception, so the actor attribute is cleared only when the property is set to true.
	 */
	public static boolean axisClearingSOAPActorAttributeEnabled()
	{
		boolean result = false;
		try
		{
			IAgent agent = getAgent();
			result = agent.IAgent_getIndexedProperties().safeGetBooleanProperty("com.dorratra.introscope.soa.axis.clearingsoapactorattribute", false, agent.IAgent_getModuleFeedback(), agent.IAgent_getStringLocalizer());
		}
		catch (Exception e)
		{
			result = false;
		}
		return result;
	}

	/**
	 * Defaults to true and falls back to true on any exception.
	 */
	public static boolean cxfClearSOAPActionHeaderEnabled()
	{
		boolean result = false;
		try
		{
			IAgent agent = getAgent();
			result = agent.IAgent_getIndexedProperties().safeGetBooleanProperty("com.dorratra.introscope.soa.cxf.clearsoapactionheader", true, agent.IAgent_getModuleFeedback(), agent.IAgent_getStringLocalizer());
		}
		catch (Exception e)
		{
			result = true;
		}
		return result;
	}

	/**
	 * Created on the first cxfClearOldHeaders call that gets the agent and builds the property,
	 * then reused for every later read.
	 */
	private static CxfClearOldHeadersProperty fCxfClearOldHeadersProperty = null;

    /**
     * Enum-valued property over the three option strings, with HEADER_CLEANING_WILY as its
     * default; cxfClearOldHeaders reads its value as an Integer.
     */
    private static final class CxfClearOldHeadersProperty extends EnumConfigurationProperty
    {
	    private CxfClearOldHeadersProperty(IAgent agent)
	    {
	        super(PROPERTY_NAME, HEADER_CLEANING_WILY, HEADER_CLEANING_STRINGS, agent.IAgent_getModuleFeedback(), agent.IAgent_getModule(), agent.IAgent_getStringLocalizer());
	    }

	    /**
	     * 1 is the position of "wily" in HEADER_CLEANING_STRINGS below, where "none" sits at 0 and
	     * "all" at 2.
	     */
	    private static final int HEADER_CLEANING_WILY = 1;

	    private static final String[] HEADER_CLEANING_STRINGS = new String[]{
	            "none",
	            "wily",
	            "all",
	            };
	    private static final String PROPERTY_NAME = "com.dorratra.introscope.soa.cxf.clearoldheaders";
	}

	/**
	 * Returns the property's current value as an int, or 1 when anything throws. A failure while
	 * getting the agent or constructing the property leaves the field null, so the next call tries
	 * again.
	 */
	public static int cxfClearOldHeaders()
	{
		int result = CxfClearOldHeadersProperty.HEADER_CLEANING_WILY;
		try
		{
			if(fCxfClearOldHeadersProperty == null)
			{
				 IAgent agent = getAgent();
				fCxfClearOldHeadersProperty = new CxfClearOldHeadersProperty(agent);
				agent.IAgent_getConfigurationManager().add(fCxfClearOldHeadersProperty, true);
			}
			result = ((Integer) fCxfClearOldHeadersProperty.getValue()).intValue();
		}
		catch (Exception e)
		{
			result = CxfClearOldHeadersProperty.HEADER_CLEANING_WILY;
		}
		return result;
	 }

	/**
	 * @param parent the classLoader used as the parent of the custom classloader
	 * @param customClassLoaderJarFile file in the extensions directory which has the Power Pack custom classes
	 * @param agent the agent whose configuration names the extensions directory
	 * @return a classLoader created from the customClassLoaderJarFile that can load classes.
	 * @exception MalformedURLException
	 * @exception AgentNotAvailableException
	 */
	public static URLClassLoader createClassLoader(ClassLoader parent, String customClassLoaderJarFile, IAgent agent) throws MalformedURLException, AgentNotAvailableException{
		
		
		
		URLClassLoader urlClassLoader = null;

		IResource resource = null;
		//Determine if the extension directory is an absolute path or relative to the agent installation directory.  
        String directoryProperty = (String) agent.IAgent_getIndexedProperties().get("introscope.agent.extensions.directory");
		 // The raw property is read here only to test whether it is absolute; the path actually
		 // used comes from getExtensionDirectory, which trims it. A relative value such as ext is
		 // placed under the directory holding the agent's configuration file, giving
		 // <configDir>/ext/ followed by the jar name before canonicalization.
		 if( ExtendedFile.isAbsolutePath( directoryProperty ) )
			 resource = WSMUtils.getDirFinder(getExtensionDirectory(), customClassLoaderJarFile);
		 else
	   		 resource = WSMUtils.getDirFinder(getAbsoluteAgentPath() + File.separator +getExtensionDirectory() + File.separator, customClassLoaderJarFile);
		// The loader has exactly this one URL and, as URLClassLoader does by default, asks parent
		// first, so classes visible to parent win over same-named classes in the jar.
		URL[] urlResources =  {resource.IResource_getURL()};
		urlClassLoader = new URLClassLoader(urlResources, parent);
	    return urlClassLoader;
	}
	
	public static Module getModule()
	{
		return kModule;
	}

	/**
	 * Finds a public method, declared or inherited, through the cached getMethod, forces it
	 * accessible and calls it on object; a null object throws NullPointerException before any
	 * lookup.
	 */
	public static Object invokeMethodOnObject(Object object, String methodName, Class[] parameterTypes, Object[] args) throws NoSuchMethodException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
        Class clazz = object.getClass();
        Method method = getMethod(clazz, methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(object, args);
	}

	
	/**
	 * Invoke a method on an object, looking up a class heirarchy for the method.
	 * Unlike getMethod() and getDeclaredMethod() this method looks up the class hierachy for the method.
	 * 
	 * @param object
	 * @param methodName
	 * @param parameterTypes
	 * @param args
	 * @return
	 */
	public static Object invokeMethodOnObjectInClassHierarchy(Object object, String methodName, Class[] parameterTypes, Object[] args)
	{
        // Walks from the runtime class toward Object, trying only methods declared on each level,
        // so non-public methods of superclasses can be reached. The first call that returns
        // normally ends the loop. The result is null both when nothing matched and when the
        // matched method returned null, and every lookup or call failure is swallowed.
        Class clazz = object.getClass();
        Object result = null;
        while(clazz != null)
        {
        	try
            {
				Method method = getDeclaredMethod(clazz, methodName, parameterTypes);
				method.setAccessible(true);
				result =  method.invoke(object, args);
				break;
			}
			catch (Throwable t)
			{
			}
            // A method that is not declared on this class, or whose call fails, makes the walk
            // continue up the hierarchy.
            if(result != null)
            {
            	break;
            }
        	clazz = clazz.getSuperclass();
        }
        return result;
	}

	/**
	 * Shorthand for a public method with no parameters.
	 */
	public static Object invokeMethodOnObject(Object object, String methodName) throws NoSuchMethodException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		return invokeMethodOnObject(object, methodName, new Class[0], new Object[0]);
	}

	/**
	 * Searches only methods declared on the runtime class itself, public or not; a method
	 * inherited from a superclass is not found and NoSuchMethodException is thrown.
	 */
	public static Object invokeDeclaredMethodOnObject(Object object, String methodName, Class[] parameterTypes, Object[] args) throws NoSuchMethodException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
        Class clazz = object.getClass();
        Method method = getDeclaredMethod(clazz, methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(object, args);
	}

	public static Object invokeDeclaredMethodOnObject(Object object, String methodName) throws NoSuchMethodException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		return invokeDeclaredMethodOnObject(object, methodName, new Class[0], new Object[0]);
	}

	/**
	 * Shorthand for a public static method with no parameters.
	 */
	public static Object invokeMethodOnClass(Class clazz, String methodName) throws NoSuchMethodException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		return invokeMethodOnClass(clazz, methodName, new Class[0], new Object[0]);
	}

	/**
	 * The call uses a null receiver, so the method must be static; an instance method here throws
	 * NullPointerException. No setAccessible call is made, so normal access rules apply.
	 */
	public static Object invokeMethodOnClass(Class clazz, String methodName, Class[] parameterTypes, Object[] args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		Method method = getMethod(clazz, methodName, parameterTypes);
		return method.invoke(null, args);
	}

	/**
	 * Looks up a public getProperty(String) on the class or its supertypes, using the
	 * single-String parameter array from KConstants.
	 */
	public static Method findGetPropertyWithStringArgMethod(Class clazz) throws NoSuchMethodException, SecurityException
	{
		return getMethod(clazz, "getProperty", kSingleStringClassArray);
	}

	/**
	 * Does nothing unless the given channel has debug enabled. It then logs each declared method,
	 * public or not, followed by each public method including inherited ones. Each method gets one
	 * line per parameter type and a trailing blank line, so public methods declared on the class
	 * appear in both lists.
	 */
	public static void dumpMethodsForClass(Class dumpMe, IModuleFeedbackChannel logger)
	{
		if (logger.isDebugEnabled())
		{
			Method[] methods = dumpMe.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++)
			{
				Class[] classes = methods[i].getParameterTypes();
				logger.debug("declared method=" + methods[i].getName());
				for (int j = 0; j < classes.length; j++)
				{
					logger.debug("        parameter=" + classes[j]);
				}
				logger.debug("");
			}

			methods = dumpMe.getMethods();
			for (int i = 0; i < methods.length; i++)
			{
				Class[] classes = methods[i].getParameterTypes();
				logger.debug(" method=" + methods[i].getName());
				for (int j = 0; j < classes.length; j++)
				{
					logger.debug("        parameter=" + classes[j]);
				}
				logger.debug("");
			}
		}
	}

	/**
	 * Same as findGetPropertyWithStringArgMethod, but for a public method named _getProperty.
	 */
	public static Method find_GetPropertyWithStringArgMethod(Class clazz) throws NoSuchMethodException, SecurityException
	{
		return getMethod(clazz, "_getProperty", kSingleStringClassArray);
	}

	/**
	 * Calls toString through the cached reflective path, so failures surface as the reflective
	 * exceptions listed instead of directly.
	 */
	public static String toString(Object object) throws NoSuchMethodException, SecurityException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		return (String) invokeMethodOnObject(object, "toString");
	}

	/**
	 * Returns the cached public Method for the object's runtime class without calling it.
	 */
	public static Method getMethodForObject(Object object, String methodName, Class[] paramTypes) throws NoSuchMethodException, SecurityException, IllegalArgumentException
	{
		Class clazz = object.getClass();
		return getMethod(clazz, methodName, paramTypes);
	}

	/**
	 * Reads a field declared directly on the runtime class and forces access so private fields
	 * work; a field inherited from a superclass raises NoSuchFieldException.
	 */
	public static Object getField(Object object, String fieldName) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException
	{
		Class clazz = object.getClass();
		Field field = getDeclaredField(clazz, fieldName);
		field.setAccessible(true);
		return field.get(object);
	}


	/**
	 * Replaces only the first underscore with a colon, so urn_example_Service becomes
	 * urn:example_Service; null and strings without an underscore come back unchanged.
	 */
	public static String resource2URI(String resource)
	{
		if (resource != null)
		{
			int index = resource.indexOf('_');
			if (index != -1)
			{
				StringBuilder buf = new StringBuilder(resource);
				buf.setCharAt(index, ':');
				resource = buf.toString();
			}
		}
		return resource;
	}

	/**
	 * Inverse of resource2URI for the first colon only: a_b:c becomes a_b_c, but resource2URI then
	 * turns the first underscore back and gives a:b_c, so strings with an underscore before their
	 * first colon do not round-trip.
	 */
	public static String URI2Resource(String URI)
	{
		if (URI != null)
		{
			int index = URI.indexOf(':');
			if (index != -1)
			{
				StringBuilder buf = new StringBuilder(URI);
				buf.setCharAt(index, '_');
				URI = buf.toString();
			}
		}
		return URI;
	}

	/**
	 * Delegates to StringUtils.replaceIllegalChars with kIllegalResourceChars as the characters to
	 * replace and an underscore as the replacement.
	 */
	public static String formatToBeResourceSafe(String value)
	{
		return (StringUtils.replaceIllegalChars(value, kIllegalResourceChars, '_'));
	}

	/**
	 * Formats a URL String by splitting based on admin specifed metricNameFormatting
	 * set in the agent configuration and joins the words with "_"
	 * @param URL
	 * @return formatted URL
	 */
	public static String formatURLToBeResourceSafe(String URL)
	{
		String newURL = null;
		StringBuilder newURLBuffer = new StringBuilder();

		String substituteString = null;

		// The delimiter set comes from the metricNameFormatting property. A null URL skips the
		// lookup, and an unset property or an unavailable agent also leaves the set null, so in
		// all three cases the URL is returned as given.
		if (URL != null)
 		{
			try
			{
				substituteString = getAgent().IAgent_getIndexedProperties().getProperty("com.dorratra.introscope.agent.soa.metricNameFormatting");
	 		}
			catch(AgentNotAvailableException ne)
			{
				//swallow
			}
		}
		if (substituteString == null)
		{
			return URL;
		}

		StringTokenizer strTok = new StringTokenizer(URL, substituteString);
		int tokens = strTok.countTokens();
		for (int x = 0; x < tokens; x++)
		{
			String token = strTok.nextToken();
			if (!token.equals(""))
			{
				newURLBuffer.append(token).append("_");
			}
		}

		// Each token adds at least two characters, so a length under 2 means the URL held only
		// delimiters and null is returned; otherwise the trailing underscore is cut, giving
		// http_host_svc in the example above.
		if (newURLBuffer.length() < 2)
		{
			newURL = null;
		}
		else
		{
			String tempURL = newURLBuffer.toString();
			newURL = tempURL.trim().substring(0, tempURL.length() - 1);
		}

		return newURL;
	}

	/**
	 * Like formatURLToBeResourceSafe, but returns null for a null URL and always adds the
	 * characters :@&$+!*'(), to the delimiters, with or without the property, so for instance
	 * urn:svc@op becomes urn_svc_op.
	 */
	public static String formatSOAPFaultURLToBeResourceSafe(String URL)
	{
		String newURL = null;
		StringBuilder newURLBuffer = new StringBuilder();

		String substituteString = null;

		if (URL == null)
		{
			return newURL;
		}

		try
		{
			substituteString = getAgent().IAgent_getIndexedProperties().getProperty("com.dorratra.introscope.agent.soa.metricNameFormatting");
		}
		catch(AgentNotAvailableException ne)
		{
			//swallow
		}

		if (substituteString != null)
 		{
			substituteString = substituteString + ":@&$+!*'(),";

		}
		else
		{
			substituteString = ":@&$+!*'(),";
		}

		StringTokenizer strTok = new StringTokenizer(URL, substituteString);
		int tokens = strTok.countTokens();
		for (int x = 0; x < tokens; x++)
		{
			String token = strTok.nextToken();
			if (!token.equals(""))
			{
				newURLBuffer.append(token).append("_");
			}
		}

		if (newURLBuffer.length() < 2)
		{
			newURL = null;
		}
		else
		{
			String tempURL = newURLBuffer.toString();
			newURL = tempURL.trim().substring(0, tempURL.length() - 1);
		}

		return newURL;
	}

	/**
	 * Logs the localized text for localizedKey as a warning; the throwable is attached only when
	 * verbose logging is enabled on the agent channel.
	 */
	public static void handleError(IAgent agent, String localizedKey, Throwable t)
	{
		if ( agent.IAgent_getModuleFeedback().isVerboseEnabled())
		{
			agent.IAgent_getModuleFeedback().warn(agent.IAgent_getStringLocalizer().IStringLocalizer_getLocalizedString(localizedKey), t);
		}
		else
		{
			agent.IAgent_getModuleFeedback().warn(agent.IAgent_getStringLocalizer().IStringLocalizer_getLocalizedString(localizedKey));
		}
	}

	/**
	 * In debug mode the message goes out at debug level only, with the full stack trace text from
	 * dumpStackTrace appended; otherwise a warning carries the throwable's toString after a space.
	 */
	public static void handleException(IAgent agent, String text, Throwable t)
	{
		if ( agent.IAgent_getModuleFeedback().isDebugEnabled())
		{
			agent.IAgent_getModuleFeedback().debug(text + dumpStackTrace(t));
		}
		else
		{
			agent.IAgent_getModuleFeedback().warn(text + " "  + t);
		}
	}

	/**
	 * Adapter that routes resource finder progress to a module feedback channel: status and
	 * success messages go out at info and failures at error, and it returns the stored localizer
	 * on request.
	 */
	private static class WSMFinderFeedback implements IResourceFinderFeedback
	{
		IModuleFeedbackChannel fLogger;
		IStringLocalizer fLocalizer;

		public WSMFinderFeedback(IModuleFeedbackChannel logger, IStringLocalizer localizer)
		{
			fLogger = logger;
			fLocalizer = localizer;
		}

		public IStringLocalizer IResourceFinderFeedback_getStringLocalizer()
		{
			return fLocalizer;
		}

		public void IResourceFinderFeedback_feedbackStatus(String message)
		{
			fLogger.info(message);
		}

		public void IResourceFinderFeedback_feedbackFailure(String message)
		{
			fLogger.error(message);
		}

		public void IResourceFinderFeedback_feedbackSuccess(String message)
		{
			fLogger.info(message);
		}
	}

	/**
	 * Warns with the localized text and no throwable, whatever the verbose setting.
	 */
	public static void handleError(IAgent agent, String localizedKey)
	{
		agent.IAgent_getModuleFeedback().warn(agent.IAgent_getStringLocalizer().IStringLocalizer_getLocalizedString(localizedKey));
	}

	/**
	 * Single access point to the agent for most helpers here; their callers treat
	 * AgentNotAvailableException as the signal to fall back to defaults.
	 */
	public static IAgent getAgent() throws AgentNotAvailableException
	{
		return AgentShim.getAgent();
	}

	/**
	 * ProtectedLogger calls this for every message, so the channel it uses comes from the agent
	 * current at that moment.
	 */
	public static IModuleFeedbackChannel getAgentLogger() throws AgentNotAvailableException
	{
		IAgent agent = getAgent();
		return agent.IAgent_getModuleFeedback();
	}

	public static IStringLocalizer getAgentStringLocalizer() throws AgentNotAvailableException
	{
		return getAgent().IAgent_getStringLocalizer();
	}

	public static IndexedProperties getAgentConfiguration() throws AgentNotAvailableException
	{
		return getAgent().IAgent_getIndexedProperties();
	}

	/**
	 * PrintStream whose overridden print and println methods capture text into a growable char
	 * array instead of writing to the wrapped stream, which exists only to satisfy the superclass
	 * constructor; dumpStackTrace reads the text back with getString.
	 */
	private static class StackTracePrintStream extends PrintStream
	{
		/**
		 * Separator of the running platform, appended by every println overload.
		 */
		private final char[] fLineSeparator = System.getProperty("line.separator").toCharArray();
		private int fCursor = 0;
		private char[] fChars;
		private int fCharCount;

		/**
		 * initialSize must be positive, because growBuffer doubles the capacity and a zero start
		 * would never grow, leaving print looping.
		 */
		public StackTracePrintStream(OutputStream dummy, int initialSize)
		{
			super(dummy);
			fChars = new char[initialSize];
			fCharCount = initialSize;
		}

		/**
		 * Doubles the capacity until the data fits, then copies it at the cursor. Starting from
		 * 1024 chars with 900 used, a 300-char write needs 1200, so the buffer grows once to 2048.
		 */
		public synchronized void print(char[] data)
		{
			while (fCursor + data.length > fCharCount)
			{
				growBuffer();
			}
			System.arraycopy(data, 0, fChars, fCursor, data.length);
			fCursor += data.length;
		}

		/**
		 * A null string is recorded as the text null, as PrintStream does.
		 */
		public synchronized void print(String s)
		{
			if (s == null)
			{
				s = "null";
			}
			int length = s.length();
			while (fCursor + length > fCharCount)
			{
				growBuffer();
			}
			s.getChars(0, length, fChars, fCursor);
			fCursor += length;
		}

		/**
		 * Goes through String.valueOf, so a null object also prints as null.
		 */
		public synchronized void print(Object obj)
		{
			print(String.valueOf(obj));
		}

		public synchronized void println(char[] data)
		{
			print(data);
			printSeparator();
		}

		public synchronized void println(String s)
		{
			print(s);
			printSeparator();
		}

		public synchronized void println(Object obj)
		{
			print(obj);
			printSeparator();
		}

		public synchronized void println()
		{
			printSeparator();
		}

		private void printSeparator()
		{
			print(fLineSeparator);
		}

		/**
		 * Copies the whole old capacity into an array twice as large; the cursor does not move.
		 */
		private void growBuffer()
		{
			int newSize = fCharCount * 2;
			char[] newBuffer = new char[newSize];
			System.arraycopy(fChars, 0, newBuffer, 0, fCharCount);
			fCharCount = newSize;
			fChars = newBuffer;
		}

		/**
		 * Returns only the fCursor characters written so far, not the spare capacity.
		 */
		public String getString()
		{
			return new String(fChars, 0, fCursor);
		}

		/**
		 * Rewinds the cursor so the next print overwrites earlier text; the capacity is kept.
		 */
		public void reset()
		{
			fCursor = 0;
		}

		/**
		 * Does nothing, because the overridden methods keep their text in fChars and never pass it
		 * to the wrapped stream.
		 */
		public void flush()
		{
		}
	}

	/**
	 * A wrapper for our module feedbackChannel to provide some basic protection against attempts to log to the feedbackChannel
	 * before the Agent has finished starting.
	 */
	private static ProtectedLogger sLogger = new ProtectedLogger();

	/**
	 * Each method looks up the agent's feedback channel again and forwards the call; with no agent
	 * the call is dropped and queries return false or null. Methods without a Module argument pass
	 * the SPM module, and the warn, info and debug families are also skipped unless warnLogging,
	 * infoLogging or debugLogging is set.
	 */
	private static class ProtectedLogger implements IModuleFeedbackChannel
	{
		/**
		 * Synchronized on this logger, so concurrent callers take turns only for the lookup, not
		 * for the forwarded write.
		 */
		private synchronized IModuleFeedbackChannel getFeedbackChannel()
		{
			IModuleFeedbackChannel channel = null;

			try
			{
				channel = getAgentLogger();
			}
			catch (AgentNotAvailableException e)
			{
			}
			return channel;
		}

		/**
		 * The level checks without arguments ask about the SPM module from getModule.
		 */
		public boolean isVerboseEnabled()
		{
			boolean verbose = false;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) verbose = channel.isVerboseEnabled(WSMUtils.getModule());

			return verbose;
		}

		public boolean isDebugEnabled()
		{
			boolean debug = false;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) debug = channel.isDebugEnabled(WSMUtils.getModule());

			return debug;
		}

		public boolean isTraceEnabled()
		{
			boolean trace = false;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) trace = channel.isTraceEnabled(WSMUtils.getModule());

			return trace;
		}

		public boolean isErrorEnabled(Module module)
		{
			boolean error = false;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) error = channel.isErrorEnabled(module);

			return error;
		}

		public boolean isWarningEnabled(Module module)
		{
			boolean warn = false;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) warn = channel.isWarningEnabled(module);

			return warn;
		}

		public boolean isInfoEnabled(Module module)
		{
			boolean info = false;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) info = channel.isInfoEnabled(module);

			return info;
		}

		public boolean isVerboseEnabled(Module module)
		{
			boolean verbose = false;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) verbose = channel.isVerboseEnabled(module);

			return verbose;
		}

		public boolean isDebugEnabled(Module module)
		{
			boolean debug = false;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) debug = channel.isDebugEnabled(module);

			return debug;
		}

		public boolean isTraceEnabled(Module module)
		{
			boolean trace = false;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) trace = channel.isTraceEnabled(module);

			return trace;
		}

		public boolean isLogEnabled(SeverityLevel severityLevel, Module module)
		{
			boolean log = false;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) log = channel.isLogEnabled(severityLevel, module);

			return log;
		}

		/**
		 * error, verbose, trace, log and logImmediate are forwarded whenever a channel exists,
		 * without checking the static flags.
		 */
		public void error(String string)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.error(WSMUtils.getModule(), string);
		}

		public void error(String string, Throwable throwable)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.error(WSMUtils.getModule(), string, throwable);
		}

		/**
		 * Gated by warnLogging, which stays false until refreshLogLevels runs, so early warnings
		 * are discarded even when the agent would accept them.
		 */
		public void warn(String string)
		{
			if(warnLogging){
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.warn(WSMUtils.getModule(), string);
			}
		}

		public void warn(String string, Throwable throwable)
		{
			if(warnLogging){
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.warn(WSMUtils.getModule(), string, throwable);
			}
		}

		/**
		 * Gated by infoLogging in the same way.
		 */
		public void info(String string)
		{
			if(infoLogging){
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.info(WSMUtils.getModule(), string);
			}
		}

		public void info(String string, Throwable throwable)
		{
			if(infoLogging){
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.info(WSMUtils.getModule(), string, throwable);
			}
		}

		public void verbose(String string)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.verbose(WSMUtils.getModule(), string);
		}

		public void verbose(String string, Throwable throwable)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.verbose(WSMUtils.getModule(), string, throwable);
		}

		/**
		 * Gated by debugLogging in the same way.
		 */
		public void debug(String string)
		{
			if ( debugLogging ) {
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.debug(WSMUtils.getModule(), string);
			}
		}

		public void debug(String string, Throwable throwable)
		{
			if ( debugLogging ) {
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.debug(WSMUtils.getModule(), string, throwable);
			}
		}

		public void log(SeverityLevel severityLevel, String string)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.log(severityLevel, WSMUtils.getModule(), string);
		}

		public void log(SeverityLevel severityLevel, String string, Throwable throwable)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.log(severityLevel, WSMUtils.getModule(), string, throwable);
		}

		/**
		 * Uses the throwable's message as the text, which Throwable allows to be null.
		 */
		public void error(Throwable throwable)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.error(WSMUtils.getModule(), throwable.getMessage(), throwable);
		}

		public void verbose(Throwable throwable)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.verbose(WSMUtils.getModule(), throwable.getMessage(), throwable);
		}

		public void debug(Throwable throwable)
		{
			if ( debugLogging ) {
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.debug(WSMUtils.getModule(), throwable.getMessage(), throwable);
			}
		}

		/**
		 * Overloads taking a Module forward that module instead of SPM, with the same flag gating
		 * as their SPM counterparts.
		 */
		public void error(Module module, String string)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.error(module, string);
		}

		public void error(Module module, String string, Throwable throwable)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.error(module, string, throwable);
		}

		public void warn(Module module, String string)
		{
			if(warnLogging){
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.warn(module, string);
			}
		}

		public void warn(Module module, String string, Throwable throwable)
		{
			if(warnLogging){
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.warn(module, string, throwable);
			}
		}

		public void info(Module module, String string)
		{
			if(infoLogging){
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.info(module, string);
			}
		}

		public void info(Module module, String string, Throwable throwable)
		{
			if(infoLogging){
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.info(module, string, throwable);
			}
		}

		public void verbose(Module module, String string)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.verbose(module, string);
		}

		public void verbose(Module module, String string, Throwable throwable)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.verbose(module, string, throwable);
		}

		public void debug(Module module, String string)
		{
			if ( debugLogging ) {
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.debug(module, string);
			}
		}

		public void debug(Module module, String string, Throwable throwable)
		{
			if ( debugLogging ) {
				IModuleFeedbackChannel channel = getFeedbackChannel();
				if (channel != null) channel.debug(module, string, throwable);
			}
		}

		public void trace(String string)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.trace(WSMUtils.getModule(), string);
		}

		public void trace(String string, Throwable throwable)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.trace(WSMUtils.getModule(), string, throwable);
		}

		public void trace(Module module, String string)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.trace(module, string);
		}

		public void trace(Module module, String string, Throwable throwable)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.trace(module, string, throwable);
		}

		public void log(SeverityLevel severityLevel, Module module, String string)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.log(severityLevel, module, string);
		}

		public void log(SeverityLevel severityLevel, Module module, String string, Throwable throwable)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.log(severityLevel, module, string, throwable);
		}

		public void logImmediate(SeverityLevel severityLevel, Module module, String string)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.logImmediate(severityLevel, module, string);
		}

		public void logImmediate(SeverityLevel severityLevel, Module module, String string, Throwable throwable)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.logImmediate(severityLevel, module, string, throwable);
		}

		/**
		 * With no agent available the level change is dropped, not remembered for later.
		 */
		public void setLevel(SeverityLevel level, Module module)
		{
			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) channel.setLevel(level, module);
		}

		/**
		 * Returns null when no agent channel is available.
		 */
		public SeverityLevel getLevel(Module module)
		{
			SeverityLevel level = null;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) level = channel.getLevel(module);

			return level;
		}

		public SeverityLevel getEffectiveLevel(Module module)
		{
			SeverityLevel level = null;

			IModuleFeedbackChannel channel = getFeedbackChannel();
			if (channel != null) level = channel.getEffectiveLevel(module);

			return level;
		}

        public String getApplicationName()
        {
		    String appName = null;

		    IModuleFeedbackChannel channel = getFeedbackChannel();
		    if (channel != null) appName = channel.getApplicationName();

		    return appName;
        }

        public String getModuleName()
        {
		    String name = null;

		    IModuleFeedbackChannel channel = getFeedbackChannel();
		    if (channel != null) name = channel.getModuleName();

		    return name;
        }
	}

	/**
	 * Hands out the shared ProtectedLogger, which callers may use even before the agent starts.
	 */
	public static IModuleFeedbackChannel getLogger()
	{
		return sLogger;
	}

	/**
	 * Built during class initialization, so the seeder is fixed from whatever could be read when
	 * WSMUtils was first loaded.
	 */
	private static GUIDGenerator sGlobalIDGenerator = getGUIDGenerator();

	/**
	 * Every ID comes from the single generator created at class load.
	 */
	public static String getGlobalUniqueID()
	{
		return sGlobalIDGenerator.generateKey();
	}

	/**
	 * Reads the seeder class name from the agent properties, defaulting to
	 * GUIDGenerator.kDefaultSeeder, and logs which one is used. If the agent is unavailable the
	 * name stays null; the error report then calls getAgent again, and any Throwable from that
	 * attempt except ThreadDeath is swallowed so class initialization continues.
	 */
	private static GUIDGenerator getGUIDGenerator()
	{
		String seederClassName = null;

		try
		{
			seederClassName = getAgent().IAgent_getIndexedProperties().getProperty(kComWilyGUIDGeneratorSeeder, GUIDGenerator.kDefaultSeeder);
			getAgent().IAgent_getModuleFeedback().info(kModule, getAgent().IAgent_getStringLocalizer().IStringLocalizer_getFormattedLocalizedString("Agent_Using_Seeder", seederClassName));
		}
		catch (AgentNotAvailableException anae)
		{
			try
			{
				AgentShim.handleError(getAgent().IAgent_getStringLocalizer().IStringLocalizer_getLocalizedString("Agent_Unable_to_get_Agent_properties"), anae);
			}
			catch (ThreadDeath td)
			{
				// ThreadDeath is rethrown so that a thread being stopped is not kept alive by the
				// catch below.
				throw td;
			}
			catch (Throwable e)
			{
			}
		}

		return GUIDGenerator.getInstance(seederClassName);
	}


	/**
	 * Splits context at its first equals sign and appends the parts to the caller's buffers, so
	 * a=b=c gives key a and value b=c. Without an equals sign both buffers are left untouched. The
	 * logging flags are refreshed first so its own debug lines follow the current level.
	 */
	public static void getKeyAndValue(String context, StringBuffer key, StringBuffer value )
	{
		refreshLogLevels();
		getLogger().debug("getKeyAndValue");
		int equals = context.indexOf("=");
		if (equals != -1)
		{
			key.append(context.substring( 0, equals ));
			value.append(context.substring(equals + 1));
			getLogger().debug("getKeyAndValue key=" + key + " value= " + value );
		}
	}

	/**
	 * Prints the trace into a StackTracePrintStream starting at 1024 characters and returns the
	 * captured text.
	 */
	public static String dumpStackTrace(Throwable bomb)
	{
		StackTracePrintStream stack = new StackTracePrintStream(new ByteArrayOutputStream(), 1024);
		bomb.printStackTrace(stack);
		return stack.getString();
	}

	/**
	 * Returns the absolute path of the directory containing the agent's configuration file. The
	 * result is the empty string when the configuration is not a file resource, and the relative
	 * name wily when the agent is unavailable.
	 */
	public static String getAbsoluteAgentPath()
	{
		String path = "";
		try
		{
			IResource profileResource = getAgent().IAgent_getConfigurationResource();
			if (profileResource.IResource_isFileResource())
			{
				File profileDirectory = new File(profileResource.IResource_getLocation()).getParentFile();
				// Joining an empty child name onto the directory yields the directory itself, so
				// getAbsolutePath gives that directory's path.
				File pathFile = new File(profileDirectory, path);
				path = pathFile.getAbsolutePath();
			}
		}
		catch (AgentNotAvailableException e)
		{
			path = "wily";
		}
		return path;
	}

	/**
	 * Any failure is rethrown to the caller unchanged after its trace is formatted.
	 */
	public static void addConfigurationListener(IConfigurationListener listener) throws Throwable
	{
		try
		{
			getAgent().addConfigurationListener(listener);
		}
		catch (Throwable bomb)
		{
			dumpStackTrace(bomb);
			throw bomb;
		}
	}

	/**
	 * The configuration call only checks that the agent is reachable. On success the table holds a
	 * single observationType entry with the given value; on failure an error is logged and the
	 * table comes back empty.
	 */
	public static Hashtable getWSDMHandlerConfig(String observerType)
	{
		Hashtable config = new Hashtable();

		try
		{
			getAgentConfiguration();
			config.put("observationType", observerType);
		}
		catch (AgentNotAvailableException a)
		{
			getLogger().error("ModifyHandlerCache getWSDMHandlerConfig " + dumpStackTrace(a));
		}

		return config;
	}

	/**
	 * Copies the agent's current debug, info and warning settings for the SPM module into the
	 * static flags; with no agent all three become false.
	 */
	public static void refreshLogLevels() {
		debugLogging = sLogger.isDebugEnabled();
		infoLogging = sLogger.isInfoEnabled(getModule());
		warnLogging = sLogger.isWarningEnabled(getModule());
	}
	
	public static boolean isDebugLogging() {
		return debugLogging;
	}
	public static boolean isInfoLogging() {
		return infoLogging;
	}
	public static boolean isWarnLogging() {
		return warnLogging;
	}
	
	/*
	 * Returns the WSDM classloader for the class loader of the given object, creating and caching it on first use.
	 * When exactly one WSDM classloader is cached for that class loader, that one is returned.
	 */
	public static ClassLoader setClassLoader(Object o, IAgent agent)
	{
		// The cache key is the loader that loaded o's class, and that same loader becomes the
		// parent of a newly created WSDM loader.
		ClassLoader parent = o.getClass().getClassLoader();

		ClassLoader wsdmClassLoader = null;
		synchronized (wsdmClassLoaders)
		{	
			// With exactly one cached loader it is returned only when it was built over this
			// object's own class loader.
			if (wsdmClassLoaders.size() == 1 && wsdmClassLoaders.containsKey(parent)) {
				Collection c = wsdmClassLoaders.values();
				Object [] co = c.toArray();
				return (ClassLoader)co[0];
			}
			

			
			// Outside the fast path above, a loader already cached for this parent is reused.
			wsdmClassLoader = (ClassLoader) wsdmClassLoaders.get(parent);


			String name = "";
			if (wsdmClassLoader != null) {
				
				if (wsdmClassLoader.getParent() != null ){
					
					wsdmClassLoader.getParent().getClass().getName();
				}
				name = wsdmClassLoader.getClass().getName();
				
			}
			

			// On creation failure the stack trace goes to standard error and the object's own
			// loader is returned without caching, so a later call tries again.
			if (wsdmClassLoader == null)
			{
				try
				{
					wsdmClassLoader = createClassLoader(parent, WSMUtils.customClassloaderJar, agent);
					name = parent.getClass().getName();
					getLogger().debug("adding classloaders: " + name);
					wsdmClassLoaders.put(parent, wsdmClassLoader);
				}
				catch (Exception bomb)
				{
					bomb.printStackTrace();
					return o.getClass().getClassLoader();
				}
			}

			getLogger().debug(wsdmClassLoaders.size() + " classloaders in hash");

			return wsdmClassLoader;
		}
	}
	
	/**
	 * Returns the WSDM classloader whose parent is the given classloader, creating and caching it on first use.
	 */
	public static ClassLoader setClassLoader(ClassLoader cl, IAgent agent){
		
		// Uses the same cache as the Object overload but keys it directly by cl; on failure cl
		// itself is returned and nothing is cached.
		ClassLoader wsdmClassLoader = null;
		synchronized (wsdmClassLoaders)
		{	
			wsdmClassLoader = (ClassLoader) wsdmClassLoaders.get(cl);

			if (wsdmClassLoader == null)
			{
				try
				{
					wsdmClassLoader = createClassLoader(cl, WSMUtils.customClassloaderJar, agent);
					wsdmClassLoaders.put(cl, wsdmClassLoader);
				}
				catch (Exception bomb)
				{
					bomb.printStackTrace();
					return cl;
				}
			}

			getLogger().debug(wsdmClassLoaders.size() + " classloaders in hash");

			return wsdmClassLoader;
		}		
		
	}
	/**
	 * Returns the trimmed extension directory property; when the agent is unavailable it logs the
	 * error and returns the empty string.
	 */
	public static String getExtensionDirectory(){
		String extFolder = "";
		try
		{
			IndexedProperties props = getAgentConfiguration();
			//extension directory is required
			extFolder = props.getTrimmedProperty("introscope.agent.extensions.directory");
		}
		catch (AgentNotAvailableException bomb)
		{
			getLogger().error("getExtensionDirectory " + dumpStackTrace(bomb));
		}

		return extFolder;
	}

	public static Object getWsdmProviderProtocol()
	{
		return wsdmProviderProtocol;
	}

	public static void setWsdmProviderProtocol(Object wsdmProviderProtocol)
	{
		WSMUtils.wsdmProviderProtocol = wsdmProviderProtocol;
	}

	public static Object getWsdmClientProtocol()
	{
		return wsdmClientProtocol;
	}

	public static void setWsdmClientProtocol(Object wsdmClientProtocol)
	{
		WSMUtils.wsdmClientProtocol = wsdmClientProtocol;
	}
	
	public static ClassLoader getWilyClassLoader() {
		return wilyClassLoader;
	}
	
	public static void setWilyClassLoader(ClassLoader wilyClassLoader) {
		WSMUtils.wilyClassLoader = wilyClassLoader;
	}
	
	/**
	 * Looks in the shared method cache first and uses Class.getMethod on a miss. A failed lookup
	 * throws before anything is stored, so a missing method is looked up again on every call.
	 */
	private static Method getMethod(Class clz, String methodName, Class[] parameterTypes) throws NoSuchMethodException, SecurityException, IllegalArgumentException{
		ReflectionKey key = new ReflectionKey(clz, methodName, parameterTypes);
		Method m = null; 
		// getMethodCache creates the map on first use; while the agent is unavailable it stays
		// null and every call goes straight to reflection.
		if(getMethodCache() != null){
			m = (Method) methodCache.get(key);
		}
		if(m == null){
			//not in cache. Put in if appropriate.
			Method lookup = clz.getMethod(methodName, parameterTypes);
			if(methodCache != null){
				//the put operation may not happen in some scenarios with a concurrent map. hence using m, instead of lookup. See javadoc of ConcurrentMap#put()
				m = (Method) methodCache.put(key, lookup);
			}
			// Null here means no earlier mapping existed or no cache exists, so the fresh lookup
			// is returned.
			if(m == null){
				//not in cache. 
				m = lookup;
			}
		}
		//if control comes here, m will be not null. 
		return m; 
	}
	
	/**
	 * Same caching as getMethod, sharing methodCache, but through Class.getDeclaredMethod, so a
	 * miss finds only members declared on clz itself.
	 */
	private static Method getDeclaredMethod(Class clz, String methodName, Class[] parameterTypes) throws NoSuchMethodException, SecurityException, IllegalArgumentException{
		ReflectionKey key = new ReflectionKey(clz, methodName, parameterTypes);
		Method m = null; 
		if(getMethodCache() != null){
			m = (Method) methodCache.get(key);
		}
		if(m == null){
			//not in cache. Put in if appropriate.
			Method lookup = clz.getDeclaredMethod(methodName, parameterTypes);
			if(methodCache != null){
				//the put operation may not happen in some scenarios with a concurrent map. hence using m, instead of lookup. See javadoc of ConcurrentMap#put()
				m = (Method) methodCache.put(key, lookup);
			}
			if(m == null){
				//not in cache. 
				m = lookup;
			}
		}
		//if control comes here, m will be not null. 
		return m; 
	}
		
	/**
	 * Field counterpart of getDeclaredMethod, with its own cache and an empty parameter array in
	 * the key.
	 */
	private static Field getDeclaredField(Class clz, String fieldName) throws NoSuchFieldException, SecurityException, IllegalArgumentException{
		ReflectionKey key = new ReflectionKey(clz, fieldName, new Class[]{});
		Field f = null; 
		if(getFieldCache() != null){
			f = (Field) fieldCache.get(key);
		}
		if(f == null){
			//not in cache. Put in if appropriate.
			Field lookup = clz.getDeclaredField(fieldName);
			if(fieldCache != null ){
				//the put operation may not happen in some scenarios with a concurrent map. hence using m, instead of lookup. See javadoc of ConcurrentMap#put()
				f = (Field) fieldCache.put(key, lookup);
			}
			if(f == null){
				//not in cache. 
				f = lookup;
			}
		}
		//if control comes here, f will be not null. 
		return f; 
	}
	
	private static Map methodCache = null;
	private static Map fieldCache = null;
	/**
	 * Asks the agent's concurrent map factory for a capped map named WSMUtilMethodCache on first
	 * use. If the agent is unavailable, the failure is reported at info level when possible and
	 * null is returned, so the next call tries again.
	 */
	private static Map getMethodCache(){
		if(methodCache == null ){
			try {
				methodCache = AgentShim.getAgent().IAgent_getConcurrentMapFactory().getConcurrentCappedMap("WSMUtilMethodCache");
			} catch (AgentNotAvailableException e) {
				try {
					(getAgent().IAgent_getModuleFeedback()).info("APMDebug : methodCache not initialized due to ", e);
				} catch (Exception e1) {
				}
			}	
		}
		return methodCache;
	}
	
	/**
	 * Same lazy creation for the field cache, under its own map name.
	 */
	private static Map getFieldCache(){
		if(fieldCache == null ){
			try {
				fieldCache = AgentShim.getAgent().IAgent_getConcurrentMapFactory().getConcurrentCappedMap("WSMUtilFieldCache");
			} catch (AgentNotAvailableException e) {
				try {
					(getAgent().IAgent_getModuleFeedback()).info("APMDebug : methodCache not initialized due to ", e);
				} catch (Exception e1) {
				}
			}	
		}
		return fieldCache;
	}	
	
	/**
	 * Cache key built from the class, its class loader, the member name and the parameter types;
	 * field keys carry an empty parameter array.
	 */
	static class ReflectionKey{
		Class clz;
		ClassLoader cl;
		String methodname;
		Class[] parameterTypes;
		ReflectionKey(Class cls, String method, Class[] params){
			// A null class or name is rejected here, so equals and hashCode can dereference both
			// without checks.
			if(cls== null || method == null){
				throw new IllegalArgumentException("Class and member method or field name cannot be null");
			}
			clz = cls;
			cl = cls.getClassLoader();
			methodname = method; 
			parameterTypes = params;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object obj) {
			if(obj == null){
				return false;
			}
			
			if(!(obj instanceof ReflectionKey)){
				return false;
			}
			ReflectionKey keyobj = (ReflectionKey)obj;

			// The loader is compared only when this key has one; classes from the bootstrap loader
			// have a null loader and skip this test.
			if(cl != null && !cl.equals(keyobj.cl)){
				return false;

			}
			if(!this.clz.equals(keyobj.clz)){
				return false;
			}
			
			if(!this.methodname.equals(keyobj.methodname)){
				return false;
			}
			
			// Null parameter arrays match only each other; otherwise the arrays must agree in
			// length and at every position.
			if(parameterTypes == null ){
				if(keyobj.parameterTypes == null){
					return true;
				}else{
					return false;
				}
				
			}

			if(parameterTypes != null && keyobj.parameterTypes == null){
				return false;

			}
			
			int size = parameterTypes.length;
			int keyobjparamsize = keyobj.parameterTypes.length;
			if(size != keyobjparamsize){
				return false;
			}
			
			for( int i = 0; i < size; i++){
				if(!parameterTypes[i].equals(keyobj.parameterTypes[i])){
					return false; 
				}
			}
			
			return true;
		}
		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() {
			// Sums the hash codes of loader, class, name and each parameter type. The sum ignores
			// parameter order, so (String, int) and (int, String) share a hash, while equals still
			// tells them apart by position.
			int paramsum = 0;
			if(parameterTypes != null){
				for( int i = 0; i < parameterTypes.length; i++){
					paramsum+=parameterTypes[i].hashCode();
				}
				
			}
			
			int classhash = clz.hashCode();
			int methodhash = methodname.hashCode();
			int clhash = 0;
			if(cl != null){
				clhash = cl.hashCode();
			}
			int result = clhash + classhash+ methodhash+ paramsum;
			return result;
		}
		
		
		
		
		
	}	
	/**
	 * Method to remove traliing "/" from given service URL
	 * Note: a single slash "/" string is returned unchanged.
	 * @param serviceURI
	 * @return
	 */
	public static String removeTrailingSlash(String serviceURI) {
		// Removes exactly one trailing slash: a/b/ becomes a/b and a// becomes a/, while null, the
		// empty string and a lone slash come back unchanged.
		String retval=serviceURI;
		if(serviceURI != null && serviceURI.length() > 1 && serviceURI.endsWith("/")){
				retval = serviceURI.substring(0, serviceURI.length() - 1);
		}
		return retval;
	}
	/**
	 * This method returns a boolean stating whether the version found in "sVersion" argument
	 * is greater than the version provided in the "checkAgainstVersion" argument.
	 * 
	 * 
	 * @param sVersion The version string whose version needs to be compared (Assumed to be in format matching [0-9]+(\.[0-9]+)*)
	 * @param checkAgainstVersion The version string version of which needs to be compared against (Assumed to be in format matching [0-9]+(\.[0-9]+)*)
	 * 
	 * @return boolean value stating whether the version found in sVersion is greater than the 
	 * checkAgainstVersion argument
	 */
	public static final boolean checkIfVersionQualifies(String sVersion, String checkAgainstVersion)
	{
		// Non-strict comparison: true only when sVersion is numerically greater.
		return checkIfVersionQualifies(sVersion, checkAgainstVersion, false);
	}
	
	/**
	 * This method returns a boolean stating whether the version found in "sVersion" argument
	 * is greater than the version provided in the "checkAgainstVersion" argument.
	 * 
	 * @param sVersion Version string whose version needs to be compared (Assumed to be in format matching [0-9]+(\.[0-9]+)*)
	 * @param checkAgainstVersion Version string version of which needs to be compared against (Assumed to be in format matching [0-9]+(\.[0-9]+)*)
	 * @param strictFlag when set, the versions qualify only if they are equal, ignoring case
	 * 
	 * @return boolean value stating whether sVersion qualifies against the checkAgainstVersion argument
	 */
	public static final boolean checkIfVersionQualifies(String sVersion, String checkAgainstVersion, boolean strictFlag)
	{
		// In strict mode the strings must match ignoring case, and no numeric comparison is made.
		if (strictFlag) {
			if(sVersion.equalsIgnoreCase(checkAgainstVersion))
				return true;
		} else {
			int[] formattedVersion = formatVersion(sVersion);
			int[] markedVersion = formatVersion(checkAgainstVersion);
			if(formattedVersion != null && markedVersion != null) {
				// Parts are compared numerically and pairwise up to the shorter length, so 1.10
				// beats 1.9. If all shared parts are equal the answer is false, which makes both
				// equal versions and 1.2.1 against 1.2 false. A null on either side also gives
				// false.
				int arrLength = formattedVersion.length <= markedVersion.length ? formattedVersion.length : markedVersion.length;
				int i = 0;
				while(i< arrLength)	{
					if(formattedVersion[i]==markedVersion[i])
						i++;
					else if(formattedVersion[i]>markedVersion[i])
						return true;
					else if(formattedVersion[i]<markedVersion[i])
						return false;
				}
			}

		}
		return false;
	}
	
	/**
	 * This method returns the dot-separated integer parts of a version string.
	 *
	 * @param version The version string that needs to be reformatted into version points
	 * 
	 * @return array of the integer version points, or null if version is null
	 */

	public static final int[] formatVersion(String version)    
    {
        if(version != null)
        {        	
            // A part that is not a plain integer, such as 2a in 1.2a, makes Integer.parseInt throw
            // NumberFormatException, which reaches the caller.
            String[] vNumbers = version.split("\\.");
            int[] vInts = new int[vNumbers.length];
            for (int i = 0; i < vNumbers.length; i++) {
                vInts[i] = Integer.parseInt(vNumbers[i]);
            }
            return vInts;
        }
        else
        	return null;
    }
}
