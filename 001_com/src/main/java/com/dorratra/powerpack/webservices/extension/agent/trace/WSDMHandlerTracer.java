/*
 * Keeps a map of trace attributes for each thread behind static get, put, remove and clear
 * helpers, and fills that map when a traced method finishes. The ThreadLocal gives each thread its
 * own HashMap on that thread's first access. Entries written on one thread are seen only by later
 * calls on the same thread and stay until they are removed or cleared. Entry tracing does nothing;
 * exit stores four fixed string entries.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

import java.util.HashMap;
import java.util.Map;

public class WSDMHandlerTracer extends AWSTracer {

   /**
    * initialValue runs on a thread's first get; synchronized locks the shared ThreadLocal object,
    * while each map belongs to one thread.
    */
   private static ThreadLocal Cache = new ThreadLocal() { // the ThreadLocal Map used to store the trace information

      protected synchronized Object initialValue() {
         return new HashMap();
      }
   };

   public static Map get() {

      return (Map) Cache.get();

   }

   public static Object get( Object key ) {

      return get().get( key );
   }

   public static Object put( Object key, Object value ) {

      return get().put( key, value );
   }

   public static Object remove( Object key ) {

      return get().remove( key );
   }

   public static void clear() {

      get().clear(); // Map is never null, initialValue supplies one per thread

   }

   public WSDMHandlerTracer( IAgent agent, AttributeListing attributeListing,
            ProbeIdentification probeIdentification, Object sample ) {
      super( agent, attributeListing, probeIdentification, sample );
   }

   public void ITracer_startTrace( int index, InvocationData invocationData ) {

   }

   public void ITracer_finishTrace( int index, InvocationData invocationData ) {

      // Existing values under these keys are overwritten, and nothing here clears the map, so the
      // entries stay on this thread until clear() or remove() is called.
      put( "CorrID", "88888" );
      put( "WSDMTxnID", "555555" );
      put( "OperationName", "sayHello" );
      put( "NamespaceURI", "http://hello.world" );

   }

}
