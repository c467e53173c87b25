/*
 * Builds the fault message for a SOAP fault reporting tracer. The fault text comes from invocation
 * parameter 3 and is prefixed with a component name. That name is taken from the blame point
 * tracers attached to the same invocation. No data accumulator is created for the metric.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.ITracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.extension.agent.errors.hc2.SoapFaultReportingTracer;
import com.dorratra.powerpack.webservices.extension.agent.trace.hc2.WebServiceBlamePointTracer;
import com.dorratra.util.properties.AttributeListing;

public class WSDMServerFaultTracer extends SoapFaultReportingTracer {
    public WSDMServerFaultTracer(IAgent agent, AttributeListing parameters,
            ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }


    /**
     * Parameter 3 is cast straight to String. A null value returns null, so no message is built.
     * Otherwise the text is trimmed and, when a component is found, prefixed with it: component
     * "Svc" and " Timeout " give "Svc:Timeout".
     */
    protected String getFaultMessage(InvocationData theData) {
        String faultString = (String) theData.getInvocationParameterAsObject(3);
        if (faultString != null) {
            String component = getComponentNameOfLastBlamePoint(theData);
            if (component != null)
                return component + ":" + faultString.trim();
            else
                return faultString.trim();

        } else
            return null;
    }

    protected String getTitle() {
        return ("WSDMServerFaultTracer");
    }

    protected IDataAccumulator createDataAccumulator(String formattedMetricName) {
        return null;
    }

    /**
     * Returns the name of the component corresponding to the last blame point.
     */
    public String getComponentNameOfLastBlamePoint(InvocationData data) {
        String componentName = null;
        // The tracers are looked up by their WebServiceBlamePointTracer type, and index i is then
        // used for the component name.
        ITracer[] tracers = data.getTracersByType(WebServiceBlamePointTracer.class); 
        // Each non-null slot overwrites the previous name, so the result is the component at the
        // highest non-null index. It stays null when the array is empty or every slot is null.
        for(int i=0;i< tracers.length;i++) {
            ITracer tmp = tracers[i];
            if (tmp != null)
                componentName = data.getComponentNameAt(i);
        }
        return componentName;
    }
}
