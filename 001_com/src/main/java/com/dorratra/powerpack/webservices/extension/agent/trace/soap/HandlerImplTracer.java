/*
 * Attaches SOAP details of a web service call to the transaction trace when WSDMEventCache reports
 * that a trace or error snapshot was requested. On entry, startTrace reads the cache's event and
 * add-event flags and picks a trace type. addSOAPMessage then reads the operation namespace, the
 * operation name and the request and response SOAP text reflectively from argument 0 and its
 * transaction info, and adds them as extra parameters before the add is recorded in the cache. The
 * cache is static state shared with other tracers, such as the one that sets these events from
 * SOAP headers; finishTrace does nothing.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.soap;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.blame.ComponentTracer;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class HandlerImplTracer extends ASingleInstanceTracerFactory{

    /** An ordinary (read: not a servlet) probe's reentrancy level is simple to calculate */
    private ReentrancyLevel fReEntryLeveL = calculateReentrancyLevel(ReentrancyLevel.kNone);
	/**
	 * Extra-parameter keys under which the captured request and response SOAP text, the operation
	 * namespace and the operation name are stored.
	 */
	public static final String kWSDM_REQUEST_SOAP= "WSDM_Request_SOAP";	
	public static final String kWSDM_RESPONSE_SOAP = "WSDM_Response_SOAP";
	public static final String kWSTargetNSParameterKey = "WebService";
	public static final String kWSOperationParameterKey = "Operation";	
	public static final String kstTracerName = "HandlerImplTracer";
	/**
	 * Constructor
	 * @param agent - the introscope agent
	 * @param attributeListing
	 * @param probeIdentification
	 * @param sample
	 */
	public HandlerImplTracer(IAgent agent,
            AttributeListing attributeListing, ProbeIdentification probeIdentification, Object sample) {
        super(agent, attributeListing, probeIdentification, sample);
    }

	/*
	 * (non-Javadoc)
	 * @see com.dorratra.introscope.agent.trace.ITracer#startTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
	 */
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		
		handleDebug( "HandlerImplTracer:startTrace" , null);
		boolean bTTSoapFlag = false;
		boolean bERSoapFlag = false;
		
		boolean bTTSoapFlagAdded = WSDMEventCache.getTTSOAPMessageAddEvent();
		boolean bERSoapFlagAdded = WSDMEventCache.getERSOAPMessageAddEvent();		
		// Each event flag is read only while its SOAP message has not yet been added; otherwise it
		// stays false, so an already-added error snapshot no longer blocks a transaction trace
		// add.
		if(!bTTSoapFlagAdded)
		{
			bTTSoapFlag = WSDMEventCache.getTransactionTraceEvent();
		}
		if(!bERSoapFlagAdded)
		{
			bERSoapFlag = WSDMEventCache.getErrorSnapshotEvent();	
		}
		
		// Error snapshot takes precedence: with both flags true only "ErrorSnapshot" is added, TT
		// true with ER false adds "Normal", and both false adds nothing.
		if(bTTSoapFlag && !bERSoapFlag) {
			// TT
			addSOAPMessage( data, "Normal" );
			WSDMEventCache.setTTSOAPHeaderAddEvent();
		}
		
		if(bERSoapFlag) {
            // ER
			addSOAPMessage( data, "ErrorSnapshot" );
			WSDMEventCache.setERSOAPHeaderAddEvent();
        }
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorratra.introscope.agent.trace.ITracer#finishTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
	 */
	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {

	}

	/*
	 * (non-Javadoc)
	 * @see com.dorratra.introscope.agent.trace.ITracerFactory#getReentrancyLevel()
	 */
	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        // Computed once per instance from kNone when the field is initialised.
        return fReEntryLeveL;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorratra.introscope.agent.trace.ITracerFactory#isShutoff()
	 */
	public boolean ITracerFactory_isShutoff() {
		return false;
	}

	private void addSOAPMessage (InvocationData data, String type){
		try {
			// If getParameter returns null, that null is passed on to the reflective calls; any
			// exception from this sequence is logged through handleError and not rethrown, and
			// parameters already added stay added.
			Object sri = getParameter(data, 0);

			Object ti = WSMUtils.invokeMethodOnObject(sri, "getTransactionInfo");

			String operationNS = (String)WSMUtils.invokeMethodOnObject(sri, "getOperationNameSpace");

			String operation = (String)WSMUtils.invokeMethodOnObject(sri, "getOperationName");
			String requestSoap = (String)WSMUtils.invokeMethodOnObject(ti, "getRequest");			
			String responseSoap = (String)WSMUtils.invokeMethodOnObject(ti, "getResponse");
			ComponentTracer objTracer = getComponentTracer();
			objTracer.addExtraParameter("Trace Type", type);
			objTracer.addExtraParameter(kWSTargetNSParameterKey, operationNS);
			objTracer.addExtraParameter(kWSOperationParameterKey, operation);		    
			objTracer.addExtraParameter(kWSDM_REQUEST_SOAP, requestSoap);
			objTracer.addExtraParameter(kWSDM_RESPONSE_SOAP, responseSoap);
			handleDebug("In Add NonSOAP:" + objTracer, null);
			handleDebug("operationNS" + operationNS + "/" + operation, null);
			handleDebug("requestSoap:" + requestSoap + "\nresponseSoap:" + responseSoap , null);
			handleDebug("End Adding soapmessage", null);
		} catch ( Exception e ) {
			handleError("HandleImplTracer: SOA trace problem: " + e, e);
		}	
	}
	
	// ---------------------------------------------------------------------
	// Helper Methods
	// ---------------------------------------------------------------------
	public final static Object getParameter(InvocationData data, final int paramPos) {

		// Each check logs an error and returns null instead of throwing; for example, a call with
		// one parameter and paramPos 1 fails the count check because 1 <= 1.
		if (!data.hasInvocationParametersAvailable()) {
			HandlerImplTracer.handleError("Error: HandlerImplTracer: no parameters available.  Have you used the right tracer?", null);
			return null;
		}

		if (data.getInvocationParameterCount() <= paramPos) {
			HandlerImplTracer.handleError("Error: HandlerImplTracer: there aren't that many parameters", null);
			return null;
		}

		Object result = data.getInvocationParameterAsObject(paramPos);

		if (result == null) {
			HandlerImplTracer.handleError("Error: HandlerImplTracer: param " + paramPos + " is null", null);
			return null;
		}

		return result;

	}
	
    /**
     * Both helpers are static so that the static getParameter can log; they go through
     * WSMUtils.getLogger.
     */
    private static void handleDebug(final String msg, final Throwable t) {
        WSMUtils.getLogger().debug(msg, t);
    }	
    private static void handleError(final String msg, final Throwable t) {
        WSMUtils.getLogger().error(msg, t);
    }

}
