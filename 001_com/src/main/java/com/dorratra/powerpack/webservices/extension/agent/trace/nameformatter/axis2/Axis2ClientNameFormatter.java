package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.axis2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

public class Axis2ClientNameFormatter extends ANameFormatter {

	protected IModuleFeedbackChannel logger = null;
	/**
	 * Static, so the strategy that last succeeded is shared by every instance and thread; it only
	 * picks which lookup is tried first, and both are still attempted.
	 */
	private static boolean isAxiom = false;

	/**
	 * Construct a Axis2ClientNameFormatter for the specified IAgent.
	 * 
	 * @param agent
	 *            the IAgent under which this instance will operate
	 */
	public Axis2ClientNameFormatter(IAgent agent) {
		super(agent);
		logger = agent.IAgent_getModuleFeedback();
		WSMUtils.refreshLogLevels();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getServiceName(InvocationData p_invocationData) {
		String serviceURI = null;
		if (logger.isDebugEnabled()) {
			logger.debug("Axis2ClientNameFormatter:: getServiceName");
		}
		Object call = null;
		try {
			call = p_invocationData.getInvocationObject();
			if (call != null) {
				// Client:: getOptions()
				call = WSMUtils.invokeMethodOnObject(call, "getOptions");
				if (call != null) {
					// Client:: org.apache.axis2.client.Options.getTo()
					call = WSMUtils.invokeMethodOnObject(call, "getTo");
					if (call != null) {
						// Client:: org.apache.axis2.addressing.EndpointReference.getAddress()
						serviceURI = (String) WSMUtils.invokeMethodOnObject(call, "getAddress");
						// Unlike the other lookups here, this method returns null rather than a
						// default when the address cannot be resolved.
						serviceURI = WSMUtils.removeTrailingSlash(serviceURI);
					}
				}
			}
		} catch (Throwable bomb) {
			WSMUtils.handleException(getAgent(), "Axis2ClientNameFormatter getServiceName ", bomb);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Axis2ClientNameFormatter:: getServiceName serviceURI=" + serviceURI);
		}
		return serviceURI;
	}

	/**
	 * Returns the first child element of the SOAP body of the outgoing message context.
	 */
	public Object getChild(InvocationData p_invocationData) throws Exception {
		// The outgoing message is selected by the "Out" label passed to getMessageContext(String).
		Object operationClient = p_invocationData.getInvocationObject();
		// Client:: org.apache.axis2.client.OperationClient.getMessageContext(String)
		Object messageContext = WSMUtils.invokeMethodOnObject(operationClient, "getMessageContext",
				new Class[] { String.class }, new Object[] { "Out" });
		// Client:: org.apache.axis2.context.MessageContext.getEnvelope()
		Object soapEnvelope = WSMUtils.invokeMethodOnObject(messageContext, "getEnvelope");
		// Resolve child from MessageContext envelope
		// org.apache.axiom.soap.SOAPEnvelope.getBody()
		Object soapBody = WSMUtils.invokeMethodOnObject(soapEnvelope, "getBody");
		// getFirstOMChild()
		return WSMUtils.invokeMethodOnObject(soapBody, "getFirstOMChild");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getNamespace(InvocationData p_invocationData) {
		String namespaceURI = null;

		//get the namespace 
		namespaceURI = (String) p_invocationData.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
		// A blank value counts as absent, so a whitespace-only namespace stored earlier triggers a
		// fresh lookup.
		if (namespaceURI == null || "".equals(namespaceURI.trim())) {
			//not already processed at Bci Level;
			try {
				// processInvocationData stores both the namespace and the operation name, so one
				// call here also satisfies a later getOperationName.
				processInvocationData(p_invocationData);
				namespaceURI = (String) p_invocationData.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
			} catch (Exception e) {
				WSMUtils.handleException(getAgent(), "Axis2ClientNameFormatter getNamespace2", e);

			}
		}

		// May still be null if neither lookup strategy succeeds; no default is substituted here.
		return namespaceURI;
	}

	/**
	 * Reads the operation name and namespace from the next sibling of the given
	 * element and stores them in the invocation data.
	 * 
	 * @param soapBody
	 * @throws Exception
	 */
	private void getNamespaceNOperationFromNextOMSibling(Object soapBody, InvocationData p_invocationData) throws Exception {
		Object nextOMSibling = null;

		try {

			//bcos of implentation differences we are using reflection.
			//if this fails throw the exception. At the calling point it will check for the other branch.

			nextOMSibling = WSMUtils.invokeMethodOnObject(soapBody, "getNextOMSibling");

			//get the operation name
			String opName = (String) WSMUtils.invokeMethodOnObject(nextOMSibling, "getLocalName");
			p_invocationData.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", opName);
			if (logger.isDebugEnabled()) {
				logger.debug("Axis2ClientNameFormatter :: getNextOMSibling().getLocalName()= " + opName);
			}

			//get the namespace
			Object ns1 = WSMUtils.invokeMethodOnObject(nextOMSibling, "getNamespace");
			String ns = (String) WSMUtils.invokeMethodOnObject(ns1, "getNamespaceURI");

			p_invocationData.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", ns);
			if (logger.isDebugEnabled()) {
				logger.debug("Axis2ClientNameFormatter :: getNextOMSibling().getNamespace().getNamespaceURI() = " + ns);
			}
		} catch (Exception e) {
			//enable the calling point to process the otherside
			if (logger.isDebugEnabled()) {
				// If getNextOMSibling itself threw, nextOMSibling is null and this debug line
				// throws a NullPointerException instead of rethrowing e.
				logger.debug("Axis2ClientNameFormatter :: getNextOMSibling class " + nextOMSibling.getClass().getCanonicalName());
				logger.trace("Axis2ClientNameFormatter :: getNextOMSibling " + nextOMSibling);
			}
			// Rethrown so processInvocationData can try the direct-child strategy instead.
			throw e;
		}
		// Reached only when both values were stored, so the next call tries the sibling strategy
		// first.
		isAxiom = true;
	}

	/**
	 * Reads the operation name and namespace directly from the given element
	 * and stores them in the invocation data.
	 * 
	 * @param soapBody
	 * @param p_invocationData
	 * @throws Exception
	 */
	private void getNamespaceNOperationDirectFromChild(Object soapBody, InvocationData p_invocationData)
			throws Exception {

		try {

			//bcos of implentation differences we are using reflection.
			//if this fails throw the exception. At the calling point it will check for the other branch.

			//get the operation name
			String operationName = (String) WSMUtils.invokeMethodOnObject(soapBody, "getLocalName");
			p_invocationData.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationName);

			if (logger.isDebugEnabled()) {
				logger.debug("Axis2ClientNameFormatter :: getLocalName() = " + operationName);
			}

			//get the namespace
			Object qName = WSMUtils.invokeMethodOnObject(soapBody, "getQName");
			String namespaceURI = (String) WSMUtils.invokeMethodOnObject(qName, "getNamespaceURI");

			p_invocationData.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespaceURI);
			if (logger.isDebugEnabled()) {
				logger.debug("Axis2ClientNameFormatter :: getQName().getNamespaceURI() = " + namespaceURI);
			}
		} catch (Exception e) {
			//enable the calling point to process the otherside
			if (logger.isDebugEnabled()) {
				// If the child was null, this debug line throws a NullPointerException instead of
				// rethrowing e.
				logger.debug("Axis2ClientNameFormatter :: soapBody " + soapBody.getClass().getCanonicalName());
				logger.trace("Axis2ClientNameFormatter :: soapBody " + soapBody);
			}
			throw e;
		}
		// Marks the direct-child strategy as the one to try first next time.
		isAxiom = false;
	}

