/*
 * Resolves the service name, operation name and namespace for a traced JAX-WS server endpoint
 * call. It reflectively walks from the first invocation parameter through the request message
 * context, the Axis message context and the operation context. Each result is stored in the
 * InvocationData under a fixed key, so a second call for the same invocation returns the stored
 * value. getNamespace calls getOperationName first, because for provider endpoints without WSDL
 * that method may already store a namespace read from the SOAP body. Failures go to
 * WSMUtils.handleException and are replaced by placeholder names.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.JAXWSNameFormatter;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * Works only through reflection on the endpoint objects, so it needs no compile-time dependency on
 * the server's web services classes; the three getters share one per-invocation cache held in the
 * InvocationData.
 */
public class JAXWSServerEndpointCtrlNameformatter extends JAXWSNameFormatter {
	
	public JAXWSServerEndpointCtrlNameformatter(IAgent agent) {
		super(agent);
	}

	/**
	 * Finds the address of the endpoint that received the request. It first asks the service
	 * context for the endpoint reference of the incoming transport, then falls back to the
	 * service's EPR list, and finally to the no-argument getMyEPR.
	 */
	@Override
	public final String getServiceName(InvocationData data) {
		// Check to see if we have already cached the information for this invocation
		String serviceURI = (String) data.get("com.dorratra.powerpack.webservices.trace.ServiceNameKey");
		
		// A stored "UnknownService" also returns here, so a failed lookup is not retried within
		// the same invocation.
		if (serviceURI != null) {
			return serviceURI;
		}
		
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("JAXWSServerEndpointCtrlNameformatter:getServiceName");
			}
			
