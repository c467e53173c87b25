/*
 * Resolves the namespace URI, service name and operation name for handler traces by loading a
 * WSNameCache class through the inherited class-loader lookup for the invocation and invoking its
 * getNamespaceURI, getServiceName and getOperationName methods reflectively. Each lookup is
 * independent: it prints any exception's stack trace and falls back to UnknownService or
 * UnknownOperationName when the value is null or empty.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

public class WSDMHandlerFormatter extends ANameFormatter {
	public WSDMHandlerFormatter(IAgent agent) {
		super(agent);
	}

  public String getNamespace(InvocationData data)
  {
	  String	namespaceURI = null;
	  
	  try
	  {
		  // The cache class is resolved again on every call, so each value is whatever the
		  // WSNameCache visible to that loader holds at that moment.
		  Class cache = getClassFromInvocationObjectLoader(
                  "com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache", 
                  data);
          namespaceURI = (String)
                  WSMUtils.invokeMethodOnClass(
                      cache, 
                      "getNamespaceURI"
                  );
                  
          // Only the namespace and service name pass through formatURLToBeResourceSafe; the
          // operation name is returned as read.
          namespaceURI = WSMUtils.formatURLToBeResourceSafe(namespaceURI);
	  }
	  catch(Exception bomb)
	  {
		  bomb.printStackTrace();
	  }
			        
      // An unresolvable namespace reports as UnknownService, the same text the service-name
      // fallback uses.
      return ((namespaceURI == null) || namespaceURI.equals("")) 
             ? "UnknownService" 
             : namespaceURI;
 
  }

  public String getServiceName(InvocationData data)
  {
      String    serviceName = null;
      
      try
      {
    	  Class cache = getClassFromInvocationObjectLoader(
                  "com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache", 
                  data);
          serviceName = (String)
                  WSMUtils.invokeMethodOnClass(
                      cache, 
                      "getServiceName"
                  );
                  
          serviceName = WSMUtils.formatURLToBeResourceSafe(serviceName);
      }
      catch(Exception bomb)
      {
          bomb.printStackTrace();
      }
      
      return ((serviceName == null) || serviceName.equals("")) 
             ? "UnknownService" 
             : serviceName;
   }

  public String getOperationName(InvocationData data)
  {
	  String	operationName = null;
	  
	  try
	  {
		  Class cache = getClassFromInvocationObjectLoader(
                  "com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache", 
                  data);
          operationName = (String)
                  WSMUtils.invokeMethodOnClass(
                      cache, 
                      "getOperationName"
                  );
	  }
	  catch(Exception bomb)
	  {
		  bomb.printStackTrace();
	  }
			        
      // Null and empty operation names both become UnknownOperationName.
      return ((operationName == null) || operationName.equals("")) 
             ? "UnknownOperationName" 
             : operationName;
 
  }

}
