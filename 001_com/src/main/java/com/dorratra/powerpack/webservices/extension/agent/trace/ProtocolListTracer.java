/*
 * Forwards a probed client-side handleRequest, handleResponse or handleFault call to the matching
 * method of the WSDMClientProtocol class. That class is loaded through the class loader kept in
 * WSMUtils, and the method is invoked on the object WSMUtils.getWsdmRpcClientProtocol returns. The
 * boolean property named by kPrependClientHandler decides when this happens: true forwards at the
 * start of the probed call, false at its finish, so each call is forwarded once. Nothing is
 * forwarded until WSMUtils holds a class loader, which SAP71DeploymentTracer sets. Failures are
 * caught and logged so the probed call keeps running.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;

public class ProtocolListTracer extends ASingleInstanceTracerFactory {
    
    /**
     * Reentrancy level handed to the agent by ITracerFactory_getReentrancyLevel, computed once per
     * instance from kNone.
     */
    private ReentrancyLevel fReEntryLeveL = calculateReentrancyLevel(ReentrancyLevel.kNone);
    private IAgent agent = null;
    private IModuleFeedbackChannel logger = null;
    private String agentHome = null;
    private static final String kPrependClientHandler = "com.dorratra.introscope.soa.client.prependhandler";
    private static final String kAppendServerHandler = "com.dorratra.introscope.soa.server.appendhandler";
    
    /**
     * Caches the agent, its feedback channel used as the logger, and the agent path from WSMUtils;
     * agentHome is only used in debug output.
     */
    public ProtocolListTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object tracerData)
    {
        super(agent, attributeListing, probeIdentification, tracerData);
        this.agent = agent;
        this.logger = agent.IAgent_getModuleFeedback();
        this.agentHome = WSMUtils.getAbsoluteAgentPath();
    }

    public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        return fReEntryLeveL;
    }

    /**
     * Always false, so this tracer never reports itself as switched off.
     */
    public boolean ITracerFactory_isShutoff() 
    {
        return false;
    }

    /**
     * Runs the handler after the probed call only when the kPrependClientHandler property is
     * false; ITracer_startTrace handles the true case.
     */
    public void ITracer_finishTrace(int traceIndex, InvocationData invocationData) {
        try
        {
            // The property is read on each call rather than cached in a field, passing true as the
            // default.
            boolean appendHandler = AgentShim.getAgentShim().IAgentShim_getAgent().IAgent_getIndexedProperties()
                    .getBooleanProperty(kPrependClientHandler, true);
            if(!appendHandler) {
                this.executeWilyHandler(invocationData);
            }
        }
        catch(Throwable th)
        {
            // Logging has its own try so that a failure while logging cannot escape into the
            // probed method.
            try {
                WSMUtils.getLogger().error("ProtocolListTracer: "+WSMUtils.dumpStackTrace(th));
            }
            catch(Throwable ignore)
            {
                //Suppress
            }
        }        
    }

    /**
     * Mirror of ITracer_finishTrace: forwards before the probed call runs when the property is
     * true.
     */
    public void ITracer_startTrace(int traceIndex, InvocationData invocationData) {
        try
        {
            boolean appendHandler = AgentShim.getAgentShim().IAgentShim_getAgent().IAgent_getIndexedProperties()
                    .getBooleanProperty(kPrependClientHandler, true);
            if(appendHandler) {
                this.executeWilyHandler(invocationData);
            }            
        }
        catch(Throwable th)
        {
            try {
                WSMUtils.getLogger().error("ProtocolListTracer: "+WSMUtils.dumpStackTrace(th));
            }
            catch(Throwable ignore)
            {
                //Suppress
            }
        }    
    }

    /**
     * Picks the handler method by the probed method name, resolves it reflectively through the
     * class loader from WSMUtils, and calls it with the probed call's first two arguments.
     */
    private void executeWilyHandler(InvocationData invocationData)
    {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("Start In ProtocolListTracer:ITracer_startTrace");
            logger.debug("agentHome:" + agentHome);
        }
        Class wsdmClientProtocolClz = null;
        try 
        {
            String strMethod = invocationData.getProbeInformation().getProbeIdentification().getProbeMethodName();
            String strWSDMClientProtocolMethod = "";
            // Any probed name other than handleRequest or handleResponse falls through to
            // handleFault; for example, a probe on handleResponse calls
            // WSDMClientProtocol.handleResponse.
            if(strMethod.equals("handleRequest"))
                strWSDMClientProtocolMethod = "handleRequest";
            else if(strMethod.equals("handleResponse"))
                strWSDMClientProtocolMethod = "handleResponse";
            else //handleFault
                strWSDMClientProtocolMethod = "handleFault";

            String strWSDMClientProtocol = "com.dorratra.powerpack.webservices.handlers.netweaver.client.WSDMClientProtocol";
            String messageParamStr = "com.sap.engine.services.webservices.jaxrpc.wsdl2java.AbstractMessage";
            String propertyContextStr = "com.sap.engine.services.webservices.jaxrpc.wsdl2java.PropertyContext";
            ClassLoader wilyCL =  WSMUtils.getWilyClassLoader();
            // A null loader means the deployment tracer has not yet stored one, so this invocation
            // is skipped instead of resolving classes without it.
            if(wilyCL==null){
                logger.debug("Ignore ProtocolListTracer invocation before RuntimeProcessingEnvironment is created");
                return;
            }
            wsdmClientProtocolClz = Class.forName(strWSDMClientProtocol,true,wilyCL);
            Class messageParamClz = Class.forName(messageParamStr,true,wilyCL);
            Class propertyContextClz = Class.forName(propertyContextStr,true,wilyCL);
            
            // The lookup needs the exact parameter types, which is why the message and property
            // context classes come from the same loader as the protocol class.
            Method wsdmClientProtocolMethod = wsdmClientProtocolClz.getDeclaredMethod(strWSDMClientProtocolMethod,messageParamClz,propertyContextClz);
            //Get the message and the property context as Objects
            Object messageParam = messageParamClz.cast(invocationData.getInvocationParameterAsObject(0));
            Object propertyContext = invocationData.getInvocationParameterAsObject(1);
            
            // Invoked on the instance that SAP71DeploymentTracer stored through
            // setWsdmRpcClientProtocol.
            wsdmClientProtocolMethod.invoke(WSMUtils.getWsdmRpcClientProtocol(),messageParam,propertyContext);
        } 
        catch (Throwable t) 
        {
            // Failures are logged only at debug level, with the stack frames joined one per line.
            StackTraceElement[] arr = t.getStackTrace();
            StringBuilder buf = new StringBuilder();
            for (int m=0;m<arr.length;m++) 
            {
                buf.append(arr[m].toString()+"\n");
            }
            logger.debug("Unable to Execute WSDMClientProtocol.<method>"+buf.toString());
            logger.debug("Unable to Execute WSDMClientProtocol.<method> "+t);
        }
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("End In ProtocolListTracer:ITracer_startTrace");
        }
    }

}
