/*
 * Adds the traced probe's method name to every WrappedStackTrace type whose name matches the
 * tracer's "type" parameter, ignoring case; stack trace recording is inherited from the base exit
 * point tracer.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint.tracers;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.WrappedStackTrace;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

import java.util.EnumSet;
import java.util.Iterator;

public class ExitPointDetectionHelperTracer extends BaseExitPointDetectionHelperTracer {
    
	//----- static variables -----//
    private static final String PARAM_KEY = "type";
	
    /**
     * Basic constructor that accepts all arguments normally required for
     * creation of trace refiners.
     */
    public ExitPointDetectionHelperTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject) {
        
    	super(agent, parameters, probe, sampleTracedObject);
    	
        String value = getParameter(PARAM_KEY);
        
        // With no "type" parameter, no type is changed and the tracer behaves like its base class.
        if (value != null) {
        	Iterator<WrappedStackTrace.Type> types = EnumSet.allOf(WrappedStackTrace.Type.class).iterator();
        	while (types.hasNext()) {
        		WrappedStackTrace.Type type = types.next();
        		// Case is ignored, so a parameter such as "http" matches a constant whose name is
        		// upper case; each matching constant gets the method, not just the first.
        		if (type.name().equalsIgnoreCase(value)) {
        			// Registration happens once, at construction.
        			type.addAffliatedMethod(probe.getProbeMethodName());
        		}
        	}
        	
        }
    }
}
