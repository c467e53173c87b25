package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread-local cache for suspending correlation Ids.
 */
public class Cache {

	/**
	 * Header name read by the correlation tracers.
	 */
	public static final String CORRELATION_ID_KEY = "CorIDForSOAPInvocation";
    /**
     * The same name with the prefix WebLogic uses for MIME headers.
     */
    public static final String CORRELATION_ID_KEY_WL = "_wls_mimehdrCorIDForSOAPInvocation";
	
    /**
     * Values last until remove or clear is called; a pooled thread carries them into its next
     * request otherwise.
     */
    private static ThreadLocal Cache = new ThreadLocal()
    {
        protected synchronized Object initialValue()
        {
            return new HashMap();
            
        }
        
    };

    
    /**
     * get the entire Map backing this cache
     * @return the map
     */
    public static Map get()
    {
        return (Map) Cache.get();
    }
    
    
    /**
     * get an object from the cache
     * @param key the key to retrieve
     * @return the value which was at that key, or null
     */
    public static Object get(Object key)
    {
        return get().get(key);
    }
    
    public static Object put(Object oKey,Object oValue)
    {
        return get().put(oKey,oValue);
    }



    /**
     * remove a single key
     * @param oKey the key to remove (will be a noop if the key is not in the Map)
     * @return the object which was at the value
     */
    public static Object remove(Object oKey)
    {
        return get().remove(oKey);
    }
    
    /**
     * clear the data (must be called or low memory issues may occur as values are not removed)
     */
    public static void clear()
    {
        get().clear();
    }
    


	public static void setCorrelationId(String correlationId)
	{
		put(CORRELATION_ID_KEY
            , correlationId);
	}
	
	public static String getCorrelationId()
	{
		String correlationId = (String)
			get(CORRELATION_ID_KEY);
		
		return correlationId;
	}

}
