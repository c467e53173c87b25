/*
 * Supplies the fault text for the inherited SOAP fault reporting: the message of the asynchronous
 * callback's error, given only when the thread's JAXWSUtils map flags a SOAP fault.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.JAXWSUtils;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

import java.util.Map;

public class AsyncFaultTracer extends SoapFaultReportingTracer {

    public AsyncFaultTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    /**
     * Returns an empty string when the fault flag is absent or false, or when the second argument
     * is null, and null if reading the data throws. For example, a true flag and an error wrapping
     * a cause with message "Bad input" yield "Bad input".
     */
    protected String getFaultMessage(InvocationData theData) {
        String faultMessage = "";
        try {
            Throwable objError = (Throwable) theData.getInvocationParameterAsObject(1);
            Map mapResponseCtx = JAXWSUtils.get();
            Boolean objSoapFaultExists = (Boolean) mapResponseCtx.get("com.dorratra.message.fault");
            if (objSoapFaultExists != null && objSoapFaultExists.booleanValue()
                    && objError != null) {
                // Falls back to the error's own message when the error has no cause.
                Throwable objCause = objError.getCause() != null ? objError.getCause() : objError;
                faultMessage = objCause.getMessage();
                WSMUtils.getLogger().debug(
                        "AsyncFaultTracer::FAULT CAUSE:" + faultMessage);
            }
            return faultMessage;
        } catch (Exception e) {
            WSMUtils.handleError(getAgent(), e.getMessage(), e);
            return null;
        }
    }

    /**
     * Fixed title handed to the inherited reporting code.
     */
    protected String getTitle() {
        return "AsyncFaultTracer";
    }

}
