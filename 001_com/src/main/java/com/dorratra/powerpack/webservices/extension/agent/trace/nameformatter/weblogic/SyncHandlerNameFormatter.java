package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * NameFormatter for handling the Synchronous JAXWS BindingProvider Handler
 * This is applied to any JAXWS BindingProvider Interceptor that will set
 * the RequestContext with the following properties
 * 			"wily.jaxws.client.namespace"
 * 			"wily.jaxws.client.operationname"
 * 			"javax.xml.ws.service.endpoint.address"
 * 			and optionally
 *          "wily.jaxws.client.wsdlservicename"
 * <p>
 * The purpose of this formatter is to determine the
 * 1. NameSpace
 * 2. Service Name (End Point)
 * 3. WSDL Service Name
 * 4. Operation Name
 * <p>
 * Implemented the formatter as a class NOT just a Interface to have access to Agent
 */
public class SyncHandlerNameFormatter implements INameFormatter,KConstants
{
    private final IAgent agent;
    /**
     * JAXWS BindingProvider Keys 
     */
    public static final String kPropertyNamespace="wily.jaxws.client.namespace";
    public static final String kPropertyOperation="wily.jaxws.client.operationname";
    public static final String kPropertyEndpoint ="javax.xml.ws.service.endpoint.address";
    public static final String kPropertyWsdlServiceName = "wily.jaxws.client.wsdlservicename";
    public static final String kAsMapMethod = "asMap";
    public static final String kGetMapViewMethod = "getMapView";
    /**
     * Shared by every instance: the first request context seen decides whether asMap or getMapView
     * is used from then on.
     */
    private static volatile boolean fUseAsMapMethod = false;
    /**
     * Set after the first probe whether or not it succeeded, so the probe never runs again even if
     * it threw.
     */
    private static volatile boolean fCheckedForAsMapMethodPresence = false;
    public SyncHandlerNameFormatter(IAgent agent) {
        this.agent = agent;
        WSMUtils.getLogger().info("SyncHandlerFormatter::loaded");
    }
    
