/*
 * Names WebSphere JAX-WS client calls traced on a proxy handler whose first invocation parameter
 * is the java.lang.reflect.Method being called. The method name becomes the operation, the request
 * context's endpoint address becomes the service name, and the handler's service delegate QName
 * supplies the namespace. Before formatting, the operation and namespace are written into the
 * request context under was7 keys, the same keys InvocationContextNameformatter reads from its
 * message context properties. Placeholders are then substituted as in that formatter, each only
 * when it appears in the format string.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Formatter for Websphere 7.0 client. 
 *
 */
public class JAXWSProxyHandlerNameFormatter implements INameFormatter, KConstants  {


	/**
	 * Reference to the Agent object instantiating the class
	 */
	protected final IAgent fAgent;
	
	protected IModuleFeedbackChannel logger;

	public JAXWSProxyHandlerNameFormatter( IAgent theAgent ) {
		fAgent = theAgent;
		logger = fAgent.IAgent_getModuleFeedback();
	}
	
	/**
	 * Walks from handler to service delegate to service QName and returns its namespace URI,
	 * already made resource-safe. Any exception leaves the UnknownNamespace default.
	 */
	private final String getNamespace (Object objJAXWSProxyHandler) {
		 String namespace = "UnknownNamespace";
		 try {
		      Object objServiceDelegate = WSMUtils.invokeMethodOnObject(objJAXWSProxyHandler, "getServiceDelegate");
		      Object serviceQName = WSMUtils.invokeMethodOnObject(objServiceDelegate, "getServiceName");
		      namespace  = com.dorratra.powerpack.webservices.WSMUtils.formatToBeResourceSafe((String)WSMUtils.invokeMethodOnObject(serviceQName, "getNamespaceURI"));
		 }
		 catch( Exception ex )
	      {
	        WSMUtils.getLogger().error( "JAXWSProxyHandlerNameFormatter getNamespace exception: " + WSMUtils.dumpStackTrace(  ex ));
	      }
		 return namespace;
	}

	public String INameFormatter_format( String formatString, InvocationData invocationData )
	  {
	    String operationName = "UnknownOperationName";
	    String serviceName = "UnknownService";
	    String namespace = "UnknownNamespace";
	    
	    // A null format string returns before the request context is touched, so nothing is stored
	    // for later formatters.
	    if( formatString == null )
	    {
	      return null;
	    }
	    
	    try
	    {
	    	// The cast assumes parameter 0 is a Method. Otherwise a ClassCastException skips both
	    	// the storing and all substitutions, and formatString is returned unchanged.
	    	operationName = ((Method)invocationData.getInvocationParameterAsObject( 0 )).getName();
	    	Object objJAXWSProxyHandler = invocationData.getInvocationObject();
	    	Object objRequestContext = WSMUtils.invokeMethodOnObject(objJAXWSProxyHandler, "getRequestContext");
			Map mapRequestContext = (Map) objRequestContext;
				 
			serviceName = (String) mapRequestContext.get( "javax.xml.ws.service.endpoint.address");
			// store operation and namespace in the request context for later formatters
			mapRequestContext.put("com.dorratra.powerpack.jaxws.client.was7.operation", operationName);
			namespace  = getNamespace(objJAXWSProxyHandler);
			// The namespace stored here has already been made resource-safe by getNamespace,
			// whereas the operation stored just before is the raw method name.
			mapRequestContext.put("com.dorratra.powerpack.jaxws.client.was7.namespace", namespace);
			
			logger.info("JAXWSProxyHandlerNameFormatter.INameFormatter_format()..mapRequestContext" + mapRequestContext.keySet());
			
	    	// The context writes above happen whatever placeholders the format string holds. Here
	    	// the already formatted namespace is run through formatToBeResourceSafe a second time.
	    	if (formatString.indexOf( "{namespace}", 0 ) >= 0)
		      {
		        if( namespace  == null )
		        {
		         namespace  = serviceName;
		        }
		        if (namespace  == null)
		        {
		          namespace  = "UnknownNamespace";
		        }
		        namespace  =   com.dorratra.powerpack.webservices.WSMUtils.formatToBeResourceSafe( namespace  );
		        formatString = StringUtils.replace( formatString, "{namespace}", namespace  );
		      }
		      
		      if (formatString.indexOf( "{servicename}", 0 ) >= 0)
		      {
		        if (serviceName == null)
		        {
		          serviceName = "UnknownService";
		        }
		        serviceName = com.dorratra.powerpack.webservices.WSMUtils.formatToBeResourceSafe( serviceName );
		        formatString = StringUtils.replace( formatString, "{servicename}", serviceName );
		      }
		      
		      if (formatString.indexOf( "{operationname}" , 0 ) >= 0)
		      {
		        if (operationName == null)
		        {
		          operationName = "UnknownOperationName";
		        }
		        operationName = com.dorratra.powerpack.webservices.WSMUtils.formatToBeResourceSafe( operationName );
		        formatString = StringUtils.replace( formatString, "{operationname}", operationName );
		      }
	    }
	    catch( Exception ex )
	    {
	    	WSMUtils.getLogger().error( "JAXWSProxyHandlerNameFormatter INameFormatter_format exception: " + WSMUtils.dumpStackTrace(  ex ));
	    }
	    return formatString;
	}
}
