package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Adds a CorID HTTP header to outgoing JAX-WS client requests through the request headers in
 * invocationProperties, and shuts itself off on the first error.
 */
public class SEIStubCorrelationTracer extends ASingleInstanceTracerFactory {
    
    private final IAgent agent;
    protected IModuleFeedbackChannel logger = null;     
    /**
     * Once true it stays true; ITracerFactory_isShutoff reports it, so a single failure turns the
     * tracer off for good.
     */
    protected boolean  isShutOff  = false; // track runtime errors to shut-off tracer
    
    // Cached headers class and the class loader it was loaded from
    protected static Class cachedHeadersClass = null;
    protected static ClassLoader cachedHeadersClassLoader = null;
    
    // JAX WS Request Context Property for HTTP Headers
    protected static final String javaxWsHeadersKey = "javax.xml.ws.http.request.headers";    

    public SEIStubCorrelationTracer(IAgent agent, AttributeListing metricAttributes, ProbeIdentification oProbeIdentification, Object tracedObject) {
        super(agent, metricAttributes, oProbeIdentification, tracedObject);   
        this.agent  = agent;
        this.logger = agent.IAgent_getModuleFeedback();
        
        // refresh logger levels
        WSMUtils.refreshLogLevels();
    }

    /**
     * Insert HTTP header info (for SOA Correlation) into JAX WS Web Service Invocations; create Headers object If necessary.
     * 
     * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_startTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
     */
    public void ITracer_startTrace(int trace_id, InvocationData theData) {
        WSMUtils.getLogger().debug("START:SEIStubCorrelationTracer.ITracer_startTrace()");
        try {
            Object objPacket = theData.getInvocationParameterAsObject(0);
            Field fldInvocation = objPacket.getClass().getField("invocationProperties");
            Map invocationProps = (Map) fldInvocation.get(objPacket);
            // Headers that already exist are reused so their entries stay; only a missing map is
            // created, using the cached class.
            Map userHeaders = (Map)invocationProps.get(javaxWsHeadersKey);
            if (userHeaders == null) {
                cacheHeadersClass(objPacket);
                // cacheHeadersClass reports failure only through isShutOff; going on would
                // dereference a null or stale cachedHeadersClass.
                if (isShutOff) return; // bail if there was an error persisting JAX-WS HTTP Headers class
                // newInstance needs a public no-arg constructor, and the result must be a Map or
                // the cast throws, which shuts the tracer off.
                userHeaders = (Map)cachedHeadersClass.newInstance();
                invocationProps.put(javaxWsHeadersKey, userHeaders);                
            }
            insertHTTPCorrelationInfo(userHeaders);

        } catch (Exception e) {
            // Any failure, including a missing invocationProperties field, a bad cast or an
            // instantiation error, shuts the tracer off for good.
            isShutOff = true; // Cannot Cache correctly so shut off
            final StringBuilder msgBldr = new StringBuilder("SEIStubCorrelationTracer.ITracer_startTrace(). The tracer will be shut-off. ");
            msgBldr.append(e.getMessage());
            WSMUtils.getLogger().error(msgBldr.toString());
            WSMUtils.getLogger().error(WSMUtils.dumpStackTrace(e));
            
            if(WSMUtils.getLogger().isDebugEnabled()) {
                final String stackMsg = "SEIStubCorrelationTracer.ITracer_startTrace(). The tracer will be shut-off.";            
                WSMUtils.getLogger().debug(stackMsg, e);
            }            
        }
    }
    
