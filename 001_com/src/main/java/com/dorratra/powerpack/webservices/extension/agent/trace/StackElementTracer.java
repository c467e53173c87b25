/*
 * A blame point tracer that writes two info-level log lines each time a traced method is entered
 * and then hands control to the inherited blame point start; exit handling is entirely inherited.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.BlamePointTracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

/**
 * Blame point tracer that logs entry into startTrace before delegating to the superclass.
 */
public class StackElementTracer extends BlamePointTracer {

   private final IModuleFeedbackChannel logger;

   public StackElementTracer( IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject ) {
      super( agent, parameters, probe, sampleTracedObject );
      logger = agent.IAgent_getModuleFeedback();
   }

   @Override
   public void ITracer_startTrace( int tracerIndex, InvocationData data ) {
      // Both lines are written at info level before the superclass call, so they appear on every
      // traced entry whatever the debug setting.
      logger.info( "START:" + "StackElementTracer.ITracer_startTrace()" );
      logger.info( "END:" + "StackElementTracer.ITracer_startTrace()" );
      super.ITracer_startTrace( tracerIndex, data );

   }

}
