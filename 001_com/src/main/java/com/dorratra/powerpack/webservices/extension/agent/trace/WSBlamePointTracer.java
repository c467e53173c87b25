/*
 * A concrete subclass of AWSBlamePointTracer whose ignoreTrace hook answers false for every index
 * and invocation, so this subclass never asks the inherited logic to skip a call.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

public class WSBlamePointTracer extends AWSBlamePointTracer {
   public WSBlamePointTracer( IAgent agent, AttributeListing attributeListing,
            ProbeIdentification probeIdentification, Object sample ) {
      super( agent, attributeListing, probeIdentification, sample );
   }

   protected boolean ignoreTrace( int index, InvocationData data ) {
      return false;
   }
}
