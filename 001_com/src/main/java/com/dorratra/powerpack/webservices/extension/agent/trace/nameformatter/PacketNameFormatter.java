package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;

import java.lang.reflect.Field;

/**
 * Gets the target name from the Packet and
 * stores the resulting names in InvocationData.
 */
public abstract class PacketNameFormatter implements INameFormatter, KConstants {
	/**
	 * Receives errors caught during formatting.
	 */
	private final IAgent agent;
	
	public PacketNameFormatter(IAgent agent) {
		this.agent = agent;
	}
	
	/**
	 * 
	 * @param data
	 * @return Packet Object
	 */
	public abstract Object getPacket(InvocationData data);
	
	/**
	 * Trace Name generated using the name passed in and extracting the NS, local part
	 * and service endpoint.
	 * @param name
	 * @param data
	 * @return String name
	 */
	@Override
	public String INameFormatter_format(String name, InvocationData data) {
		String operationName = null, serviceName = null, namespace = null;
		
		WSMUtils.getLogger().debug("\nSTART:PacketNameFormatter.INameFormatter_format()");
		try {
			
			try {
				
				// Subclasses choose which invocation value holds the packet.
				Object objPacket = getPacket(data);
				Object objMessage = WSMUtils.invokeMethodOnObject(objPacket, "getMessage");
				namespace = (String )WSMUtils.invokeMethodOnObject(objMessage, "getPayloadNamespaceURI");
				WSMUtils.getLogger().debug("PacketNameFormatter.namespace:" + namespace);
				operationName = (String )WSMUtils.invokeMethodOnObject(objMessage, "getPayloadLocalPart");
				WSMUtils.getLogger().debug("PacketNameFormatter.operation:" + operationName);
				
				// Reads the public field "endpoint" by reflection; a missing field throws and is
				// reported through the module feedback.
				Field fldWSEndpointImpl = objPacket.getClass().getField("endpoint");  
				Object objWSEndpoint = fldWSEndpointImpl.get(objPacket);
				
				// With no endpoint the service name stays unknown; namespace and operation are
				// still stored and formatted.
				if (objWSEndpoint == null) {
					serviceName = null;
				} else {	
					Object seiModelObj = WSMUtils.invokeMethodOnObject(objWSEndpoint, "getSEIModel");
					if (seiModelObj != null) {
						Object svcnameObj = WSMUtils.invokeMethodOnObject(seiModelObj, "getServiceQName");
						serviceName = (String)WSMUtils.invokeMethodOnObject(svcnameObj, "getLocalPart");
						WSMUtils.getLogger().debug("PacketNameFormatter.serviceName:" + serviceName);
					}
				}
				// These keys are read back by WSFlexibleNameFormatter, which skips its own lookup
				// when a value other than the unknown marker is already present.
				data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespace);
				data.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", serviceName);
				data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationName);
				
			} catch (Exception e1) {
				agent.IAgent_getModuleFeedback().error(e1);
			}
			//we format trace name
			//format namespace
			if (name.indexOf("{namespace}", 0) >= 0) { 
				// The namespace falls back to the service name, not to its own unknown marker.
				if (namespace == null)
					namespace = (serviceName != null ? serviceName : "UnknownService");
				namespace = WSMUtils.formatToBeResourceSafe(namespace);
				name = StringUtils.replace(name, "{namespace}", namespace);
			}
			//format service name
			if (name.indexOf("{servicename}", 0) >= 0) {
				if (serviceName == null)
					serviceName = "UnknownService";
				serviceName = WSMUtils.formatToBeResourceSafe(serviceName);
				name = StringUtils.replace(name, "{servicename}", serviceName);
			}
			//format operation name
			if (name.indexOf("{operationname}", 0) >= 0) {
				if (operationName == null)
					operationName = "UnknownOperationName";
				operationName = WSMUtils.formatToBeResourceSafe(operationName);
				name = StringUtils.replace(name, "{operationname}", operationName);
			} 
		} catch(Exception e) {
			agent.IAgent_getModuleFeedback().error(e);
		}
		return name;
	}
}
