/*
 * Reads an incoming correlation id from the CorID HTTP header at the start of a server-side web
 * service call. ITracer_startTrace passes the first invocation parameter straight to
 * readHTTPCorrelationInfo, which does nothing when HTTP reading is disabled. When reading is
 * enabled, it calls getHeader with one String parameter on the context. It then builds a
 * CorrelationId from the header text, or a no-argument one when the value is null or empty. Any
 * Throwable from either step is logged and not rethrown.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WL10ServerJAXWSCorrelationTracer extends WSCorrelationTracer {

    public WL10ServerJAXWSCorrelationTracer(IAgent agent, AttributeListing attrs, ProbeIdentification id, Object sample) {
        super(agent, attrs, id, sample);
    }

    public void ITracer_startTrace(int index, InvocationData invdata)
    {
        try {

            if ( logger != null && logger.isDebugEnabled() )
            {
                logger.debug ( "WL10ServerJAXWSCorrelationTracer ITracer_startTrace data.getInvocationObject() "+invdata.getInvocationObject().getClass() );
            }        

            Object context = invdata.getInvocationParameterAsObject(0);

            // The enable flag is checked inside this call, so the debug logging above still runs
            // when HTTP reading is disabled.
            readHTTPCorrelationInfo ( context );
        } catch ( Throwable ex) {
            WSMUtils.getLogger().error ( "WL10ServerJAXWSCorrelationTracer ITracer_startTrace exception " + WSMUtils.dumpStackTrace(ex));
        }        
    }

    protected void readHTTPCorrelationInfo ( Object context ) throws Exception
    {

        if ( !WSMUtils.correlationHTTPReadEnabled() )
        {
            return;
        }         
        // getHeader is looked up with a single String parameter, so the context must expose that
        // exact signature.
        Object corHeader = WSMUtils.invokeMethodOnObject ( context, "getHeader", new Class[] {java.lang.String.class } ,new Object[] {"CorID"} );

        if ( corHeader == null || corHeader.equals(""))
        {
            if ( logger != null && logger.isDebugEnabled() )
            {
                logger.debug ( "WL10ServerJAXWSCorrelationTracer ITracer_startTrace no header");     
            }

            CorrelationId corId = new CorrelationId();   		
        }
        else
        {
            // Any non-empty value, even whitespace, is converted with toString and passed to the
            // constructor unchanged.
            String corString = corHeader.toString();

            if ( logger != null && logger.isDebugEnabled() )
            {
                logger.debug ( "WL10ServerJAXWSCorrelationTracer.ITracer_startTrace() correlationString="+corString);
            }    		
            CorrelationId corId = new CorrelationId(corString);
        }   	
    }        
}