    /**
     * Replaces the placeholders in the name with values taken from the request
     * context passed as the third invocation parameter. The request context
     * properties are read through its asMap method if present, otherwise
     * through getMapView. The resolved names are also stored in the
     * invocation data.
     * <p>
     * Example:
     * java.util.concurrent.Future:{namespace}:{operationname}
     * To 
     * java.util.concurrent.Future:http://host.example:7001/services/TradingAppService:getbalCallback
     */
    public String INameFormatter_format(String name, InvocationData data)
    {
    	// Read once per call so the debug guards below agree with each other.
    	boolean isDebugEnabled = WSMUtils.getLogger().isDebugEnabled();
        if(name==null)
        {
        	if (isDebugEnabled) {
        		WSMUtils.getLogger().debug("INVALID name to format."+"NULL");
        	}
        	return null;
        }
       
       String operationName=null,serviceName=null,namespace=null,wsdlServiceName=null;
       
       try
       {
    	  Object mapViewRc = null;
          if (isDebugEnabled) {
          // This debug path dereferences the invocation object and parameter 2; if either is null
          // the exception is caught below and the name comes back unformatted.
          WSMUtils.getLogger().debug("SyncHandlerNameFormatter::invObj:"+data.getInvocationObject().getClass().getName());
          WSMUtils.getLogger().debug("SyncHandlerNameFormatter::invObj details:"+data.getInvocationParameterCount()+" "+data.getInvocationParameterAsObject(2).getClass().getName());
          }
          
    	  // The request context is the third invocation parameter.
    	  Object objRequestContext=data.getInvocationParameterAsObject(2);
    	  
    	  // Look up once whether the request context offers asMap
    	  if(!fCheckedForAsMapMethodPresence && !fUseAsMapMethod) 
    	  {
    		  if (isDebugEnabled) {
    			  WSMUtils.getLogger().debug("looking for method "+kAsMapMethod+ " in RequestContext");
    		  }
    		  try { 
    			  // An empty Class array looks for the no-argument asMap.
    			  Method methodDesc = WSMUtils.getMethodForObject(objRequestContext, kAsMapMethod, new Class[]{});
    			  if(methodDesc != null) {
    				  fUseAsMapMethod = true;
    			  }
    		  } catch ( Exception e) {
    			  if (isDebugEnabled) {
    				  WSMUtils.getLogger().debug("SyncHandlerNameFormatter::invObj: exception finding "+ kAsMapMethod + e);
    			  }
    		  }
    		  
    		  if (isDebugEnabled) {
    			  WSMUtils.getLogger().debug("method "+kAsMapMethod+" was"+(fUseAsMapMethod?"":" not")+" found in RequestContext object class");
    		  }
    		  fCheckedForAsMapMethodPresence=true;
		  }
    	  
    	  if(fUseAsMapMethod)
    	  {
    		  mapViewRc = WSMUtils.invokeMethodOnObject(objRequestContext, kAsMapMethod);
    	  }
    	  else
    	  {
    		  mapViewRc = WSMUtils.invokeMethodOnObject(objRequestContext, kGetMapViewMethod);
    	  }
    	  // A null map yields a null name, not the original name, unlike a thrown exception, which
    	  // returns the name.
    	  if(mapViewRc==null)
    	  {
    		  agent.IAgent_getModuleFeedback().error("SyncHandlerNameFormatter - no map available");
    		  return null;
    	  }
           Map mapRequestContext = (Map) mapViewRc;
           
           /* Populate ServiceName. */
           if(name.indexOf("{servicename}", 0)>=0)
           {
               serviceName=(String)mapRequestContext.get(kPropertyEndpoint);
               // Just in case if everything fails
               if(serviceName==null)
                    serviceName="UnknownService"; //Todo get from configuration.
               
               serviceName=WSMUtils.formatToBeResourceSafe(serviceName);
               // NamespaceKey is written by each block that runs, so the last one wins: namespace,
               // then the WSDL service name, then the service name.
               data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey",serviceName);
               if (isDebugEnabled) {
            	   WSMUtils.getLogger().debug("SyncHandlerNameFormatter::serviceName:"+serviceName);
               }
               name=StringUtils.replace(name, "{servicename}", serviceName);
           }
           
           /* Populate wsdl service name. */
           if(name.indexOf("{wsdlservicename}", 0)>=0)
           {
               wsdlServiceName=(String)mapRequestContext.get(kPropertyWsdlServiceName);
               // Just in case if everything fails
               if(wsdlServiceName==null)
                    wsdlServiceName="UnknownService"; //Todo get from configuration.
               
               wsdlServiceName=WSMUtils.formatToBeResourceSafe(wsdlServiceName);
               data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey",wsdlServiceName);
               if (isDebugEnabled) {
            	   WSMUtils.getLogger().debug("SyncHandlerNameFormatter::wsdlServiceName:"+wsdlServiceName);
               }
               name=StringUtils.replace(name, "{wsdlservicename}", wsdlServiceName);
           }
           
           /* Populate Namespace. */
           if(name.indexOf("{namespace}", 0)>=0)
           {
        	   // Prefer the namespace key, then the endpoint address
               namespace=(String)mapRequestContext.get(kPropertyNamespace);
               if(namespace==null) {
            	   namespace = (String)mapRequestContext.get(kPropertyEndpoint);
               }
               if(namespace==null) {
                   namespace= "UnknownNamespace";
               }
               namespace=WSMUtils.formatToBeResourceSafe(namespace); 
               data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey",namespace);
               if (isDebugEnabled) {
            	   WSMUtils.getLogger().debug("SyncHandlerNameFormatter::NameSpace:"+namespace);
               }
               name=StringUtils.replace(name, "{namespace}", namespace);
           }
           
           /* Populate Operationname. */
           if(name.indexOf("{operationname}", 0)>=0)
           {
               operationName=(String)mapRequestContext.get(kPropertyOperation);
               // Just in case if everything fails
               if(operationName==null)
                    operationName="UnknownOperationName"; //Todo get from configuration.
               
               operationName=WSMUtils.formatToBeResourceSafe(operationName);
               // Only the operation name goes under its own key in the invocation data.
               data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey",operationName);
               name=StringUtils.replace(name, "{operationname}", operationName);
           }
       }
       catch(Exception e)
       {
           // On an exception the name is returned with whatever replacements were already made.
           agent.IAgent_getModuleFeedback().error(e);
       }

       if (isDebugEnabled) {
        	WSMUtils.getLogger().debug("SyncHandlerFormatter::ended");
       }
       return name;
    }
}
