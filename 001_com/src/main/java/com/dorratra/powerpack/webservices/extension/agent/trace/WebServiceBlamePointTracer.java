/*
 * A blame point tracer for web service operations that renames the component and attaches
 * namespace and operation name details read from the invocation data. On entry it sets the
 * component name at this tracer's index, adds the details as extra parameters, and registers
 * itself as the invocation's parameter callback if none is set. It then starts the blame point,
 * and when the service parameter is present it sets the component's metric propagation flag to 1.
 * The callback method later writes the same details into a supplied map. In both places a missing
 * operation name is replaced by the probed method name.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.BlamePointTracer;
import com.dorratra.introscope.agent.trace.IInvocationDataParameterCallback;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.util.Map;

public class WebServiceBlamePointTracer extends BlamePointTracer implements IInvocationDataParameterCallback,
         KConstants {

   private IModuleFeedbackChannel logger = null;
   /**
    * Name of the tracer parameter whose presence alone, whatever its value, marks a service
    * context.
    */
   private static final String kServiceTag = "service";

   public WebServiceBlamePointTracer( IAgent agent, AttributeListing attributeListing,
            ProbeIdentification probeIdentification, Object sample ) {
      super( agent, attributeListing, probeIdentification, sample );
      logger = agent.IAgent_getModuleFeedback();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.dorratra.introscope.agent.trace.BlamePointTracer#ITracer_startTrace(int, com.dorratra.introscope.agent.trace.InvocationData)
    */
   @Override
   public void ITracer_startTrace( int tracerIndex, InvocationData data ) {

      if ( logger != null && logger.isDebugEnabled() )
         logger.debug( "WebServiceBlamePointTracer:ITracer_startTrace" );

      // Get the component Name and override component
      String component = getComponentName( data );
      // The same component name is stored on the invocation data, passed to doStartBlamePointTrace
      // and used for the propagation flag below.
      data.setComponentNameAt( component, tracerIndex );

      // Any of these lookups may return null; the checks below skip null or empty values, so
      // nothing is added for them.
      String nameSpace = ( String ) data.get( "com.dorratra.powerpack.webservices.trace.NamespaceKey" );
      String serviceName = ( String ) data.get( "com.dorratra.powerpack.webservices.trace.ServiceNameKey" );
      String operationName = ( String ) data.get( "com.dorratra.powerpack.webservices.trace.OperationNameKey" );

      // Fallback example: if the operation key holds an empty string and the probe is on a method
      // named sayHello, the operationname parameter becomes sayHello.
      if ( operationName == null || operationName.length() == 0 ) {
         if ( logger != null && logger.isDebugEnabled() )
            logger.debug( "WebServiceBlamePointTracer:ITracer_startTrace : operationname is null, using method name" );
         operationName = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
      }

      if ( logger != null && logger.isDebugEnabled() ) {
         logger.debug( "WebServiceBlamePointTracer : namespace" + nameSpace );
         logger.debug( "WebServiceBlamePointTracer : serviceName" + serviceName );
         logger.debug( "WebServiceBlamePointTracer : operationName" + operationName );
      }
      if ( serviceName != null && serviceName.length() > 0 )
         getComponentTracer().addExtraParameter( "namespace", serviceName );
      if ( nameSpace != null && nameSpace.length() > 0 )
         getComponentTracer().addExtraParameter( "namespace", nameSpace );

      if ( operationName != null && operationName.length() > 0 )
         getComponentTracer().addExtraParameter( "operationname", operationName );

      // An existing callback is left in place; this tracer installs itself only when none has been
      // set for the invocation.
      if ( !data.isParameterCallbackInitialized() ) {
         data.setParameterCallback( this );

      }

      doStartBlamePointTrace( tracerIndex, data, component );

      if ( isServiceContext() ) {
         getComponentTracer().setComponentMetricPropagateFlag( component, 1 );
      }
   }

   /**
    * True whenever the service parameter exists, even with an empty value; the only false case is
    * getParameter returning null.
    */
   protected boolean isServiceContext() {
      if ( getParameter( kServiceTag ) != null )
         return true;
      return false;
   }

   /**
    * Applies the same null and empty checks and the same method-name fallback as
    * ITracer_startTrace, but writes into the supplied map, so existing entries under these keys
    * are overwritten.
    */
   public void IInvocationDataParameterCallback_addParameters( InvocationData data, Map parameters ) {
      String nameSpace = ( String ) data.get( "com.dorratra.powerpack.webservices.trace.NamespaceKey" );
      String serviceName = ( String ) data.get( "com.dorratra.powerpack.webservices.trace.ServiceNameKey" );
      String operationName = ( String ) data.get( "com.dorratra.powerpack.webservices.trace.OperationNameKey" );

      if ( operationName == null || operationName.length() == 0 ) {
         if ( logger != null && logger.isDebugEnabled() )
            logger.debug( "WebServiceBlamePointTracer:ITracer_startTrace : operationname is null, using method name" );
         operationName = data.getProbeInformation().getProbeIdentification().getProbeMethodName();
      }

      if ( logger != null && logger.isDebugEnabled() ) {
         logger.debug( "WebServiceBlamePointTracer : namespace" + nameSpace );
         logger.debug( "WebServiceBlamePointTracer : serviceName" + serviceName );
         logger.debug( "WebServiceBlamePointTracer : operationName" + operationName );
      }
      if ( serviceName != null && serviceName.length() > 0 )
         parameters.put( "namespace", serviceName );
      if ( nameSpace != null && nameSpace.length() > 0 )
         parameters.put( "namespace", nameSpace );

      if ( operationName != null && operationName.length() > 0 )
         parameters.put( "operationname", operationName );
   }

}
