/*
 * A WSBlamePointTracer that overrides both blame stack hooks with empty bodies, so no component is
 * pushed onto or popped from the blame stack by this class.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

public class WSDataPointTracer extends WSBlamePointTracer {
   public WSDataPointTracer( IAgent agent, AttributeListing attributeListing,
            ProbeIdentification probeIdentification, Object sample ) {
      super( agent, attributeListing, probeIdentification, sample );
   }

   protected void addComponentToBlameStack( String component, InvocationData data ) {
   }

   protected void removeComponentFromBlameStack( String component, InvocationData data ) {
   }
}
