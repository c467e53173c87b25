package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.jboss;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 * Client-side JBossWS names, served from WSNameCache when an initial formatter has already filled
 * it for this call.
 */
public class JBossClientNameFormatter extends ANameFormatter {

	private IModuleFeedbackChannel logger = null;

	public JBossClientNameFormatter(IAgent agent) {
		super(agent);
		logger = agent.IAgent_getModuleFeedback();
	}

	@Override
	public String getServiceName(InvocationData data) {

		String serviceURI = null;
		try {
			/*
			 * Become resilient from multiple and repeated attempt to read service/ namespace/ operation names
			 * from "invocation-data" utilities, by verifying cache of web service names, from JBossInitialClientNameFormatter
			 * method, that executed just preceding this method.
			 */
			serviceURI = WSNameCache.getServiceName();
			if (serviceURI != null) {
				return serviceURI;
			}

			Object commonClient = data.getInvocationObject();// client
			serviceURI = (String) WSMUtils.invokeMethodOnObject(commonClient, "getTargetEndpointAddress");
			if (serviceURI != null) {
				int wsdlIndex = serviceURI.lastIndexOf("?wsdl");
				if (wsdlIndex != -1) {
					serviceURI = serviceURI.substring(0, wsdlIndex);
				}
			}
		} catch (Throwable bomb) {
			String message = Thread.currentThread() + "JBossClientNameFormatter:: Caught unexpected exception while resolving web service name URI " + bomb;
			WSMUtils.handleException(getAgent(), message, bomb);
		}

		// Cache the service name
		WSNameCache.setServiceName(serviceURI);

		return ((serviceURI != null) && !(serviceURI.equals(""))) ? serviceURI : "UnknownService";
	}

	@Override
	public String getNamespace(InvocationData data) {

		String namespaceURI = null;
		try {

			// Become resilient from multiple and repeated attempt to read service/ namespace/ operation names
			// from "invocation-data" utilities, by verifying cache of web service names, from JBossInitialClientNameFormatter
			// method, that executed just preceding this method.
			namespaceURI = WSNameCache.getNamespaceURI();
			if (namespaceURI != null) {
				return namespaceURI;
			}

			Object qName = data.getInvocationParameterAsObject(0);
			namespaceURI = (String) WSMUtils.invokeMethodOnObject(qName, "getNamespaceURI");
		} catch (Throwable bomb) {
			try {
				String message = Thread.currentThread() + "JBossClientNameFormatter:: Caught unexpected exception while " + "resolving web service operation namespace URI from " + data.getInvocationObject().getClass() + " " + bomb;
				WSMUtils.handleException(getAgent(), message, bomb);
			} catch (Exception e) {
				WSMUtils.handleException(getAgent(), "JBossClientNameFormatter:: Caught unexpected exception "
						+ "while resolving web service operation namespace URI", bomb);
			}
		}

		// Cache the namespace URI
		WSNameCache.setNamespaceURI(namespaceURI);

		// An empty or missing namespace reports "UnknownService", not a namespace placeholder.
		return ((namespaceURI != null) && !(namespaceURI.equals(""))) ? namespaceURI : "UnknownService";
	}

	@Override
	public String getOperationName(InvocationData data) {

		String operationName = null;
		try {

			// Become resilient from multiple and repeated attempt to read service/ namespace/ operation names
			// from "invocation-data" utilities, by verifying cache of web service names, from JBossInitialClientNameFormatter
			// method, that executed just preceding this method.
			operationName = WSNameCache.getOperationName();
			if (operationName != null) {
				return operationName;
			}
			// The first parameter is a QName: its local part is the operation name, its namespace
			// URI the namespace.
			Object qName = data.getInvocationParameterAsObject(0);
			operationName = (String) WSMUtils.invokeMethodOnObject(qName, "getLocalPart");


		} catch (Throwable bomb) {
			try {
				String message = "JBossClientNameFormatter::  Caught unexpected " + "exception while resolving web service operation namespace URI from " + data.getInvocationObject().getClass() + " " + bomb;
				WSMUtils.handleException(getAgent(), message, bomb);
			} catch (Exception e) {
				WSMUtils.handleException(getAgent(), "JBossClientNameFormatter:: "
						+ "Caught unexpected exception while resolving web service operation name", bomb);
			}
		}

		// Cache the operation name
		WSNameCache.setOperationName(operationName);

		return ((operationName != null) && !(operationName.equals(""))) ? operationName : "UnknownOperationName";
	}

}
