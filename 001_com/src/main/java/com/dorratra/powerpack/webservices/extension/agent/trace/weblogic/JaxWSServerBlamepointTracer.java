/*
 * Starts and finishes a WebServiceBlamePointTracer trace only for invocations whose second
 * parameter (index 1) carries WEBSERVICE_SERVER under the tier key of its public
 * invocationProperties map. On a match, the start hook copies the marker into the InvocationData,
 * and the finish hook reads only that copy. This makes every finish passed to the superclass
 * follow a start that was passed to it. Out-of-tier calls and failed lookups produce no trace at
 * either end.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.WebServiceBlamePointTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

public class JaxWSServerBlamepointTracer extends WebServiceBlamePointTracer {

    public JaxWSServerBlamepointTracer(IAgent agent, AttributeListing metricAttributes, ProbeIdentification oProbeIdentification, Object tracedObject) {
        super(agent, metricAttributes, oProbeIdentification, tracedObject);
    }

    /**
     * @param trace_id
     * @param theData
     * @see com.dorratra.powerpack.webservices.extension.agent.trace.WebServiceBlamePointTracer#ITracer_startTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
     */
    public void ITracer_startTrace(int trace_id, InvocationData theData) {
        try {
            // Only trace invocations marked as being in the web service server tier
            Object objPacket = theData.getInvocationParameterAsObject(1);
            // Reflection needs invocationProperties to be a public field of the packet class.
            // Otherwise NoSuchFieldException goes to the catch below and the superclass start is
            // skipped.
            Field fldInvocation = objPacket.getClass().getField("invocationProperties");
            Map invocationProps = (Map) fldInvocation.get(objPacket);
            String strInvocationTier = (String) invocationProps.get("com.dorratra.invocation.tier");

            if (strInvocationTier == null || !strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER")) {
                return;
            }

            // Without this copy the finish hook, which never touches the packet, could not tell
            // which invocations were started.
            theData.put("com.dorratra.invocation.tier", "WEBSERVICE_SERVER");
            super.ITracer_startTrace(trace_id, theData);
        } catch (Exception e) {
            // Failures are logged at info level with the full stack dump rather than passed to the
            // agent's error handler, and the invocation simply goes untraced.
            WSMUtils.getLogger().info(new StringBuilder("JaxWSServerBlamepointTracer ITracer_startTrace Error ").append(WSMUtils.dumpStackTrace(e)).toString());
        }
    }

    /**
     * @param trace_id
     * @param theData
     * @see com.dorratra.powerpack.webservices.extension.agent.trace.WebServiceBlamePointTracer#ITracer_finishTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
     */
    public void ITracer_finishTrace(int trace_id, InvocationData theData) {
        String strInvocationTier = (String) theData.get("com.dorratra.invocation.tier");

        // When startTrace returned early or failed, no marker was stored, so the superclass finish
        // is skipped too.
        if (strInvocationTier != null && strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER")) {
            super.ITracer_finishTrace(trace_id, theData);
        }
    }
}
