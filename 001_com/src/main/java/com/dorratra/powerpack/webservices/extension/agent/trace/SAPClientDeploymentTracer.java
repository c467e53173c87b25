/*
 * At the start of a probed call, adds WebServicesAgent.jar from the agent's extension directory to
 * the class loader of the invocation object. It does this by building a JarResource for the jar
 * path and calling that loader superclass's addResource method through reflection. The agent path
 * is resolved once in the constructor from the location of the agent's configuration resource.
 * Finish does nothing, and any failure is logged as an error.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;
import com.dorratra.util.resource.IResource;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SAPClientDeploymentTracer extends AWSTracer {
    
    private IAgent agent = null;
    private IModuleFeedbackChannel logger = null;
    private String agentHome = null;
    
    /**
     * agent must be assigned before getAbsoluteAgentPath runs, because that method reads the
     * field; the method also assigns agentHome itself.
     */
    public SAPClientDeploymentTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object tracerData) 
    {
        super(agent, attributeListing, probeIdentification, tracerData);
        this.agent = agent;
        this.logger = agent.IAgent_getModuleFeedback();
        this.agentHome = getAbsoluteAgentPath();
    }
    
    /**
     * This resolves agentHome as the directory of the agent profile file, as
     * WSMUtils.getAbsoluteAgentPath does.
     */
    private String getAbsoluteAgentPath()
    {
        try 
        {
            IResource profileResource = agent.IAgent_getConfigurationResource();
            // If the profile is not a file resource, agentHome stays null and the jar path built
            // below begins with the text null.
            if (profileResource.IResource_isFileResource()) 
            {
                // getParentFile keeps only the directory; for example, a profile at
                // /opt/agent/core/config/agent.profile gives /opt/agent/core/config.
                File profileDirectory = new File(profileResource.IResource_getLocation()).getParentFile();
                File pathFile = new File(profileDirectory, "");
                agentHome = pathFile.getAbsolutePath();
            }
        } 
        catch (Exception e) 
        {
            // Any exception, including one from a null configuration resource, falls back to the
            // relative name wily.
            agentHome = "wily";
        }
        return agentHome;
    }
    
    public void ITracer_startTrace(int traceIndex, InvocationData invocationData) 
    {
        try
        {
            Object parent = null;
            Object wsContainer = invocationData.getInvocationObject();
            if(wsContainer!=null)
            {
                parent = invocationData.getInvocationObject().getClass().getClassLoader();
                // Both resource classes are loaded through the runtime's own class loader, so the
                // instance created below matches the type addResource expects.
                Class resourceClass = Class.forName("com.sap.engine.frame.core.load.res.Resource",true,invocationData.getInvocationObject().getClass().getClassLoader());
                Class jarResourceClass = Class.forName("com.sap.engine.frame.core.load.res.JarResource",true,invocationData.getInvocationObject().getClass().getClassLoader());
                Constructor jarResourceConstr = jarResourceClass.getDeclaredConstructor(new Class[]{String.class});
                // getDeclaredMethod sees only methods declared by that exact superclass, so the
                // lookup throws if addResource sits elsewhere in the loader's hierarchy.
                Method  method = invocationData.getInvocationObject().getClass().getClassLoader().getClass().getSuperclass().getDeclaredMethod("addResource", new Class[]{resourceClass});
                
                // The jar path is agentHome, the extension directory and WebServicesAgent.jar
                // joined by the platform separator.
                method.invoke(parent, new Object[]{jarResourceConstr.newInstance(new Object[]{agentHome+File.separator+WSMUtils.getExtensionDirectory()+File.separator+"WebServicesAgent.jar"})});
                logger.debug("Added JarResource(WSM ClientHandler) to the classloader of WebserviceRuntime ");
            }
        }
        catch(Throwable t)
        {
            // Errors are logged and swallowed so the probed call proceeds.
            logger.error(t);
        }
    }    

    public void ITracer_finishTrace(int traceIndex, InvocationData invocationData) 
    {
        
    }    
}
