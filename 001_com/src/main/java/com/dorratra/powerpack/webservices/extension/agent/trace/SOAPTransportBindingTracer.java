/*
 * Runs a client protocol handler, loaded by reflection through a separate class loader, at either
 * the start or the finish of an instrumented SOAP transport method. Both trace callbacks read the
 * same boolean agent property (default true): when it is true the handler runs in startTrace, when
 * it is false it runs in finishTrace, so each invocation runs it once. executeWilyHandler maps the
 * probed method name to a handler method and an argument position, resolves the classes, and
 * invokes that method on a protocol object obtained from WSMUtils. Every failure is caught and
 * logged, so no exception escapes either trace callback.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;

/**
 * This Tracer is dispatched from methods in Webservices Internal code that perform correlation and transaction tracing.
 */
public class SOAPTransportBindingTracer extends ASingleInstanceTracerFactory {
   private ReentrancyLevel fReEntryLeveL = calculateReentrancyLevel( ReentrancyLevel.kNone );
   private IAgent agent = null;
   private IModuleFeedbackChannel logger = null;
   private String agentHome = null;
   /**
    * Agent property read by both callbacks: true, also the default when it is unset, runs the
    * handler on method entry; false runs it on exit.
    */
   private static final String kPrependClientHandler = "com.dorratra.introscope.soa.client.prependhandler";
   private static final String kAppendServerHandler = "com.dorratra.introscope.soa.server.appendhandler";

   public SOAPTransportBindingTracer( IAgent agent, AttributeListing attributeListing,
            ProbeIdentification probeIdentification, Object sample ) {
      super( agent, attributeListing, probeIdentification, sample );

      this.agent = agent;
      this.logger = agent.IAgent_getModuleFeedback();
      // Resolved once per tracer instance and used only in debug output.
      this.agentHome = WSMUtils.getAbsoluteAgentPath();
   }

   public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
      return fReEntryLeveL;
   }

   /**
    * Always false, so this tracer never reports itself as shut off.
    */
   public boolean ITracerFactory_isShutoff() {
      return false;
   }

   public void ITracer_finishTrace( int index, InvocationData invocationData ) {
      try {
         // See if Wily Handler should be added at the beginning, by default Wily generated Handler is appended to Last
         boolean prop = AgentShim.getAgentShim().IAgentShim_getAgent().IAgent_getIndexedProperties()
                  .getBooleanProperty( kPrependClientHandler, true );
         // Only an explicit false runs the handler here; with true it has already run in
         // ITracer_startTrace.
         if ( prop == false ) {
            executeWilyHandler( invocationData );
         }
      }
      catch ( Throwable th ) {
         try {
            WSMUtils.getLogger().error( "SOAPTransportBindingTracer: " + WSMUtils.dumpStackTrace( th ) ); // $JL-EXC$
         }
         catch ( Throwable t ) {
         }
      }
   }

   public void ITracer_startTrace( int index, InvocationData invocationData ) {
      // Execute Wily handler Request here
      try {
         // See if Wily Handler should be added at the beginning, by default Wily generated Handler is appended to Last
         boolean prop = AgentShim.getAgentShim().IAgentShim_getAgent().IAgent_getIndexedProperties()
                  .getBooleanProperty( kPrependClientHandler, true );
         // Default path: the property is unset or true, so the handler runs before the traced
         // method proceeds.
         if ( prop == true ) { // Trace the WSDMClientProtocol.<method>
            executeWilyHandler( invocationData );
         }
      }
      catch ( Throwable th ) {
         try {
            WSMUtils.getLogger().error( "SOAPTransportBindingTracer: " + WSMUtils.dumpStackTrace( th ) ); // $JL-EXC$
         }
         catch ( Throwable t ) {
         }
      }
   }

   /**
    * Returns early if the handler class loader does not exist yet; any reflection or handler
    * failure after that point is caught and logged through debug calls.
    */
   private void executeWilyHandler( InvocationData invocationData ) {
      if ( logger != null && logger.isDebugEnabled() ) {
         logger.debug( "Start In SOAPTransportBindingTracer:ITracer_startTrace" );
         logger.debug( "agentHome:" + agentHome );
      }

      // Execute the Client Protocol.
      try {
         String strMethod = "";
         String strWSDMClientProtocolMethod = "";
         int paramIndex = 1;
         // Execute the client request
         strMethod = invocationData.getProbeInformation().getProbeIdentification().getProbeMethodName();
         logger.debug( "SOAPTransportBindingTracer-Method:" + strMethod );

         // The probe method name picks the handler method and the argument that holds the context:
         // invokeHandlerRequest gives handleRequest with argument 1, invokeHandleSOAPResponse
         // gives handleResponse with argument 2, and any other name gives handleFault with
         // argument 2.
         if ( strMethod.equals( "invokeHandlerRequest" ) ) {
            strWSDMClientProtocolMethod = "handleRequest";
            paramIndex = 1;
         } else if ( strMethod.equals( "invokeHandleSOAPResponse" ) ) {
            strWSDMClientProtocolMethod = "handleResponse";
            paramIndex = 2;
         } else {
            strWSDMClientProtocolMethod = "handleFault";
            paramIndex = 2;
         }

         String strWSDMClientProtocol = "com.dorratra.powerpack.webservices.handlers.netweaver.client.NW71JAXWSClientProtocol";
         String strClientConfigurationContext = "com.sap.engine.services.webservices.espbase.client.bindings.ClientConfigurationContext";

         ClassLoader wilyCL = WSMUtils.getWilyClassLoader();
         if ( wilyCL == null ) { // The Wily class loader is not available yet
            logger
                     .debug( "Ignore SOAPTransportBindingTracer invocation before RuntimeProcessingEnvironment is created" );
            return;
         }

         // Both classes come from the same loader, so the parameter type given to
         // getDeclaredMethod can match the handler's declared signature; the flag true runs their
         // static initialisers on first load.
         Class wsdmClientProtocol = Class.forName( strWSDMClientProtocol, true, wilyCL );
         Class clientConfigurationContext = Class.forName( strClientConfigurationContext, true, wilyCL );

         Method wsdmClientProtocolMethod = wsdmClientProtocol.getDeclaredMethod( strWSDMClientProtocolMethod,
                  new Class[] { clientConfigurationContext } );
         // The argument is passed as it is; if it is not an instance of the loaded context class,
         // invoke throws IllegalArgumentException, which the catch below handles.
         Object clientCongurationContextObj = invocationData.getInvocationParameterAsObject( paramIndex );

         wsdmClientProtocolMethod.invoke( WSMUtils.getWsdmClientProtocol(),
                  new Object[] { clientCongurationContextObj } );
      }
      catch ( Throwable t ) {
         // Stack frames are joined one per line and written only through debug calls, together
         // with the throwable itself.
         StackTraceElement[] arr = t.getStackTrace();
         StringBuilder buf = new StringBuilder();
         for ( int m = 0; m < arr.length; m++ )
            buf.append( arr[ m ].toString() + "\n" );

         logger.debug( "Unable to Execute WSDMClientProtocol.<method>" + buf.toString() );
         logger.debug( "Unable to Execute WSDMClientProtocol.<method> " + t );
      }
      if ( logger != null && logger.isDebugEnabled() ) {
         logger.debug( "End In SOAPTransportBindingTracer:ITracer_startTrace" );
      }
   }
}
