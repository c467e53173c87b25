package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;

import java.util.Map;

/**
 * NameFormatter for handling the JAXWS SEI2Stub Invocations
 * This is applied to any JAXWS Interceptor that will set
 * the RequestContext with the following properties
 * 			"wily.jaxws.client.namespace"
 * 			"wily.jaxws.client.operationname"
 * 			"javax.xml.ws.service.endpoint.address"
 * 			and optionally
 *          "wily.jaxws.client.wsdlservicename"
 * <p>
 * The purpose of this formatter is to determine the
 * 1. NameSpace - either using the property key "wily.jaxws.client.namespace"
 *    or the service name
 * 2. Service Name using the property key  "javax.xml.ws.service.endpoint.address"
 * 3. WSDL Service Name using the property key "wily.jaxws.client.wsdlservicename"
 * 4. Operation Name using the property key "wily.jaxws.client.operationname"
 * <p>
 * Implemented the formatter as a class NOT just a Interface to have access to Agent
 */
public class SEIStubNameFormatter implements INameFormatter,KConstants
{
	private final IAgent agent;
    /**
     * JAXWS Keys 
     */
    public static final String kPropertyNamespace="wily.jaxws.client.namespace";
    public static final String kPropertyOperation="wily.jaxws.client.operationname";
    public static final String kPropertyEndpoint ="javax.xml.ws.service.endpoint.address";
    public static final String kPropertyWsdlServiceName = "wily.jaxws.client.wsdlservicename";
    
	public SEIStubNameFormatter(IAgent agent) { this.agent = agent;} 
	
	/**
	 * Replaces the placeholders in the name with values taken from the
	 * request context of the invoked stub.
	 */
	 public String INameFormatter_format(String name, InvocationData data)
	 {
		 // A null name is returned unchanged.
		 if(name==null) return null;
       
		 String operationName=null,serviceName=null,namespace=null,wsdlServiceName=null;
       
       try
       {
           /* TODO Add JAXWS Client Key Discovery and Cache it */
    	  Object objJAXWSProxyHandler=data.getInvocationObject();
    	  
    	  // The stub's request context is a Map
    	  Object objRequestContext = WSMUtils.invokeMethodOnObject(objJAXWSProxyHandler,"getRequestContext");
   	
           // The cast throws if the stub's request context is not a Map; the catch below then
           // leaves the name unformatted.
           Map mapRequestContext = (Map) objRequestContext;

           /* Populate ServiceName. */
           if(name.indexOf("{servicename}", 0)>=0)
           {
               // The service name is resolved before the namespace because the namespace falls
               // back to it further down.
               serviceName=(String)mapRequestContext.get(kPropertyEndpoint);
               // Just in case if everything fails
               if(serviceName==null)
                    serviceName="UnknownService"; //Todo get from configuration.
               
               serviceName=WSMUtils.formatToBeResourceSafe(serviceName);
               name=StringUtils.replace(name, "{servicename}", serviceName);
           }
           
           /* Populate wsdl service name. */
           if(name.indexOf("{wsdlservicename}", 0)>=0)
           {
               // A missing WSDL service name falls back to "UnknownService", the same text as a
               // missing endpoint, so the two cannot be told apart in the name.
               wsdlServiceName=(String)mapRequestContext.get(kPropertyWsdlServiceName);
               // Just in case if everything fails
               if(wsdlServiceName==null)
                    wsdlServiceName="UnknownService"; //Todo get from configuration.
               
               wsdlServiceName=WSMUtils.formatToBeResourceSafe(wsdlServiceName);
               name=StringUtils.replace(name, "{wsdlservicename}", wsdlServiceName);
           }
           
           /* Populate Namespace. */
           if(name.indexOf("{namespace}", 0)>=0)
           {
        	   // Use the Namespace key if set, otherwise the service name determined above.
               namespace=(String)mapRequestContext.get(kPropertyNamespace);
               // If the name has no {servicename}, serviceName is still null here and the
               // namespace stays null, so the order of these blocks matters.
               if(namespace==null)
            	   namespace = serviceName;
              
               namespace=WSMUtils.formatToBeResourceSafe(namespace);              
               // Namespace comes after both service names, so a value containing "{servicename}"
               // is not expanded a second time.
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
               name=StringUtils.replace(name, "{operationname}", operationName);
           }
          
       }
       catch(Exception e)
       {
           // Errors are only reported; the name goes back holding whatever placeholders were
           // replaced before the failure.
           agent.IAgent_getModuleFeedback().error(e);
       }

       return name;
	}
}
