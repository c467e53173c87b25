package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.JAXWSUtils;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;

import java.util.Map;

/**
 * NameFormatter for handling the Asynchronous JAXWS Callback Handler
 * The purpose of this formatter is to determine the
 * 1. NameSpace (namespace key, falling back to the end point)
 * 2. Service Name (End Point)
 * 3. Operation Name
 * 
 * Implemented the formatter as a class NOT just a Interface to have access to Agent
 */
public class AsynCallbackNameFormatter implements INameFormatter,KConstants
{
	
	private final IAgent agent;
    /**
     * JAXWS Keys 
     */
    public static final String kPropertyNamespace="wily.jaxws.client.namespace";
    public static final String kPropertyOperation="wily.jaxws.client.operationname";
    public static final String kPropertyEndpoint ="javax.xml.ws.service.endpoint.address";
    
	public AsynCallbackNameFormatter(IAgent agent) { this.agent = agent;} 
	
	/**
	 * Replaces the {namespace}, {servicename} and {operationname} placeholders
	 * with values taken from the JAXWS request context.
	 * 
	 * Example:
	 * java.util.concurrent.Future:{namespace}:{operationname}
	 * To 
	 * java.util.concurrent.Future:http://host.example:7001/services/TradingAppService:getbalCallback
	 */
	 public String INameFormatter_format(String name, InvocationData data)
	 {
		 // A null name is passed straight back; the request context is never read for it.
		 if(name==null) return null;
       
		 // These stay null unless their placeholder is present, so each lookup runs only when the
		 // name asks for it.
		 String operationName=null,serviceName=null,namespace=null;
       
       try
       {
           /* TODO Populate some cache in future once call is a success and replace here. */
           Map mapRequestContext = JAXWSUtils.get();

           /* Populate Namespace. */
           if(name.indexOf("{namespace}", 0)>=0)
           {
        	   namespace=(String)mapRequestContext.get(kPropertyNamespace);
               // Without a namespace key the endpoint address stands in, so namespace and service
               // name can come out the same.
               if(namespace==null)
               {
            	   namespace= (String)mapRequestContext.get(kPropertyEndpoint);
               }
               // Just in case if everything fails
               if(namespace==null)
            	   namespace="UnknownNamespace"; //Todo get from configuration.
               
               namespace=WSMUtils.formatToBeResourceSafe(namespace);              
               // Only the first occurrence is assumed to matter here; a placeholder that still
               // remains after replacement is left as it is.
               name=StringUtils.replace(name, "{namespace}", namespace);
           }

           /* Populate ServiceName. */
           if(name.indexOf("{servicename}", 0)>=0)
           {
        	   serviceName=(String)mapRequestContext.get(kPropertyEndpoint);
               // Just in case if everything fails
               if(serviceName==null)
            	   serviceName="UnknownService"; //Todo get from configuration.
               
               serviceName=WSMUtils.formatToBeResourceSafe(serviceName);
               name=StringUtils.replace(name, "{servicename}", serviceName);
           }
           
           /* Populate Operationname. */
           if(name.indexOf("{operationname}", 0)>=0)
           {
        	   operationName=(String)mapRequestContext.get(kPropertyOperation);
               // Just in case if everything fails
               if(operationName==null)
            	   operationName="UnknownOperationName"; //Todo get from configuration.
               
               operationName=WSMUtils.formatToBeResourceSafe(operationName);
               name=StringUtils.replace(name, "{operationname}", operationName);
           }
          
       }
       catch(Exception e)
       {
           // Any failure is reported and the name is returned with whatever placeholders were
           // already replaced, so a partly formatted name can come out.
           agent.IAgent_getModuleFeedback().error(e);
       }

       return name;
	}
}
