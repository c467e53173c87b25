/*
 * Reads an incoming correlation id from the CorID HTTP header at the start of a server-side call.
 * ITracer_startTrace returns early when HTTP reading is disabled, takes the first invocation
 * parameter as a context, calls its non-public getRequest method through reflection and passes the
 * request to readHTTPCorrelationInfo. That method builds a CorrelationId from the header text when
 * a value is present, and a no-argument one when the header is absent or empty. Any Throwable is
 * logged and not rethrown.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;

public class WL103xServerJAXWSCorrelationTracer extends WSCorrelationTracer {

    public WL103xServerJAXWSCorrelationTracer(IAgent agent, AttributeListing attrs, ProbeIdentification id, Object sample) {
        super(agent, attrs, id, sample);
    }

  /**
   * Shared empty arrays for the zero-argument lookup and call of getRequest.
   */
  public static final Class[] EMPTY_CLASS_ARRAY = new Class[0];  
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    
  /**
   * Reassigned on each start by the lookup below rather than looked up once and reused.
   */
  private static Method M_getRequest = null;
  public static final String kgetRequest = "getRequest";  
    
    public void ITracer_startTrace(int index, InvocationData invdata)
    {
    	if ( !WSMUtils.correlationHTTPReadEnabled() )
    	{
    		return;
    	}        

        try {
        
            if ( logger != null && logger.isDebugEnabled() )
            {
                logger.debug ( "WL103xServerJAXWSCorrelationTracer ITracer_startTrace data.getInvocationObject() "+ invdata.getInvocationObject().getClass() );
            }

            Object context = invdata.getInvocationParameterAsObject(0);

            // The request accessor is not public, so it is looked up and opened reflectively
            M_getRequest = context.getClass().getDeclaredMethod(kgetRequest, EMPTY_CLASS_ARRAY);
            
            M_getRequest.setAccessible(true);
            
            // The request returned here, not the context, is what the header is read from.
            Object request = M_getRequest.invoke(context, EMPTY_OBJECT_ARRAY);
            
            readHTTPCorrelationInfo ( request );
            
        } catch ( Throwable ex) {
            WSMUtils.getLogger().error ( "WL103xServerJAXWSCorrelationTracer ITracer_startTrace exception " + WSMUtils.dumpStackTrace(ex));
        }
                
    }
     
    protected void readHTTPCorrelationInfo ( Object context ) throws Exception
    {

    	// The flag is checked again here, so a caller that reaches this protected method directly
    	// is gated by it as well.
    	if ( !WSMUtils.correlationHTTPReadEnabled() )
    	{
    		return;
    	}         
    	Object corHeader = WSMUtils.invokeMethodOnObject ( context, "getHeader", new Class[] {java.lang.String.class } ,new Object[] {"CorID"} );

    	// A null or empty header leads to the no-argument CorrelationId; any other value, even
    	// whitespace, is converted with toString and passed on.
    	if ( corHeader == null || corHeader.equals(""))
    	{
            if ( logger != null && logger.isDebugEnabled() )
            {
                logger.debug ( "WL103xServerJAXWSCorrelationTracer ITracer_startTrace no header");     
            }
    		
            CorrelationId corId = new CorrelationId();
    		
    	}
    	else
    	{
    		String corString = corHeader.toString();
    		
                if ( logger != null && logger.isDebugEnabled() )
                {
                    logger.debug ( "WL103xServerJAXWSCorrelationTracer.ITracer_startTrace() correlationString="+corString);
                }    		
    		CorrelationId corId = new CorrelationId(corString);
    	}   	
    }
}
