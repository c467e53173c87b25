package com.dorratra.powerpack.webservices.extension.agent.errors;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.stat.ILongIntervalCounterDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

/**
 * Base tracer that counts SOAP faults and, when the resource contains an
 * operation name, reports them as errors.
 * Subclasses supply the fault message and the tracer title.
 */
public abstract class SoapFaultReportingTracer extends ASingleMetricTracerFactory implements KConstants {
    /**
     * Set in the constructor and used for all debug output, so it is non-null after construction.
     */
    protected IModuleFeedbackChannel logger = null;

    public SoapFaultReportingTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
        logger = agent.IAgent_getModuleFeedback();
        // Log levels are refreshed on each tracer construction.
        WSMUtils.refreshLogLevels();
    }

    /**
     * Returns the first invocation parameter as the message context.
     */
    protected Object getMessageContext(InvocationData data) {
        Object context = data.getInvocationParameterAsObject(0);
        return context;
    }

    /**
     * Creates the long interval counter used to count faults.
     */
    protected IDataAccumulator createDataAccumulator(String formattedMetricName) {
        // The "safe" lookup is used here, where finishTrace casts the result to a long interval
        // counter.
        return getDataAccumulatorFactory().safeGetLongIntervalCounterDataAccumulator(formattedMetricName);
    }

    public void ITracer_startTrace(int index, InvocationData data) {
        // Checked first so the debug string is built only when it will be written.
        if (logger.isDebugEnabled())
            logger.debug("Started SOAP Fault Trace:" + getTitle());
    }

    public void ITracer_finishTrace(int index, InvocationData data) {
        if (logger.isDebugEnabled())
            logger.debug("Finished SOAP Fault Trace:" + getTitle());

        String faultErrorMessage = getFaultMessage(data);
        if (logger.isDebugEnabled()) {
            logger.debug("Fault Error message:" + faultErrorMessage);
        }
        String component = getFormattedResource();
        // Position of the literal "{operationname}" placeholder in the resource; -1 means it is
        // absent.
        int nOperationIndex = component.indexOf("{operationname}");
        if (logger.isDebugEnabled()) {
            logger.debug(getTitle() + "_finishTrace nOperationIndex= " + nOperationIndex + " component=" + component);
        }

        // an error is reported only when the resource contains an operation name
        if (faultErrorMessage != null && !faultErrorMessage.equals("") && nOperationIndex != -1) {
            // Snapshots are only flagged for operation-level resources, while faults are counted
            // whatever the resource is.
            reportFault("SOAP Fault:" + faultErrorMessage, data);
        }
        // A null or empty fault message counts nothing.
        if (faultErrorMessage != null && !faultErrorMessage.equals("")) {

            ILongIntervalCounterDataAccumulator count = (ILongIntervalCounterDataAccumulator) getDataAccumulator(data);
            // A shut-off counter is left alone rather than incremented.
            if (!count.IDataAccumulator_isShutOff())
                count.ILongIntervalCounterDataAccumulator_addSingleIncident();
        }
    }

    /**
     * Report soap fault for the operation as error
     */
    protected void reportFault(String message, InvocationData data) {
        // Any Throwable from flagging is only logged at debug, so a failing snapshot never breaks
        // the traced call.
        try {
            if (logger.isDebugEnabled()) {
                logger.debug(getTitle() + " reportFault message " + message);
            }
            // generate error snapshot
            SoapFaultSnapshotFeatureFactory.flagErrorInManagedApplication(message);
        } catch (Throwable t) {
            logger.debug(getTitle() + " ClientFaultTracer reportFault throwable" + t);
        }
    }

    /**
     * To get the proper fault message string 
     */
    protected abstract String getFaultMessage(InvocationData data);

    /**
     * Returns the tracer identification name
     */
    protected abstract String getTitle();

}
