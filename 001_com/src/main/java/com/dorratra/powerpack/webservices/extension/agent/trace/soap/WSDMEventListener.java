/*
 * Turns agent trace notifications into per-thread flags: a "Trace Type" of Normal sets the
 * transaction-trace flag, ErrorSnapshot sets the error-snapshot flag, and any other value,
 * including null, is ignored.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.soap;

import com.dorratra.introscope.agent.IEventListener;
import com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData;

public class WSDMEventListener implements IEventListener {
	public void noticeEvent(TransactionComponentData arg0) {
		String evtType = arg0.getParameterValue("Trace Type");
		if("Normal".equals(evtType)){
			// Transaction Trace Event
			WSDMEventCache.setTransactionTraceEvent();
		}else if("ErrorSnapshot".equals(evtType)){
			// Error Snapshot Event
			WSDMEventCache.setErrorSnapshotEvent();
		}
	}
}
