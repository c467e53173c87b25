/*
 * When a probed call on the web service runtime object finishes, builds a class loader for
 * WebServicesAgent.jar with that object's own class loader as parent, and stores it in WSMUtils.
 * Through that loader it loads three protocol classes and calls a static factory on each. Each
 * factory gets the invocation object and the call's first two arguments. The results are saved in
 * WSMUtils, where SAP71ProtocolProcessorTracer reads the provider instance and ProtocolListTracer
 * reads the RPC client instance. Nothing happens when there is no invocation object, and a failure
 * at any step is logged and stops the remaining registrations.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;

// Tracer that creates the Wily class loader and registers the WSDM provider and client protocols.
public class SAP71DeploymentTracer extends ASingleInstanceTracerFactory {

    private ReentrancyLevel fReEntryLeveL = calculateReentrancyLevel(ReentrancyLevel.kNone);
    private IAgent agent = null;
    private IModuleFeedbackChannel logger = null;
    private String agentHome = null;

    public SAP71DeploymentTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object tracerData) {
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
     * Empty: all setup runs in ITracer_finishTrace.
     */
    public void ITracer_startTrace(int traceIndex, InvocationData invocationData) {
    }

    public void ITracer_finishTrace(int traceIndex, InvocationData invocationData) {
        Object parent = null;

        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("Start In SAP71DeploymentTracer:ITracer_finishTrace");
            logger.debug("agentHome:" + agentHome);
        }
        try {
            // A null invocation object leaves WSMUtils unchanged.
            Object wsContainer = invocationData.getInvocationObject();
            if (wsContainer != null) {
                parent = invocationData.getInvocationObject().getClass().getClassLoader();
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug("The classloader of WebserviceRuntime:" + (parent));
                }
                // The runtime's class loader is passed as parent. The resulting loader must be
                // stored before the Class.forName calls below, and it is the loader
                // ProtocolListTracer waits for.
                ClassLoader wilycl = WSMUtils.createClassLoader((ClassLoader)parent, "WebServicesAgent.jar", getAgent());
                WSMUtils.setWilyClassLoader(wilycl);

                //Store Runtime Processing and services
                Object runtimeProcessingEnv = invocationData.getInvocationObject();
                // The invocation object plus parameters 0 and 1 of the probed call are the three
                // arguments every factory below receives.
                Object serviceContext = invocationData.getInvocationParameterAsObject(0);
                Object wsServiceContext = invocationData.getInvocationParameterAsObject(1);
                //Load the WSDMProviderProtocol through the Wily class loader
                String strWSDMProviderProtocol = "com.dorratra.powerpack.webservices.handlers.netweaver.server.WSDMProviderProtocol";
                Class wsdmProtocolProvider = Class.forName(strWSDMProviderProtocol,true,wilycl);
                logger.debug("Created WSDMProviderProtocol");

                Class objectClz =Object.class;
                //Create an instance of wsdmProtocolProvider
                Method registerWilyProtocolProvider = wsdmProtocolProvider.getDeclaredMethod("registerWilyProtocolProvider",objectClz,objectClz,objectClz);
                Object wsdmProviderProtocol = registerWilyProtocolProvider.invoke(null,runtimeProcessingEnv,serviceContext,wsServiceContext);
                //Set it to be used later
                WSMUtils.setWsdmProviderProtocol(wsdmProviderProtocol);
                logger.info("Registered WSDMProviderProtocol");
                //Create an instance of wsdmProtocol
                String strNW71JAXWSClientProtocol = "com.dorratra.powerpack.webservices.handlers.netweaver.client.NW71JAXWSClientProtocol";
                Class  wsdmClientProtocolClz = Class.forName(strNW71JAXWSClientProtocol,true,wilycl);
                //create method dynamically
                Method getInstanceMethod =  wsdmClientProtocolClz.getDeclaredMethod("getInstanceMethod",objectClz,objectClz,objectClz);
                Object wsdmClientProtocol = getInstanceMethod.invoke(null,runtimeProcessingEnv,serviceContext,wsServiceContext);
                WSMUtils.setWsdmClientProtocol(wsdmClientProtocol);
                logger.info("Registered NW71JAXWSClientProtocol");

                String strNW71JAXRPCClientProtocol = "com.dorratra.powerpack.webservices.handlers.netweaver.client.WSDMClientProtocol";
                Class  wsdmClientRpcProtocolClz = Class.forName(strNW71JAXRPCClientProtocol,true,wilycl);
                Method getRpcInstanceMethod =  wsdmClientRpcProtocolClz.getDeclaredMethod("getInstanceMethod",objectClz,objectClz,objectClz);
                // This result is the object on which ProtocolListTracer invokes handleRequest,
                // handleResponse and handleFault.
                Object wsdmRpcClientProtocol = getRpcInstanceMethod.invoke(null,runtimeProcessingEnv,serviceContext,wsServiceContext);
                
                WSMUtils.setWsdmRpcClientProtocol(wsdmRpcClientProtocol);
                logger.info("Registered WSDMClientProtocol");

            }

        } catch (Throwable t) {
            // Each step depends on the previous one, so an exception stops the later registrations
            // while instances stored earlier stay in WSMUtils.
            StackTraceElement[] arr = t.getStackTrace();
            StringBuilder buf = new StringBuilder();
            for (int m = 0; m < arr.length; m++) {
                buf.append(arr[m].toString() + "\n");
            }
            logger.error("Unable to add the JarResource: " + buf.toString());
            logger.error("Unable to add the JarResource: " + t);
        }
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("End In SAP71DeploymentTracer:ITracer_finishTrace");
        }
    }

}
