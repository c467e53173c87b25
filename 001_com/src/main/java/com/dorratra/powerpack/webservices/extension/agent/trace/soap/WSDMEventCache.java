/*
 * Holds per-thread boolean event flags shared by the SOAP header tracers and WSDMEventListener.
 * Each thread lazily gets its own HashMap, so a flag set while one thread handles a request is
 * seen only by later calls on that same thread. Setters store Boolean.TRUE under a fixed key,
 * getters treat a missing key as false, and clearEventCache empties the whole map at once.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.soap;

import java.util.HashMap;
import java.util.Map;

public class WSDMEventCache {

	public static final String kWSDMErrorSnapShotKey = "com.dorratra.powerpack.webservices.extension.agent.trace.soap.ERRORSNAPSHOT";
	public static final String kWSDMTransactionTraceKey = "com.dorratra.powerpack.webservices.extension.agent.trace.soap.TRANSACTIONTRACE";
	public static final String kWSDM_TT_SOAPMessageKey = "com.dorratra.powerpack.webservices.extension.agent.trace.soap.TTSOAPMESSAGE";
	public static final String kWSDM_ER_SOAPMessageKey = "com.dorratra.powerpack.webservices.extension.agent.trace.soap.ERSOAPMESSAGE";
	public static final String kWSDM_TT_SOAPHeaderKey = "com.dorratra.powerpack.webservices.extension.agent.trace.soap.TT_SOAPHeader";
	public static final String kWSDM_ER_SOAPHeaderKey = "com.dorratra.powerpack.webservices.extension.agent.trace.soap.ER_SOAPHeader";
	/**
	 * These are the header names passed to the handlers' hasSOAPHeader and addSOAPHeader, unlike
	 * the longer keys above, which only index this cache.
	 */
	public static final String kWSDM_TT_SOAP_HEADER = "INTROSCOPE_TT_SOAP_HEADER";
	public static final String kWSDM_ER_SOAP_HEADER = "INTROSCOPE_ER_SOAP_HEADER";
	
	/**
	 * initialValue runs on a thread's first get, so getEventCache never returns null and each
	 * thread works on its own map.
	 */
	private static ThreadLocal sEventCache = new ThreadLocal() {
		protected synchronized Object initialValue() {
			HashMap m = new HashMap();
			return m;
		}
	};

	/**
	 * Returns the live map, so changes made through it change what the flag getters report.
	 */
	public static Map getEventCache() {
		return (Map) sEventCache.get();
	}

	public static Object getEvent(Object key) {
		return getEventCache().get(key);
	}

	public static Object putEvent(Object key, Object value) {
		return getEventCache().put(key, value);
	}

	public static Object removeEvent(Object key) {
		return getEventCache().remove(key);
	}

	/**
	 * Removes every key, including the message and header flags, not only the two flags the
	 * tracers read.
	 */
	public static void clearEventCache() {
		getEventCache().clear();
	}
	
	public static boolean getErrorSnapshotEvent(){
		// The setters in this class only store Boolean.TRUE, so a present value is true and an
		// absent one reads as false.
		Boolean o = (Boolean) getEvent(kWSDMErrorSnapShotKey);
		return o == null ? false : o.booleanValue();
	}
	
	public static void setErrorSnapshotEvent(){
		putEvent(kWSDMErrorSnapShotKey, Boolean.TRUE);
	}
	
	public static boolean getTransactionTraceEvent(){
		Boolean o = (Boolean) getEvent(kWSDMTransactionTraceKey);
		return o == null ? false : o.booleanValue();
	}
	
	public static void setTransactionTraceEvent(){
		putEvent(kWSDMTransactionTraceKey, Boolean.TRUE);
	}
	
	public static boolean getTTSOAPMessageAddEvent(){
		Boolean o = (Boolean) getEvent(kWSDM_TT_SOAPMessageKey);
		return o == null ? false : o.booleanValue();
	}
	
	public static void setTTSOAPMessageAddEvent(){
		putEvent(kWSDM_TT_SOAPMessageKey, Boolean.TRUE);
	}
	
	public static boolean getERSOAPMessageAddEvent(){
		Boolean o = (Boolean) getEvent(kWSDM_ER_SOAPMessageKey);
		return o == null ? false : o.booleanValue();
	}
	
	public static void setERSOAPMessageAddEvent(){
		putEvent(kWSDM_ER_SOAPMessageKey, Boolean.TRUE);
	}

	public static boolean getTTSOAPHeaderAddEvent(){
		Boolean o = (Boolean) getEvent(kWSDM_TT_SOAPHeaderKey);
		return o == null ? false : o.booleanValue();
	}
	
	public static void setTTSOAPHeaderAddEvent(){
		putEvent(kWSDM_TT_SOAPHeaderKey, Boolean.TRUE);
	}
	
	public static boolean getERSOAPHeaderAddEvent(){
		Boolean o = (Boolean) getEvent(kWSDM_ER_SOAPHeaderKey);
		return o == null ? false : o.booleanValue();
	}
	
	public static void setERSOAPHeaderAddEvent(){
		putEvent(kWSDM_ER_SOAPHeaderKey, Boolean.TRUE);
	}

}
