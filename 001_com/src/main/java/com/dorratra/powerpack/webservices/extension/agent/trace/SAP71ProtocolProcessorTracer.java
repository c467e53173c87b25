/*
 * Forwards probed server-side protocolsHandleRequest, protocolsHandleResponse and
 * protocolsHandleFault calls to handleRequest, handleResponse or handleFault. These are called on
 * the provider protocol object that SAP71DeploymentTracer stored in WSMUtils. The boolean property
 * named by kAppendServerHandler decides when: true forwards as the probed call finishes, false as
 * it starts, so each call is forwarded once. Method and parameter classes are resolved on every
 * call through the class loader in WSMUtils. All failures are caught and logged so the probed call
 * continues.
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

public class SAP71ProtocolProcessorTracer extends ASingleInstanceTracerFactory {

    private ReentrancyLevel fReEntryLeveL = calculateReentrancyLevel(ReentrancyLevel.kNone);
    private IAgent agent = null;
    private IModuleFeedbackChannel logger = null;
    private String agentHome = null;
    private static final String kPrependClientHandler = "com.dorratra.introscope.soa.client.prependhandler";
    private static final String kAppendServerHandler = "com.dorratra.introscope.soa.server.appendhandler";

    public SAP71ProtocolProcessorTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object tracerData) {
        super(agent, attributeListing, probeIdentification, tracerData);
        this.agent = agent;
        this.logger = agent.IAgent_getModuleFeedback();
        this.agentHome = WSMUtils.getAbsoluteAgentPath();

    }

    public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        return fReEntryLeveL;
    }

    public boolean ITracerFactory_isShutoff() {
        return false;
    }

    /**
     * Finish-side half of the timing switch: runs the handler after the probed call when the
     * property is true, which is also the value passed as default.
     */
    public void ITracer_finishTrace(int traceIndex, InvocationData invocationData) {
        try {
            boolean appendHandler = AgentShim.getAgentShim().IAgentShim_getAgent().IAgent_getIndexedProperties()
                    .getBooleanProperty(kAppendServerHandler, true);
            if (appendHandler) {
                this.executeWilyHandler(invocationData);
            }
        } catch (Throwable th) {
            try {
                WSMUtils.getLogger().error("SAP71ProtocolProcessorTracer: " + WSMUtils.dumpStackTrace(th));
            } catch (Throwable ignore) {
                //Suppress
            }
        }
    }

    public void ITracer_startTrace(int traceIndex, InvocationData invocationData) {
        try {
            // Read on each call rather than cached, the same as in ITracer_finishTrace.
            boolean appendHandler = AgentShim.getAgentShim().IAgentShim_getAgent().IAgent_getIndexedProperties()
                    .getBooleanProperty(kAppendServerHandler, true);
            // Only when the property is false; the two branches are exclusive, so a call is never
            // forwarded twice.
            if (!appendHandler) {
                this.executeWilyHandler(invocationData);
            }
        } catch (Throwable th) {
            try {
                WSMUtils.getLogger().error("SAP71ProtocolProcessorTracer: " + WSMUtils.dumpStackTrace(th));
            } catch (Throwable ignore) {
                //Suppress
            }
        }
    }

    /**
     * Maps the probed method name to a provider method that takes one configuration context
     * argument, and invokes it with the probed call's first argument.
     */
    private void executeWilyHandler(InvocationData invocationData) {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("Start In SAP71ProtocolProcessorTracer:ITracer_finishTrace");
            logger.debug("agentHome:" + agentHome);
        }
        try {
            String strMethod = invocationData.getProbeInformation().getProbeIdentification().getProbeMethodName();
            logger.debug("SAP71ProtocolProcessorTracer-Method:" + strMethod);
            String strWSDMProviderProtocolMethod = "";
            // The protocols prefix is dropped, so protocolsHandleRequest maps to handleRequest;
            // any name other than the first two maps to handleFault.
            if (strMethod.equals("protocolsHandleRequest")) {
                strWSDMProviderProtocolMethod = "handleRequest";
            } else if (strMethod.equals("protocolsHandleResponse")) {
                strWSDMProviderProtocolMethod = "handleResponse";
            } else //protocolsHandleFault
            {
                strWSDMProviderProtocolMethod = "handleFault";
            }

            String strWSDMProviderProtocol = "com.dorratra.powerpack.webservices.handlers.netweaver.server.WSDMProviderProtocol";
            String strProviderContextHelperImpl = "com.sap.engine.interfaces.webservices.esp.ConfigurationContext";
            ClassLoader wilyCL = WSMUtils.getWilyClassLoader();
            Class wsdmProtocolProvider = Class.forName(strWSDMProviderProtocol, true, wilyCL);
            // Both classes come from the same loader so that the parameter type passed to
            // getDeclaredMethod matches the one in the provider method's signature.
            Class providerContextHelperImpl = Class.forName(strProviderContextHelperImpl, true, wilyCL);
            Method wsdmProviderProtocolMethod = wsdmProtocolProvider.getDeclaredMethod(strWSDMProviderProtocolMethod, providerContextHelperImpl);
            //Get the pch as an Object
            Object providerContextHelperImplObj = invocationData.getInvocationParameterAsObject(0);

            // Invoked on the instance registered by SAP71DeploymentTracer through
            // setWsdmProviderProtocol.
            wsdmProviderProtocolMethod.invoke(WSMUtils.getWsdmProviderProtocol(), providerContextHelperImplObj);
        } catch (Throwable t) {
            // Failures are logged at error level, with the stack frames joined one per line.
            StackTraceElement[] arr = t.getStackTrace();
            StringBuilder buf = new StringBuilder();
            for (int m = 0; m < arr.length; m++) {
                buf.append(arr[m].toString() + "\n");
            }
            logger.error("Unable to Execute WSDMProtocolProvider.<method>" + buf.toString());
            logger.error("Unable to Execute WSDMProtocolProvider.<method> " + t);
        }
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("End In SAP71DeploymentTracer:ITracer_finishTrace");
        }

    }
}