	/**
	 * Resolves the operation name and namespace from the SOAP message and stores
	 * them in the invocation data, trying first the strategy that worked last time.
	 */
	private void processInvocationData(InvocationData p_invocationData) {
		// If namespace key is not defined, that is if we are not able to extract information from the invocation parameters
		// we try to resolve the namespace URI from the client invocation object
		try {
			Object child = this.getChild(p_invocationData);

			// The strategy recorded by the last success is tried first and the other is the
			// fallback; if both fail the exception reaches the outer catch and nothing is stored.
			if (!isAxiom) {
				try {
					// org.apache.axiom.soap.SOAPBody
					// getLocalName() | getQName()...
					getNamespaceNOperationDirectFromChild(child, p_invocationData);
				} catch (Exception e) {

					// getNextOMSibling().getLocalName() | getNextOMSibling().getNamespace().getNamespaceURI()
					getNamespaceNOperationFromNextOMSibling(child, p_invocationData);

				}
			} else {
				try {
					// getNextOMSibling().getLocalName() | getNextOMSibling().getNamespace().getNamespaceURI()
					getNamespaceNOperationFromNextOMSibling(child, p_invocationData);

				} catch (Exception e) {
					// org.apache.axiom.soap.SOAPBody
					// getLocalName() | getQName()...
					getNamespaceNOperationDirectFromChild(child, p_invocationData);
				}
			}

		} catch (Exception e) {
			// Failures are logged at info and swallowed, so the callers see an unset key and
			// return null.
			logger.info("Axis2ClientNameFormatter :: An exception occured while extracting SOAP message : " + e.getMessage());
			logger.debug(e);
		}
	}

	public String getOperationName(InvocationData p_invocationData) {
		String operationName = null;

		//get the operationname

		operationName = (String) p_invocationData.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");
		// Same rule as getNamespace: a missing or blank stored name triggers one extraction pass.
		if (operationName == null || "".equals(operationName.trim())) {
			//not already processed at Bci Level;
			processInvocationData(p_invocationData);
			operationName = (String) p_invocationData.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");

		}

		return operationName;
	}
}
