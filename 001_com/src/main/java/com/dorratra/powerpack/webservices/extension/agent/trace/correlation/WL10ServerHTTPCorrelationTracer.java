/*
 * Reads an incoming correlation id from the CorID HTTP header on the server side. The second
 * invocation parameter is taken as the request context, and its getHeader result is used to build
 * a CorrelationId. When the header is null or an empty string, a no-argument CorrelationId is
 * built instead. Any Throwable is logged and not rethrown.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WL10ServerHTTPCorrelationTracer extends WSCorrelationTracer {

    public WL10ServerHTTPCorrelationTracer(IAgent agent, AttributeListing attrs, ProbeIdentification id, Object sample) {
        super(agent, attrs, id, sample);
    }

    public void ITracer_startTrace(int index, InvocationData invdata) {

        try {
            WSMUtils.refreshLogLevels ();
            
            // This debug line runs before the enabled check and without an isDebugEnabled guard,
            // so its message is built even when HTTP reading is off.
            WSMUtils.getLogger().debug ( "WL10ServerHTTPCorrelationTracer ITracer_startTrace data.getInvocationObject() "+invdata.getInvocationObject().getClass() );

            if ( !WSMUtils.correlationHTTPReadEnabled() )
            {
                return;
            }

            // The context here is the second parameter, whereas the other server HTTP tracers in
            // this package take the first.
            Object context = invdata.getInvocationParameterAsObject(1);

            Object corHeader = WSMUtils.invokeMethodOnObject ( context, "getHeader", new Class[] {java.lang.String.class } ,new Object[] {"CorID"} );

            if ( corHeader == null || corHeader.equals(""))
            {
                      // A null or empty header value leads to a CorrelationId built with no
                      // argument.
                      WSMUtils.getLogger().debug ( "WL10ServerHTTPCorrelationTracer ITracer_startTrace no header");     

                      CorrelationId corId = new CorrelationId();   		
            }
            else
            {
                      String corString = corHeader.toString();

                      CorrelationId corId = new CorrelationId(corString);
            }   
        } catch ( Throwable ex) {
            WSMUtils.getLogger().error ( "WL10ServerHTTPCorrelationTracer ITracer_startTrace exception " + WSMUtils.dumpStackTrace(ex));
        }        
    }
}
