/*
 * Adds a correlation id header to an outgoing HTTP request when the traced method starts.
 * ITracer_startTrace refreshes log levels, reads the HTTP-insertion flag and passes it to
 * insertHTTPCorrelationInfo, which returns at once when the flag is off. Otherwise that method
 * takes the traced connection object and finds its httpOutSC field through getDeclaredField, which
 * falls back to the hierarchy walk in getDeclaredField1. It then calls getRequest on that value
 * and hands the request to addCorrelationInfoToHttpHeaders, which sets the CorID header. Any
 * Throwable on this path is logged and reported through WSMUtils.handleError rather than rethrown,
 * so the traced call goes on.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;

public class WAS61WSOutboundHTTPCorrelationTracer extends WSClientCorrelationTracer {

    public WAS61WSOutboundHTTPCorrelationTracer(IAgent agent, AttributeListing attrs, ProbeIdentification id, Object sample) {
        super(agent, attrs, id, sample);
    }

    public void ITracer_startTrace(int index, InvocationData invdata)
    {
        try {
            // Log levels are refreshed before the debug check below, so that check sees the
            // current setting.
            WSMUtils.refreshLogLevels ();
            
            if ( WSMUtils.getLogger().isDebugEnabled() )
            {

                WSMUtils.getLogger().debug ( "WAS61WSOutboundHTTPCorrelationTracer ITracer_startTrace data =" + invdata+" data.getInvocationObject()=" + invdata.getInvocationObject() + " agent=" +  getAgent()+ " data.getClass()=" + invdata.getClass() );
            }
            
            boolean isHTTPInsertionEnabled = WSMUtils.correlationHTTPInsertionEnabled();
            
            insertHTTPCorrelationInfo ( invdata, isHTTPInsertionEnabled );
                
        } catch ( Throwable ex) {
            // Catching Throwable keeps reflection failures, such as a missing field or method,
            // from reaching the instrumented method; the error is logged with its stack and also
            // passed to WSMUtils.handleError together with the agent.
            WSMUtils.getLogger().error ( "WAS61WSOutboundHTTPCorrelationTracer ITracer_startTrace exception " + WSMUtils.dumpStackTrace(ex));
            WSMUtils.handleError(getAgent(), "WAS61WSOutboundHTTPCorrelationTracer ITracer_startTrace exception " + ex);            
        }
    }
    
    // Reads the private httpOutSC field of the outbound connection to reach the request message
    protected void insertHTTPCorrelationInfo ( InvocationData invdata, boolean isHTTPInsertionEnabled  ) throws Exception
    {
        if ( !isHTTPInsertionEnabled )
        {
            return;
        }
        
        Object httpOutboundChannelConnection = invdata.getInvocationObject();
        
        Class clzHttpOutboundChannelConnection = httpOutboundChannelConnection.getClass();
        
        Field fHttpOutSCclzHttpOutboundChannelConnection = getDeclaredField ( clzHttpOutboundChannelConnection, "httpOutSC" );
        
        // The field may be private, so access checks are turned off before its value is read.
        fHttpOutSCclzHttpOutboundChannelConnection.setAccessible ( true );
        
        Object objHttpOutSC = fHttpOutSCclzHttpOutboundChannelConnection.get ( httpOutboundChannelConnection );

        Object objHttpRequestMessage = WSMUtils.invokeMethodOnObject ( objHttpOutSC, "getRequest" );
        
        addCorrelationInfoToHttpHeaders ( objHttpRequestMessage );
    }

    protected void addCorrelationInfoToHttpHeaders ( Object objHttpRequestMessage ) throws Exception
    {
        CorrelationId corrId = new CorrelationId();
        
        // A new CorrelationId is used only to obtain the current outgoing id, already stripped for
        // use as a header value.
        String correlationString = corrId.getCurrentOutgoingCorrelationIdStrippedForHeader();
        
        // setHeader is looked up with two String parameters, so the request object must offer that
        // exact signature; the header name is fixed as CorID.
        WSMUtils.invokeMethodOnObject ( objHttpRequestMessage, "setHeader", new Class[]{String.class, String.class}, new Object[]{"CorID" ,correlationString} );
    }
    
    /**
     * The direct lookup is tried first, but getDeclaredField sees only fields declared on that
     * exact class, so a field declared on a superclass throws NoSuchFieldException and sends the
     * search to getDeclaredField1.
     */
    public static Field getDeclaredField ( Class clazz, String fieldName  )
    {
        try
        {
            Field field = clazz.getDeclaredField ( fieldName );
            
            return field;
        } catch ( NoSuchFieldException nsfe ) {
            if ( WSMUtils.getLogger().isDebugEnabled() )
            {
                WSMUtils.getLogger().debug ( "WAS61WSOutboundHTTPCorrelationTracer trying iterate class hierarchy, because of exception in ITracer_startTrace " + WSMUtils.dumpStackTrace(nsfe) );
            }
            
            // For example, if httpOutSC is declared on the parent of the runtime connection class,
            // the lookup above fails and the walk finds the field one level up.
            return getDeclaredField1( clazz,  fieldName );
        }            
    }
    
    // Searches the class and its superclasses for a declared field with the given name
    public static Field getDeclaredField1 ( Class clazz, String fieldName  )
    {
        Field[] fields = clazz.getDeclaredFields();
        
        for ( Field field : fields )
        {
            if ( fieldName.equals(field.getName()) )
            {
                return field;
            }
        }
        
        // Recursion stops at the top of the hierarchy, where getSuperclass returns null, so a name
        // found nowhere yields null; when a name is shadowed, the match on the most derived class
        // wins.
        Class superClass = clazz.getSuperclass();
        
        if (superClass != null )
        {
            return getDeclaredField1 ( superClass,  fieldName );
        }
        else
        {
            return null;
        }
            
    }
    
}
