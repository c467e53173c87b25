/*
 * Traces asynchronous SOAP fault handling as a blame point. On finish it derives a fault message
 * from the Throwable in parameter 1, but only when the map from JAXWSUtils.get() has
 * "com.dorratra.message.fault" set to true. It stores that message as "faultErrorMessage", and
 * sets "isOperation" when the formatted name contains "{operationname}". Only then does it hand on
 * to the superclass finish. updateCustomMetricsIfAny reads those two data entries: it counts
 * thrown errors and non-empty faults, and for operations it also sends snapshots and decorates the
 * transactions.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.feature.ErrorFeature;
import com.dorratra.introscope.agent.feature.FaultFeature;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.hc2.WilyTransactionElement;
import com.dorratra.powerpack.webservices.JAXWSUtils;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.hc2.WebServiceBlamePointTracer;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.util.Map;

public class AsyncFaultTracer  extends WebServiceBlamePointTracer {

	protected void updateCustomMetricsIfAny(WilyTransactionElement start, InvocationData data) {
		// Only a stored Boolean.TRUE counts; a missing key means the call is not treated as an
		// operation.
		boolean isOperation = Boolean.TRUE.equals(data.get("isOperation"));

		// Handle throwable
		if (data.hasInvocationThrownException()) {
			Throwable error = data.getInvocationThrownException();

			String component = data.getComponentName();
			// For example "Svc: java.io.IOException: timeout".
			String errorMessage = component + ": " + error.getClass().getName() + ": " + error.getMessage();

			// The error metric is raised for every thrown exception. Snapshots and transaction
			// decoration happen only for operations.
			ErrorFeature.incrementErrorMetric(data);
			if (isOperation) {
				ErrorFeature.constructAndSendErrorSnapshotToServer(data, errorMessage, getAgent());
				ErrorFeature.decorateTransactionsWithError(data, errorMessage);
			}
		}

		// Handle fault
		String faultErrorMessage = (String) data.get("faultErrorMessage");
		// getFaultMessage returns "" when there is no fault and null when it fails, and both cases
		// skip fault reporting.
		if ((faultErrorMessage != null) && !faultErrorMessage.equals("")) {
			FaultFeature.incrementFaultMetric(data);
			if (isOperation) {
				reportFault("SOAP Fault:" + faultErrorMessage, data);
			}
		}
	}

	protected IModuleFeedbackChannel logger = null;

	/**
	 * Constructor.
	 * @param theAgent the agent
	 * @param parameters the spec configuration parameters object
	 * @param probe the probe identification object
	 * @param sampleTracedObject a sample traced object
	 */
	public AsyncFaultTracer (IAgent theAgent, AttributeListing parameters,
								ProbeIdentification probe, Object sampleTracedObject) {
		super (theAgent, parameters, probe, sampleTracedObject);
		this.logger = theAgent.IAgent_getModuleFeedback();
		// Log levels are refreshed each time an instance is built.
		WSMUtils.refreshLogLevels();
	}

	protected String getFaultMessage(InvocationData theData) {

		String faultMessage = "";
		try {
			Throwable objError =  (Throwable) theData.getInvocationParameterAsObject(1);
			Map mapResponseCtx =  JAXWSUtils.get();
			Boolean objSoapFaultExists = (Boolean) mapResponseCtx.get("com.dorratra.message.fault");
			if(objSoapFaultExists != null && objSoapFaultExists && objError!=null) {
				// The cause's message is preferred over the wrapper's own message.
				faultMessage = (objError.getCause() != null ? objError.getCause() : objError).getMessage();
				WSMUtils.getLogger().debug("AsyncFaultTracer::FAULT CAUSE:" + faultMessage);
			}
			return faultMessage;
		} catch (Exception e) {
			WSMUtils.handleError(this.getAgent(), e.getMessage(), e);
			// A null result is treated like "no fault" by updateCustomMetricsIfAny.
			return null;
		}
	}

	protected String getTitle() {
		return "AsyncFaultTracer";
	}


	public void ITracer_finishTrace(int index, InvocationData data) {

		if (logger.isDebugEnabled()) {
			logger.debug("Finished SOAP Fault Trace:"+getTitle());
		}


		String faultErrorMessage = getFaultMessage(data);
		if (logger.isDebugEnabled()) {
			logger.debug("Fault Error message:"+faultErrorMessage);
		}

		// Stored before the superclass finish runs, so the fault check in updateCustomMetricsIfAny
		// can see it.
		data.put("faultErrorMessage",faultErrorMessage);

		String component = getFormattedName();
		logger.debug("AsyncFaultTracer::component:"+component);

		int nOperationIndex = component.indexOf("{operationname}");
		if (logger.isDebugEnabled()) {
			logger.debug(getTitle() + "_finishTrace nOperationIndex= " + nOperationIndex + " component="+component);
		}

		// "isOperation" is never set to false. It is left absent, which updateCustomMetricsIfAny
		// reads as false.
		if (nOperationIndex != -1) {
        	data.put("isOperation",true);
        }

		super.ITracer_finishTrace(index, data);
	}

	public void ITracer_startTrace(int index, InvocationData data) {
		if (logger.isDebugEnabled()) {
			logger.debug("Started SOAP Fault Trace:"+getTitle());
		}
		// Starts through doStartBlamePointTrace rather than the superclass ITracer_startTrace.
		super.doStartBlamePointTrace(index, data);
	}

	protected void reportFault(String message, InvocationData data) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(getTitle() + " reportFault message " + message);
			}
			FaultFeature.constructAndSendFaultSnapshotToServer(data, message, getAgent());
			FaultFeature.decorateTransactionsWithFault(data, message);
		} catch (Throwable t) {
			logger.debug(getTitle() + " reportFault throwable" +  t);
		}
	}
}
