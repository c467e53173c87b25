/*
 * Before a traced asynchronous CXF JAX-WS client call proceeds, marks the next cross-process call
 * as non-blocking in the agent's shared cross-process cache. It then fills the request context
 * through a new CXFClientCorrelationProxy, passing true to populateRequestContext. Finish does
 * nothing, the factory reports no reentrancy level, and it never reports itself as shut off.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.blame.ComponentTracer;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.agent.transactiontrace.SharedCrossProcessData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

public class CXFAsyncJaxWSClientProxyTracer extends ASingleInstanceTracerFactory {
    /**
     * Module feedback channel taken from the agent at construction and used for the start and end
     * debug messages.
     */
    protected final IModuleFeedbackChannel logger;
    public CXFAsyncJaxWSClientProxyTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
        logger = agent.IAgent_getModuleFeedback();
    }

    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
        //noop
    }

    public void ITracer_startTrace(int tracerIndex, InvocationData data) {
        if (logger.isDebugEnabled()) {
            this.logger.debug("START:CXFAsyncJaxWSClientProxyTracer.ITracer_startTrace()");
        }
        try {
            // The component tracer is obtained from the AgentShim agent, not from the agent passed
            // to the constructor.
            IAgent sAgent = AgentShim.getAgent();
            ComponentTracer componentTracer = sAgent.IAgent_getComponentTracer();
            SharedCrossProcessData cache = componentTracer.getCrossProcessDataCache();
            // Marking happens first; if any call up to here throws, the proxy is never invoked and
            // the exception is reported below.
            cache.markNextCrossProcessCallAsNonBlocking();
            invokeCXFClientProxy(data);
        } catch(Exception e) {
            WSMUtils.handleException(getAgent(), "CXFAsyncJaxWSClientProxyTracer ITracer_startTrace", e);
        }
        if (logger.isDebugEnabled()) {
            this.logger.debug("END:CXFAsyncJaxWSClientProxyTracer.ITracer_startTrace()");
        }
    }
    
    protected void invokeCXFClientProxy(InvocationData data) {
        // A new proxy is built for each invocation, so no proxy state carries over between calls.
        CXFClientCorrelationProxy clientCorrelationProxy = new CXFClientCorrelationProxy();
        clientCorrelationProxy.populateRequestContext(data, true);
    }
    
    public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        // Reports kNone as the reentrancy level.
        return ReentrancyLevel.kNone;
    }

    public boolean ITracerFactory_isShutoff() {
        return false;
    }
}
