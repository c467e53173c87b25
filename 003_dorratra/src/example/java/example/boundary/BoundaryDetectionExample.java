package example.boundary;

import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The monitored application of the boundary detection example: run it with the agent
 * (java -javaagent:&lt;home&gt;/Agent.jar -cp &lt;this folder&gt; example.boundary.BoundaryDetectionExample).
 * The extension's classes live in the agent's extension class loader, so the demo is loaded through a
 * class loader under it; the agent log shows the candidates found and the directives file written.
 */
public class BoundaryDetectionExample {

    public static void main(String[] args) throws Exception {
        IAgent agent = AgentShim.getAgent();
        Object helper = agent.IAgent_getTracerAdministrator().getIntelligentInstrumentationService();
        // A null helper means intelligent instrumentation is off.
        if (helper == null) {
            System.out.println("Intelligent instrumentation is off in this agent: nothing to detect");
            return;
        }
        URL classes = BoundaryDetectionExample.class.getProtectionDomain().getCodeSource().getLocation();
        // The demo is loaded from this class's own location by a child of the loader that holds
        // the helper's class, so its references to extension classes resolve there.
        ClassLoader loader = new URLClassLoader(new URL[] {classes}, helper.getClass().getClassLoader());
        // The call goes through reflection because DemoApplication lives in the other loader.
        Object pbd = loader.loadClass("example.boundary.DemoApplication").getMethod("runWithAgent", IAgent.class).invoke(null, agent);
        System.out.println("Directives written to " + pbd);
    }
}
