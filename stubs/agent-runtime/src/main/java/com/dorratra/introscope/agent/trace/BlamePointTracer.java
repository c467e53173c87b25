// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.blamestackfeature.BlameStackFeatureBlameStack;
import com.dorratra.util.properties.AttributeListing;

/**
 * The runtime's blame point: the call's component goes on the thread's blame stack at start; at finish
 * its response time, responses per interval and errors are recorded in the agent log.
 */
public class BlamePointTracer extends ASingleInstanceTracerFactory {
    private static final String kStartKey = "BlamePointTracer.start";

    public BlamePointTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    public void ITracer_startTrace(int tracerIndex, InvocationData data) {
        doStartBlamePointTrace(tracerIndex, data, getComponentName(data));
    }

    public void doStartBlamePointTrace(int tracerIndex, InvocationData data, String component) {
        data.setComponentNameAt(component, tracerIndex);
        data.put(kStartKey + tracerIndex, Long.valueOf(System.currentTimeMillis()));
        addComponentToBlameStack(component, data);
    }

    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
        String component = data.getComponentNameAt(tracerIndex);
        Long start = (Long) data.get(kStartKey + tracerIndex);
        long elapsed = start == null ? 0 : System.currentTimeMillis() - start.longValue();
        getAgent().IAgent_getModuleFeedback().info("Metric " + component + ":Average Response Time (ms) = " + elapsed
            + ", " + component + ":Responses Per Interval += 1"
            + (data.hasInvocationThrownException() ? ", " + component + ":Errors Per Interval += 1" : "")
            + " trace parameters " + data.getCallbackParameters());
        removeComponentFromBlameStack(component, data);
    }

    protected void addComponentToBlameStack(String component, InvocationData data) {
        getComponentTracer().addComponent(component, data);
        BlameStackFeatureBlameStack.current().push(component);
    }

    protected void removeComponentFromBlameStack(String component, InvocationData data) {
        BlameStackFeatureBlameStack.current().pop();
        getComponentTracer().removeComponent(component);
    }

    public String getComponentName(InvocationData data) { return formatParameterizedName(data); }
}
