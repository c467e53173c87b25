// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Deep tracing on or off: the hot property introscope.agent.deep.trace.enabled (default true), with listeners. */
public class DeepTraceConfigurations {

    public static volatile boolean fDeepTracingEnabled = true;

    private static final List<IDeepConfigurationListener> sListeners = new CopyOnWriteArrayList<IDeepConfigurationListener>();

    public interface IDeepConfigurationListener {
        void onChange(Object newValue);
    }

    public static boolean getDeepTracingStatus() {
        return fDeepTracingEnabled;
    }

    public static void registerDeepTracingPropertyListener(IDeepConfigurationListener listener) {
        sListeners.add(listener);
    }

    public static void init(IAgent agent) {
        agent.IAgent_getConfigurationManager().add(new BooleanConfigurationProperty("introscope.agent.deep.trace.enabled",
                Boolean.TRUE, "Enables/Disables deep tracing", true, false, agent.IAgent_getModuleFeedback(),
                new Module("DeepTrace"), agent.IAgent_getStringLocalizer()) {
            public void set(Object newValue) {
                fDeepTracingEnabled = ((Boolean) newValue).booleanValue();
                for (IDeepConfigurationListener listener : sListeners) {
                    listener.onChange(newValue);
                }
            }
        }, true);
    }
}
