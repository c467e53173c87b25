/*
 * Performs the same jar injection as SAPClientDeploymentTracer when a probed call starts, but
 * takes the agent path from WSMUtils and wraps the work in debug logging. A JarResource for the
 * jar in the agent's extension directory is added to the invocation object's class loader through
 * a reflective addResource call. Nothing happens when there is no invocation object.
 * ITracer_finishTrace is empty, and failures are logged without interrupting the probed call.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

// Tracer that adds WebServicesAgent.jar to the class loader of the web service runtime.
public class SAPDeploymentTracer extends AWSTracer {
    
    private IAgent agent = null;
    private IModuleFeedbackChannel logger = null;
    private String agentHome = null;
    
    public SAPDeploymentTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object tracerData) 
    {
        super(agent, attributeListing, probeIdentification, tracerData);
        this.agent = agent;
        this.logger = agent.IAgent_getModuleFeedback();
        // Resolved once here; every later injection uses this value.
        this.agentHome = WSMUtils.getAbsoluteAgentPath();
    }
    
    public void ITracer_startTrace(int traceIndex, InvocationData invocationData) 
    {
        Object parent = null;

        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("Start In SAPDeploymentTracer:ITracer_startTrace");
            logger.debug("agentHome:" + agentHome);
        }
        try 
        {
            Object wsContainer = invocationData.getInvocationObject();
            // When the probed call has no invocation object, the whole step is skipped without
            // logging an error.
            if(wsContainer!=null)
            {
                parent = invocationData.getInvocationObject().getClass().getClassLoader();
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug("The classloader of WebserviceRuntime:" + parent);
                }
                Class resourceClass = Class.forName("com.sap.engine.frame.core.load.res.Resource",true,invocationData.getInvocationObject().getClass().getClassLoader());
                Class jarResourceClass = Class.forName("com.sap.engine.frame.core.load.res.JarResource",true,invocationData.getInvocationObject().getClass().getClassLoader());
                Constructor jarResourceConstr = jarResourceClass.getDeclaredConstructor(new Class[]{String.class});
                // Only methods declared directly on the superclass of the loader's class are found
                // here.
                Method  method = invocationData.getInvocationObject().getClass().getClassLoader().getClass().getSuperclass().getDeclaredMethod("addResource", new Class[]{resourceClass});
                
                // The JarResource is added to the runtime's existing loader, whereas
                // SAP71DeploymentTracer builds a separate loader that uses it as parent.
                method.invoke(parent, new Object[]{jarResourceConstr.newInstance(new Object[]{agentHome+File.separator+WSMUtils.getExtensionDirectory()+File.separator+"WebServicesAgent.jar"})});
                if ((logger != null) && logger.isDebugEnabled()) {
                    logger.debug("Added JarResource to the classloader of WebserviceRuntime ");
                }
            }
        } catch (Throwable t) {
            // Only the exception's toString is logged, without its stack frames.
            logger.error("Unable to add the JarResource: " + t);
        }
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("End In SAPDeploymentTracer:ITracer_startTrace");
        }
    }    

    public void ITracer_finishTrace(int traceIndex, InvocationData invocationData) 
    {
        
    }    
}
