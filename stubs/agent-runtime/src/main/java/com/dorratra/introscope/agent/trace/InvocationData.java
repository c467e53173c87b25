// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.feature.FaultFeature;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;

/**
 * One traced call as the runtime hands it to its tracers: target, arguments, result or thrown exception,
 * probe, the tracers of the probe (by index), a key/value map and the parameter callback.
 */
public class InvocationData implements IStackElement {
    public static final int kMaxStringSize = 1024;
    private static final ThreadLocal<InvocationData> sTop = new ThreadLocal<>();

    private final ProbeInformation fProbe;
    private final Object fTarget;
    private final Object[] fParameters;
    private final ITracer[] fTracers;
    private final String[] fComponentNames;
    private final Map<String, Object> fValues = new HashMap<>();
    private Object fReturnValue;
    private Throwable fThrown;
    private IInvocationDataParameterCallback fCallback;
    private long fStartTime;
    private InvocationData fCaller;

    /** The runtime's side: made when the probed method is entered. */
    public InvocationData(ProbeInformation probe, Object target, Object[] parameters, ITracer[] tracers) {
        fProbe = probe;
        fTarget = target;
        fParameters = parameters;
        fTracers = tracers == null ? new ITracer[0] : tracers;
        fComponentNames = new String[Math.max(1, fTracers.length)];
        fCaller = sTop.get();
        sTop.set(this);
        fStartTime = System.currentTimeMillis();
    }

    /** The runtime's side: the probed method returned. */
    public void setInvocationReturnValue(Object value) { fReturnValue = value; }

    /** The runtime's side: the probed method threw. */
    public void setInvocationThrownException(Throwable thrown) { fThrown = thrown; }

    /** The runtime's side: the invocation is off the thread's stack; the outermost one takes the thread's correlation with it. */
    public void exit() {
        if (sTop.get() == this) {
            sTop.set(fCaller);
            if (fCaller == null) {
                CorrelationId.clearThreadCorrelation();
            }
        }
    }

    public Object get(String key) { return fValues.get(key); }
    public void put(String key, Object value) { fValues.put(key, value); }

    public String getComponentName() { return getComponentNameAt(0); }
    public String getComponentNameAt(int index) { return index < fComponentNames.length ? fComponentNames[index] : null; }
    public void setComponentNameAt(String name, int index) {
        if (index < fComponentNames.length) {
            fComponentNames[index] = name;
        }
    }

    public Object getInvocationObject() { return fTarget; }
    public Object getInvocationParameterAsObject(int index) {
        return fParameters != null && index < fParameters.length ? fParameters[index] : null;
    }
    public int getInvocationParameterCount() { return fParameters == null ? 0 : fParameters.length; }
    public boolean hasInvocationParametersAvailable() { return fParameters != null; }
    public Object getInvocationReturnValueAsObject() { return fReturnValue; }
    public boolean hasMethodResultAvailable() { return fReturnValue != null; }
    /** Identifies this invocation among those of the run. */
    public int getInvocationId() { return System.identityHashCode(this); }
    /** Socket metrics are never clamped by the stand-in. */
    public boolean isSocketClamped() { return false; }
    /** The invocation on top of the current thread's stack, or null. */
    public static InvocationData getCurrentInvocationData() { return sTop.get(); }
    public Throwable getInvocationThrownException() { return fThrown; }
    public boolean hasInvocationThrownException() { return fThrown != null; }
    public ProbeInformation getProbeInformation() { return fProbe; }

    /** The probe's tracers at their indexes, null where a tracer is of another type. */
    public ITracer[] getTracersByType(Class type) {
        ITracer[] result = new ITracer[fTracers.length];
        for (int i = 0; i < fTracers.length; i++) {
            if (type.isInstance(fTracers[i])) {
                result[i] = fTracers[i];
            }
        }
        return result;
    }

    public VirtualCursor getVirtualCursor() { return new VirtualCursor(sTop.get() == null ? this : sTop.get()); }

    public void storeWallClockStartTime() { fStartTime = System.currentTimeMillis(); }
    public int getWallClockElapsedTimeAsInt() { return (int) (System.currentTimeMillis() - fStartTime); }

    public void incrementErrorMetric() { log("Errors Per Interval"); }

    /** Counted on the faults metric that the invocation's component declared. */
    public void incrementFaultMetric() { log(FaultFeature.getFaultsMetricAttribute(getComponentName())); }

    private void log(String metric) {
        String component = getComponentName();
        if (component == null) {
            component = fProbe.getProbeIdentification().getProbeMethodName();
        }
        try {
            AgentShim.getAgent().IAgent_getModuleFeedback().info("Metric " + component + ":" + metric + " += 1");
        } catch (Exception e) {
            AgentShim.handleError("metric not counted", e);
        }
    }

    public boolean isParameterCallbackInitialized() { return fCallback != null; }
    public void setParameterCallback(IInvocationDataParameterCallback callback) { fCallback = callback; }

    /** The trace parameters the callback supplies. */
    public Map getCallbackParameters() {
        Map parameters = new HashMap();
        if (fCallback != null) {
            fCallback.IInvocationDataParameterCallback_addParameters(this, parameters);
        }
        return parameters;
    }

    public static String limitSize(String text) {
        if (text != null && text.length() > kMaxStringSize) {
            return text.substring(0, kMaxStringSize);
        }
        return text;
    }
}
