/*
 * Keeps a per-thread map of name values, so the service name, namespace URI and operation name
 * stored while one thread handles a call stay invisible to other threads. Every static accessor
 * works on the calling thread's map. The typed getters and setters read and write fixed keys in
 * that same map, alongside any entries added through put.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import java.util.HashMap;
import java.util.Map;

public class WSNameCache {
    private static final String kWSServiceNameKey    = "com.dorratra.powerpack.webservices.identity.servicename";
    private static final String kWSNamespaceURIKey  = "com.dorratra.powerpack.webservices.identity.namespaceURI";
    private static final String kWSOperationNameKey = "com.dorratra.powerpack.webservices.identity.operationname";
     
    /**
     * Each thread gets its own empty HashMap on first access. clear empties the entries but keeps
     * the map for later calls.
     */
    private static ThreadLocal Cache = new ThreadLocal() {
        protected synchronized Object initialValue() {
            return new HashMap();
        }
    };

     
   
    public static Map get() {
            return (Map)Cache.get();
    }

    public static Object get(Object key) {
            return get().get(key);
    }

    public static Object put(Object key, Object value) {
            return get().put(key, value);
    }

    public static Object remove(Object key) {
            return get().remove(key);
    }

    public static void clear() {
            get().clear();
    }
    
    public static void setNamespaceURI(String URI) {
        put(kWSNamespaceURIKey, URI);
    }
    
    public static void setServiceName(String serviceName) {
        put(kWSServiceNameKey, serviceName);
    }

    public static void setOperationName(String name) {
        put(kWSOperationNameKey, name);
    }
    
    /**
     * Returns null when nothing was set on this thread.
     */
    public static String getNamespaceURI() {
          return (String)get(kWSNamespaceURIKey);
    }
    public static String getServiceName() {
        return (String)get(kWSServiceNameKey);
  }
    
    public static String getOperationName() {
        return (String)get(kWSOperationNameKey);
  }
}