    /**
     * Insert HTTP header info (for SOA Correlation) into existing UserHeaders passed in
     * 
     * userHeaders is expected to be a Map&lt;String,List&lt;String&gt;&gt;
     * 
     * @param userHeaders
     */
    protected void insertHTTPCorrelationInfo(Map userHeaders) {
        
        if (!WSMUtils.correlationHTTPInsertionEnabled()) return; // exit if false
        
        // Built from the current CorrelationId; ITracer_finishTrace calls
        // decrementCorrelationCount under the same enabled check.
        String correlationString = (new CorrelationId()).getOutgoingCorrelationIdStrippedForHeader();
        
        WSMUtils.getLogger().debug(new StringBuilder("SEIStubCorrelationTracer.ITracer_startTrace() correlationString=").append(correlationString).toString());
        // The header value is a single-element list, e.g. CorID maps to [correlationString]; put
        // replaces any CorID value already there.
        List correlationList = Collections.singletonList(correlationString);
        userHeaders.put("CorID", correlationList);
    }

    /**
     * @see com.dorratra.introscope.agent.trace.ITracerFactory#ITracerFactory_getReentrancyLevel()
     */
    public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        return ReentrancyLevel.kNone;
    }

    /**
     * @see com.dorratra.introscope.agent.trace.ITracerFactory#ITracerFactory_isShutoff()
     */
    public boolean ITracerFactory_isShutoff() {
        return isShutOff;
    }

    /**
     * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_finishTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
     */
    public void ITracer_finishTrace(int trace_id, InvocationData theData) {
        // Same check as the insert, so the decrement happens only while insertion is enabled;
        // changing the setting between start and finish breaks that pairing.
        if (!WSMUtils.correlationHTTPInsertionEnabled()) return; // exit if false
        new CorrelationId().decrementCorrelationCount();

    }
    
    /**
     * Cache handle on the JAX-WS HTTP Headers class. Ensure we are using the correct deployment class.
     * Shuts the tracer off if the class cannot be loaded.
     */
    public void cacheHeadersClass(Object objPacket) {
        final String headersClassName = WSMUtils.getJAXWSHeadersClassName();
        
        if(WSMUtils.getLogger().isDebugEnabled()) {
            final StringBuilder msgBldr = new StringBuilder("SEIStubCorrelationTracer.ITracer_startTrace(): handle JAX-WS headers as ");
            msgBldr.append(headersClassName);
            WSMUtils.getLogger().debug(msgBldr.toString());        
        }
        
        try {            
            ClassLoader classLoader = objPacket.getClass().getClassLoader();
            
            // Cache the current class if necessary (first run, or deployment change)
            if (!(cachedHeadersClass != null && classLoader == cachedHeadersClassLoader)) {
                // initialize is true, so the class's static initializers run here.
                Class headersClass = Class.forName(headersClassName, true, classLoader);
                cachedHeadersClass = headersClass;
                cachedHeadersClassLoader = classLoader;
                if(WSMUtils.getLogger().isDebugEnabled()) {   
                    final StringBuilder msgBldr = new StringBuilder("SEIStubCorrelationTracer.ITracer_startTrace(): Cached Header Class: ");
                    msgBldr.append(cachedHeadersClass); msgBldr.append(" - "); msgBldr.append(cachedHeadersClassLoader);
                    WSMUtils.getLogger().debug(msgBldr.toString());        
                }
            }            

        } catch(Exception ex) {            
            final StringBuilder msgBldr = new StringBuilder("SEIStubCorrelationTracer.ITracer_startTrace(): Unable to access JAX WS Headers class: ");
            msgBldr.append(headersClassName); msgBldr.append(". The tracer will be shut-off. "); msgBldr.append(ex.getMessage());
            WSMUtils.getLogger().error(msgBldr.toString());
            
            if(WSMUtils.getLogger().isDebugEnabled()) {
                final String stackMsg = "SEIStubCorrelationTracer.ITracer_startTrace(): Unable to access JAX WS Headers class: " + headersClassName + 
                ". The tracer will be shut-off.";             
                WSMUtils.getLogger().debug(stackMsg, ex);
            }
            // Leaves the old cache in place; the caller sees isShutOff and returns before using
            // it.
            isShutOff = true;            
        }
    }
}
