/*
 * On method exit, resolves the dynamic parameters extracted from this tracer's name parameter
 * against the invocation data, and attaches the resolved endpointurl value to the component trace
 * as the extra parameter WSEndPointURL. Entry tracing does nothing. The parameter schema and its
 * result are kept in instance fields, so resolution runs under a lock on the tracer and the result
 * is copied to a local variable before the lock is released.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.DynamicParamsProcessor;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSFlexibleUtil;
import com.dorratra.util.properties.AttributeListing;

import java.util.HashMap;

public class WSFlexibleEndpointURLTracer extends AWSTracer {

   /**
    * Rebuilt on every finishTrace call and shared by all threads that use this tracer, so it is
    * written only inside the synchronized block.
    */
   private DynamicParamsProcessor paramsSchema;

   public WSFlexibleEndpointURLTracer( IAgent agent, AttributeListing attributeListing,
            ProbeIdentification probeIdentification, Object sample ) {
      super( agent, attributeListing, probeIdentification, sample );
   }

   private String dynamicParamSyntax = null;
   /**
    * Result of the most recent resolution; it is read only in the synchronized block that wrote
    * it.
    */
   private HashMap dynamicProperties = null;

   /**
    * This method initialises the dynamic parameters schema (the ones enclosed by '{}') from given complex-parameter
    * syntax
    * 
    * @param name
    * @param data
    * @throws Exception
    */
   private final void initialiseParams( String name, InvocationData data ) throws Exception {
      String dynamicParamSyntax = WSFlexibleUtil.getDynamicParamsString( name );
      paramsSchema = DynamicParamsProcessor.getInstance( getAgent().IAgent_getModuleFeedback(), dynamicParamSyntax,
               null );

      dynamicProperties = paramsSchema.processDynamicParams( data );
   }

   public void ITracer_startTrace( int index, InvocationData data ) {
   }

   public void ITracer_finishTrace( int index, InvocationData data ) {

      try {
         String formattedName = getNameParameter();

         // dynamic CFG
         WSMUtils.refreshLogLevels();

         // resolve the dynamic parameters of the name parameter
         HashMap properties;
         // Without the lock, a concurrent call could replace dynamicProperties between the write
         // in initialiseParams and this read, and the URL of a different invocation would be
         // attached.
         synchronized ( this ) {
            initialiseParams( formattedName, data );
            properties = dynamicProperties;
         }

         // store the endpoint URL as extra parameter
         Object endpointurl = properties.get( "endpointurl" );
         WSMUtils.getLogger().debug( "endpointurl=" + endpointurl );

         getComponentTracer().addExtraParameter( "WSEndPointURL", WSMUtils.toString( endpointurl ) );
      }
      catch ( Throwable t ) {
         WSMUtils.getLogger().error( "WSFlexibleEndpointURLTracer ITracer_startTrace exception " + WSMUtils.dumpStackTrace( t ) ); // $JL-EXC$
      }
   }

}
