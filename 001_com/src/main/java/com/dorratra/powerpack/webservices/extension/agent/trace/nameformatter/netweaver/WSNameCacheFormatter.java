/*
 * Fills the {servicename}, {namespace} and {operationname} placeholders of a trace name for a
 * NetWeaver server-side invocation, without caching anything in the invocation data. The service
 * name comes from the transport of the runtime context at parameter index 3, and the namespace
 * from getNamespaceURI on a WSNameCache class loaded through the invocation object's loader. The
 * operation name is the first invocation parameter itself, read as a String. Each getter logs its
 * failure and falls back to an Unknown marker, and format substitutes the service name, then the
 * namespace, then the operation name.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.netweaver;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.IWSNameFormatter;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 * The WSNameCacheFormatter extracts the following naming contextual info from an
 * invocation for Netweaver Servers: - Namespace - Servicename -
 * Operationname
 * 
 * The namespace is read from the WSNameCache class, the service name from the
 * runtime context's transport and the operation name from the first
 * invocation parameter.
 *  
 */
public class WSNameCacheFormatter implements IWSNameFormatter,KConstants {

	// A reference to the agent.
	private final IAgent fAgent;
	private final IModuleFeedbackChannel logger;


	public WSNameCacheFormatter(IAgent agent) {
		fAgent = agent;
		// The agent must be non-null, since its module feedback channel is taken here.
		logger = agent.IAgent_getModuleFeedback();
	}

	public String getNamespace(InvocationData data) {

		String namespaceURI = null;		
		try {
			// Loading by name through the invocation object's class loader picks up the
			// WSNameCache class visible to that loader; getNamespaceURI is invoked on the Class
			// object itself.
			Class cache = data.getInvocationObject().getClass().getClassLoader().loadClass("com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache");	
			namespaceURI = (String) WSMUtils.invokeMethodOnClass( cache, "getNamespaceURI");
		} catch (Throwable e) {
			namespaceURI = "UnknownNamespace";
			WSMUtils.getLogger().error(new StringBuilder().append("WSNameCacheFormatter::getNamespace.Unable to getNamespace:").append(
							e).toString());
		}
	
		return StringUtils.isEmpty(namespaceURI) ? "UnknownNamespace"
				: namespaceURI;
	}

	public String getOperationName(InvocationData data) {
		// A non-String first parameter throws ClassCastException here, which is not caught in this
		// method but in INameFormatter_format.
		String operationName = (String)data.getInvocationParameterAsObject(0);
		return StringUtils.isEmpty(operationName) ? "UnknownOperationName"
				: operationName;
	}

    public String getServiceName(InvocationData data) {
		
		String webserviceName = null;
		try {
			// Parameter index 3 is used as the runtime context; its transport's getEntryPointID
			// value serves as the service name.
			Object runtimeCtx = data.getInvocationParameterAsObject(3);
			Object transport = WSMUtils.invokeMethodOnObject( runtimeCtx, "getTransport");
			webserviceName = (String) WSMUtils.invokeMethodOnObject( transport, "getEntryPointID");
			// The entry point ID is made URL-safe here and made resource-safe again in
			// INameFormatter_format.
			webserviceName = WSMUtils.formatURLToBeResourceSafe(webserviceName);
		} catch (Throwable e) {
			webserviceName = "UnknownService";
			WSMUtils.getLogger().error(new StringBuilder().append("WSNameCacheFormatter::getServiceName.Unable to getWebserviceName:").append(
							e).toString());
		}			
		return StringUtils.isEmpty(webserviceName) ? "UnknownService"	: webserviceName;
	}


	protected IAgent getAgent() {
		return fAgent;
	}

    public String INameFormatter_format(String name, InvocationData data) {
		String namespace = null;
		String operationName = null;
		String webserviceName = null;
		
		// A failure keeps the replacements already made, e.g. if the operation name cast fails,
		// service name and namespace are substituted and {operationname} stays in the returned
		// name.
		try {
			
			if (name != null) {
				
	            // Unlike NWS71Formatter, no value is stored in the invocation data, so every
	            // format call repeats the reflective lookups.
	            if(name.indexOf("{servicename}",0) >= 0){
			       webserviceName = getServiceName(data);
		    	   webserviceName = WSMUtils.formatToBeResourceSafe(webserviceName);
			       name = StringUtils
					.replace(name, "{servicename}", webserviceName);
	            }
				
				if (name.indexOf("{namespace}", 0) >= 0) {
	
					namespace = getNamespace(data);
					namespace = WSMUtils.formatToBeResourceSafe(namespace);
					name = StringUtils
							.replace(name, "{namespace}", namespace);
				}
	
				if (name.indexOf("{operationname}", 0) >= 0) {
					operationName = getOperationName(data);
					operationName = WSMUtils.formatToBeResourceSafe(operationName);
					name = StringUtils.replace(name,
								"{operationname}", operationName);
				}
	
			}
		} catch (Exception e) {
			WSMUtils.getLogger().error(new StringBuilder()
					.append("WSNameCacheFormatter.INameFormatter_format() Error:")
					.append(e).toString());
		}
		return name;
	}
}
