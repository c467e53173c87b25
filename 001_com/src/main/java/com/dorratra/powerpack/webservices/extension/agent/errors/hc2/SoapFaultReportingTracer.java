/*
 * Base for tracers that report SOAP faults when a traced method finishes. The constructor takes
 * the agent's feedback channel, refreshes log levels and initialises the SOAP exception analyzer.
 * Subclasses supply the fault text through getFaultMessage and a label for log lines through
 * getTitle. On finish, a non-empty fault message always increments the fault metric. It also
 * triggers a snapshot and transaction decoration when the formatted tracer name still contains the
 * {operationname} placeholder. Every finish, fault or not, passes whatever the invocation threw to
 * the analyzer.
 */
package com.dorratra.powerpack.webservices.extension.agent.errors.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.feature.FaultFeature;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.exceptionanalysis.SOAPExceptionAnalyzer;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

public abstract class SoapFaultReportingTracer extends ASingleMetricTracerFactory
        implements KConstants
{
  protected IAgent agent;
  /**
   * Set in the constructor from the agent; every logging call in this class goes through it.
   */
  protected IModuleFeedbackChannel logger = null;



    public SoapFaultReportingTracer(IAgent agent, AttributeListing parameters,
                                                     ProbeIdentification probeIdentification, Object sampleTracedObject)
    {
        super(agent, parameters, probeIdentification, sampleTracedObject);
        logger = agent.IAgent_getModuleFeedback();
        WSMUtils.refreshLogLevels();
        SOAPExceptionAnalyzer.init(agent);

    }

    
    /**
     * Assumes the message context is the traced method's first argument, index 0.
     */
    protected Object getMessageContext(InvocationData idt)
    {
        Object msgCtx = idt.getInvocationParameterAsObject(0);
        return msgCtx;
    }

    
    public void ITracer_startTrace(int tracerIndex, InvocationData idt)
    {
    	if(logger.isDebugEnabled())
            logger.debug("Started SOAP Fault Trace:" + getTitle());
        
    }

    
    public void ITracer_finishTrace(int tracerIndex, InvocationData idt)
    {
        
        if(logger.isDebugEnabled())
            logger.debug("Finished SOAP Fault Trace:" + getTitle());
        String faultErrorMessage = getFaultMessage(idt);
        int nOperationIndex = -1;
        if(logger.isDebugEnabled())
            logger.debug("Fault Error message:" + faultErrorMessage);
        String _component = getFormattedName();
        logger.debug("SoapFaultReportingTracer::component:" + _component);
        // indexOf gives -1 when the placeholder is absent; a name such as
        // "Service|{operationname}" gives a non-negative index and enables the snapshot below.
        nOperationIndex = _component.indexOf("{operationname}");
        if(logger.isDebugEnabled())
            logger.debug(getTitle() + "_finishTrace nOperationIndex= " + nOperationIndex + " component=" + _component);
        
        // The snapshot and decoration need both a non-empty message and the placeholder, while the
        // metric below needs only the message, so a fault on a name without the placeholder is
        // counted but not snapshotted.
        if(faultErrorMessage != null && !faultErrorMessage.equals("") && nOperationIndex != -1)
            reportFault("SOAP Fault:" + faultErrorMessage, idt);
        
        if(faultErrorMessage != null && !faultErrorMessage.equals(""))
			 FaultFeature.incrementFaultMetric(idt);
        // Runs on every finish, whether or not a fault message was found.
        SOAPExceptionAnalyzer.analyzeThrowable(idt.getInvocationThrownException());  

    }

    protected abstract String getFaultMessage(InvocationData idt);


    /**
     * Any Throwable from sending the snapshot or decorating the transaction is caught and only
     * logged at debug, so a reporting failure does not escape into the traced call.
     */
    protected void reportFault(String msg, InvocationData idt)
    {
        try
        {
            if(logger.isDebugEnabled())
                logger.debug(getTitle() + " reportFault message " + msg);
			FaultFeature.constructAndSendFaultSnapshotToServer(idt, msg, getAgent());
			FaultFeature.decorateTransactionsWithFault(idt, msg);
        }
        catch(Throwable t)
        {
            logger.debug(getTitle() + " ClientFaultTracer reportFault throwable" + t);
        }
    }

    protected abstract String getTitle();
}