			/* EndpointInvocation.getRequestMessageContext().getAxisMessageContext().getOperationContext()
			 *				  .getServiceContext() */
			Object objEndpointInvocation = data.getInvocationParameterAsObject(0); // get the EndpointInvocation object
			Object objRequestMessageContext = WSMUtils.invokeMethodOnObject(objEndpointInvocation, "getRequestMessageContext");
			Object objOperationClient = WSMUtils.invokeMethodOnObject(objRequestMessageContext, "getAxisMessageContext");
			Object objGetOperationContext = WSMUtils.invokeMethodOnObject(objOperationClient, "getOperationContext");
			Object objServiceContext = WSMUtils.invokeMethodOnObject(objGetOperationContext, "getServiceContext");
			// Without a service context no address is searched and serviceURI stays null, which
			// later becomes "UnknownService".
			if (objServiceContext != null) {
				try {
					// The transport name selects both the endpoint reference below and the
					// matching scheme in the EPR list fallback.
					Object transportInDesc = WSMUtils.invokeMethodOnObject(objOperationClient, "getTransportIn");
					String transportIn = (String) WSMUtils.invokeMethodOnObject(transportInDesc, "getName");
					if (logger.isTraceEnabled()) {
						logger.debug("JAXWSServerEndpointCtrlNameformatter::TransportIn " +  transportIn);
					}
					Object endpointReference = WSMUtils.invokeMethodOnObject(objServiceContext, 
					"getMyEPR", new Class[] {String.class}, new Object[] { transportIn } );
					if (endpointReference != null) {
						serviceURI = (String) WSMUtils.invokeMethodOnObject(endpointReference, "getAddress");
						if (logger.isDebugEnabled()) {
							logger.debug("JAXWSServerEndpointCtrlNameformatter::getServiceName  getMyEPR(transport)"
									+ " serviceURI=" + serviceURI);
						}
					} else {
						// Reached when no endpoint reference exists for this transport; the
						// service's full list of endpoint addresses is used instead.
						Object axisService = WSMUtils.invokeMethodOnObject(objOperationClient, "getAxisService");
						String [] eprs = (String[]) WSMUtils.invokeMethodOnObject(axisService, "getEPRs");
						if (eprs != null) {
							if (logger.isDebugEnabled()) {
								logger.debug("JAXWSServerEndpointCtrlNameformatter::getServiceName"+
										" Available EPRs :\n"+Arrays.toString(eprs));
							}
							if (eprs.length!=1) {
								// Pick the EPR whose scheme matches the incoming transport
								for(int i=0;i<eprs.length;i++) {
									// Comparing with the trailing colon keeps "http" from matching
									// "https" addresses; a null transportIn throws here and lands
									// in the catch below.
									if ((eprs[i]!=null)&&(eprs[i].toLowerCase().startsWith(
											transportIn.toLowerCase()+":"))) {
										serviceURI = eprs[i];
										break;
									}
								}
							} else {
								serviceURI = eprs[0];
							}
							if (logger.isDebugEnabled()) {
								logger.debug("JAXWSServerEndpointCtrlNameformatter::getServiceName "
										+ " getEPRs returned serviceURI=" + serviceURI);
							}
						}
					}
				} catch (Exception e) {
					// Any failure in the transport-based lookup, including a missing
					// getMyEPR(String) overload, retries with the no-argument getMyEPR.
					try {
						Object endpointReference = WSMUtils.invokeMethodOnObject(objServiceContext, "getMyEPR");
						if (endpointReference != null) {
							serviceURI = (String) WSMUtils.invokeMethodOnObject(endpointReference, "getAddress");
							if (logger.isDebugEnabled()) {
								logger.debug("JAXWSServerEndpointCtrlNameformatter::getServiceName "
										+ " serviceURI=" + serviceURI);
							}
						}
					} catch (Exception ee) {
						WSMUtils.handleException(getAgent(), "JAXWSServerEndpointCtrlNameformatter:getServiceName exception", ee);
					}
				}
			}
		} catch (Throwable bomb) {
			WSMUtils.handleException(getAgent(), "JAXWSServerEndpointCtrlNameformatter:getServiceName exception", bomb);
		}	
		
		// Null and empty addresses are both stored as "UnknownService", so later calls and
		// getNamespace see the placeholder.
		if (serviceURI == null || serviceURI.equals("")) {
			serviceURI = "UnknownService";
		}
			
		// Update cache with service URI
		data.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", serviceURI);
		
		return serviceURI;
	}

	/**
	 * Reads the operation name from the operation context. When that name is the generic provider
	 * operation, it replaces it with the local name of the operation element in the SOAP body.
	 * Along the way it stores the element's namespace for getNamespace.
	 */
	@Override
	public final String getOperationName(InvocationData data) {
		
		// Check to see if we have already cached the information for this invocation
		String operationName = (String) data.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");
		
		if (operationName != null) {
			return operationName;
		}
		try {
			/* EndpointInvocation.getRequestMessageContext().getAxisMessageContext().getOperationContext().getOperationName()
			 */
			Object objEndpointInvocation = data.getInvocationParameterAsObject(0); // get the EndpointInvocation object
			Object objRequestMessageContext = WSMUtils.invokeMethodOnObject(objEndpointInvocation, "getRequestMessageContext");
			Object objOperationClient = WSMUtils.invokeMethodOnObject(objRequestMessageContext, "getAxisMessageContext");
			Object objGetOperationContext = WSMUtils.invokeMethodOnObject(objOperationClient, "getOperationContext");
			Object strOperationName = WSMUtils.invokeMethodOnObject(objGetOperationContext, "getOperationName");
			
			if (strOperationName != null) {
				if (logger.isDebugEnabled()) {
						logger.debug("JAXWSServerEndpointCtrlNameformatter:getOperationName operationname=" + strOperationName.toString());
				}
				// The operation name object is used through its toString and made resource safe
				// before it is compared or cached.
				operationName = WSMUtils.formatToBeResourceSafe(strOperationName.toString());
			} else {
				operationName = "UnknownOperationName";
			}
			
			// Provider endpoints without WSDL: derive the operation from the SOAP body
			if ("jaxwsNoWSDLProviderOperation".equalsIgnoreCase(operationName)) {
				try {
					Object soapEnvelope = WSMUtils.invokeMethodOnObject(objOperationClient, "getEnvelope");
					Object soapBody = WSMUtils.invokeMethodOnObject(soapEnvelope, "getBody");

					if (logger.isTraceEnabled()) {
						logger.trace("JAXWSServerEndpointCtrlNameformatter :: soapBody = " + soapBody);
					}
					// Both opName and ns must be found. Each later strategy runs only while either
					// is still null and may overwrite values from an earlier one. Each strategy
					// stores its namespace in the cache as soon as it reads it.
					String opName = null;
					String ns = null;
					try {
						opName = (String) WSMUtils.invokeMethodOnObject(soapBody, "getFirstElementLocalName");
						if (logger.isDebugEnabled()) {
							logger.debug("JAXWSServerEndpointCtrlNameformatter :: getFirstElementLocalName = " + opName);
						}
						Object nameSpace = WSMUtils.invokeMethodOnObject(soapBody, "getFirstElementNS");
						ns = (String) WSMUtils.invokeMethodOnObject(nameSpace, "getNamespaceURI");
						// This stores the namespace even when getNamespaceURI returned null.
						data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", ns);
						if (logger.isDebugEnabled()) {
							logger.debug("JAXWSServerEndpointCtrlNameformatter :: getFirstElementNS = " + ns);
						}						
					} catch(Exception e1){
						if (logger.isDebugEnabled()){
							logger.debug("JAXWSServerEndpointCtrlNameformatter :: Exception : " + e1.getMessage());
						}
					}
					
					// Second strategy: the first element of the body. If reading its name or
					// namespace throws, its next sibling is tried.
					if (opName == null || ns == null){
						try{
							Object firstElement = WSMUtils.invokeMethodOnObject(soapBody, "getFirstElement");
							try{
								opName = (String) WSMUtils.invokeMethodOnObject(firstElement, "getLocalName");
								if (logger.isDebugEnabled()){
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: getFirstElement().getLocalName() = " + opName);
								}
								Object ns1 = WSMUtils.invokeMethodOnObject(firstElement, "getTextAsQName");
								// A null getTextAsQName result throws here, which sends control to
								// the sibling attempt.
								ns = ns1.toString();
								data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey",ns);
								if (logger.isDebugEnabled()){
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: getFirstElement().getTextAsQName = " + ns);
								}
							}catch (Exception eee){
								if (logger.isDebugEnabled()){
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: Exception : " + eee.getMessage(), eee);
								}
								Object nextSibling = WSMUtils.invokeMethodOnObject(firstElement, "getNextSibling");
								opName = (String) WSMUtils.invokeMethodOnObject(nextSibling, "getLocalName");
								if (logger.isDebugEnabled()){
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: getOperationName :: getFirstElement().getNextSibling().getLocalName() = " + opName);
								}
								Object ns1 = WSMUtils.invokeMethodOnObject(nextSibling, "getTextAsQName");
								ns = ns1.toString();
								data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey",ns);
								if (logger.isDebugEnabled()){
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: getFirstElement().getNextSibling().getTextAsQName = " + ns);
								}
							}
						} catch (Exception e1) {
							logger.debug("JAXWSServerEndpointCtrlNameformatter :: Exception : " + e1.getMessage(), e1);
						}
					}
					
					// Third strategy: the first child node of the body. The local name is fetched
					// with invokeDeclaredMethodOnObject, and the next sibling is used if this node
					// fails.
					if (opName == null || ns == null){
						try{
							Object firstChild = WSMUtils.invokeMethodOnObject(soapBody, "getFirstOMChild");
							try{
								opName = (String) WSMUtils.invokeDeclaredMethodOnObject(firstChild, "getLocalName");
								if (logger.isDebugEnabled()){
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: getFirstOMChild().getLocalName() = " + opName);
								}
								Object ns1 = WSMUtils.invokeMethodOnObject(firstChild, "getTextAsQName");
								ns = ns1.toString();
								data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey",ns);
								if (logger.isDebugEnabled()){
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: getFirstOMChild().getTextAsQName = " + ns);
								}
							} catch (Exception eee){
								if (logger.isDebugEnabled()){
									logger.debug("Exception : " + eee.getMessage(), eee);
								}
								Object nextOMSibling = WSMUtils.invokeMethodOnObject(firstChild, "getNextOMSibling");
								opName = (String) WSMUtils.invokeMethodOnObject(nextOMSibling, "getLocalName");
								if (logger.isDebugEnabled()){
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: getOperationName :: getFirstOMChild().getNextOMSibling().getLocalName() = " + opName);
								}
								Object ns1 = WSMUtils.invokeMethodOnObject(nextOMSibling, "getTextAsQName");
								ns = ns1.toString();
								data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey",ns);
								if (logger.isDebugEnabled()){
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: getFirstOMChild().getNextOMSibling().getTextAsQName = " + ns);
								}
							}
						}catch (Exception e1){
							if(logger.isDebugEnabled()){
								logger.debug("JAXWSServerEndpointCtrlNameformatter :: Exception : " + e1.getMessage(), e1);
							}
						}
					}
					
					// Last resort: parse the body XML and take the second element as the operation
					if (opName == null || ns == null){
						try {
								String sb = (String) WSMUtils.invokeMethodOnObject(soapBody, "toString");
								// DTD support and external entities are switched off, so parsing
								// the body text cannot load outside resources.
								XMLInputFactory inputFactory = XMLInputFactory.newInstance();
								inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
								inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
								XMLStreamReader  xmlStreamReader = inputFactory.createXMLStreamReader(new ByteArrayInputStream(sb.getBytes("UTF-8")));
								// The first event is expected to be the body element itself. This
								// assumes the operation element follows directly as the second
								// event: whitespace or a comment in between makes getLocalName
								// throw, and the catch leaves opName as earlier strategies left
								// it.
								xmlStreamReader.next();
	
								if (logger.isDebugEnabled()) {
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: First Element parsed = " + xmlStreamReader.getLocalName());
								}
	
								xmlStreamReader.next();
	
								opName = xmlStreamReader.getLocalName();
								if (logger.isDebugEnabled()) {
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: Second Element :: Operation Name = " + opName);
								}
	
								ns = xmlStreamReader.getNamespaceURI();
								if (logger.isDebugEnabled()) {
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: Second Element :: nameSpace = " + ns);
								}
						} catch (Exception e) {
								if (logger.isDebugEnabled()) {
									logger.debug("JAXWSServerEndpointCtrlNameformatter :: Exception : " + e.getMessage(), e);
								}
						}
						
					}
					
					if (logger.isDebugEnabled()) {
						logger.debug("JAXWSServerEndpointCtrlNameformatter :: opName = " + opName);
					}
					// The name from the body is stored as found, without formatToBeResourceSafe.
					// It stays null if no strategy found one.
					operationName = opName;
				} catch (Exception e) {
					if (logger.isDebugEnabled()) {
						logger.debug("JAXWSServerEndpointCtrlNameformatter :: Exception : " + e.getMessage(), e);
					}
				}
			}

			// Reached for both the plain and the provider path. The placeholder
			// "UnknownOperationName" is cached here as well.
			data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationName);
			return operationName;
		} catch (Throwable bomb) {
			WSMUtils.handleException(getAgent(), "JAXWSServerEndpointCtrlNameformatter:getOperationName exception", bomb);
			// On this path nothing is cached, so the next call for the same invocation repeats the
			// lookup.
			return "UnknownOperationName";
		}
	}

	/**
	 * Returns the cached namespace if one exists, otherwise the service's target namespace. If
	 * neither can be had it falls back to the service address from getServiceName.
	 */
	@Override
	public final String getNamespace(InvocationData data) {
		// Resolving the operation name may cache the namespace from the SOAP body
		getOperationName(data);
		// A hit here may be the namespace taken from the SOAP body by getOperationName, so body
		// namespaces win over the service's target namespace.
		String namespaceURI = (String)data.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
		if (namespaceURI != null){
			if (logger.isDebugEnabled()) {
				logger.debug("JAXWSServerEndpointCtrlNameformatter: getNamespace fromCache=" + namespaceURI);
			}
			return namespaceURI;
		}
		try {
			/* EndpointInvocation.getRequestMessageContext()
			 * 						.getAxisMessageContext()
			 *                      .getOperationContext()
			 *                      .getServiceContext().getAxisService().getTargetNamespace() */
			logger.debug("JAXWSServerEndpointCtrlNameformatter:getNamespace");
			Object objEndpointInvocation = data.getInvocationParameterAsObject(0); // get the EndpointInvocation object
			Object objRequestMessageContext = WSMUtils.invokeMethodOnObject(objEndpointInvocation, "getRequestMessageContext");
			Object objOperationClient = WSMUtils.invokeMethodOnObject(objRequestMessageContext, "getAxisMessageContext");
			Object objGetOperationContext = WSMUtils.invokeMethodOnObject(objOperationClient, "getOperationContext");
			Object objServiceContext = WSMUtils.invokeMethodOnObject(objGetOperationContext, "getServiceContext");

			Object objService = WSMUtils.invokeMethodOnObject(objServiceContext, "getAxisService");

			Object strNamespace = WSMUtils.invokeMethodOnObject(objService, "getTargetNamespace");

			if (strNamespace != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("JAXWSServerEndpointCtrlNameformatter:getNamespace namespace=" + strNamespace.toString());
				}
				namespaceURI = WSMUtils.formatToBeResourceSafe(strNamespace.toString());
			} else {
				// Without a target namespace the service address stands in, and it is cached under
				// the namespace key below.
				namespaceURI = getServiceName(data);
			}
		} catch (Throwable bomb) {
			WSMUtils.handleException(getAgent(), "JAXWSServerEndpointCtrlNameformatter:getNamespace exception", bomb);
			// This returns the service name without caching it as the namespace, so a later call
			// tries the lookup again.
			return getServiceName(data);
		}
		
		// Empty results get the same "UnknownService" placeholder used by getServiceName.
		if (namespaceURI == null || namespaceURI.equals("")) {
			namespaceURI = "UnknownService";
		}
		
		data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespaceURI);

		return namespaceURI;
	}	

}
