/*
 * Static helpers that read the current operation's name and namespace from a RuntimeContext and
 * copy them into WSNameCache, logging the old and new values. The namespace lookup scans the
 * operation keys for "first-body-element-ns", as WSDMProtocol.handleRequest does, but has no
 * fallback to the service name. Both getters catch exceptions, print the stack trace and return
 * null, so the cache may be set to null.
 */
package com.dorratra.powerpack.webservices.handlers.netweaver.server;

import com.sap.engine.interfaces.webservices.runtime.Key;
import com.sap.engine.interfaces.webservices.runtime.RuntimeContext;
import com.sap.engine.services.webservices.runtime.definition.OperationDefinitionImpl;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache;
import com.dorratra.powerpack.webservices.handlers.WsdmLogger;

public class WSDMProtocolUtils {

	private static final WsdmLogger log = new WsdmLogger();

	/**
	 * Private constructor: the class holds only static methods.
	 */
	private WSDMProtocolUtils(){

	}

	public static void updateWSNameCache(RuntimeContext runtimeCtx) {
		log.debug("\n\n\n\nStart updateWSNameCache :");
		log.debug("OLD WSNameCache:OperationName is :"+WSNameCache.getOperationName());
		log.debug("OLD WSNameCache:NamespaceURI:"+WSNameCache.getNamespaceURI());

		// The namespace is written before the name, and either may be null when the operation is
		// not an OperationDefinitionImpl or has no matching key.
		WSNameCache.setNamespaceURI(getOperationNamespace(runtimeCtx));
		WSNameCache.setOperationName(getOperationName(runtimeCtx));

		log.debug("NEW WSNameCache:OperationName is :"+WSNameCache.getOperationName());
		log.debug("NEW WSNameCache:NamespaceURI:"+WSNameCache.getNamespaceURI());
		log.debug("End updateWSNameCache :\n\n\n\n");

	}

	public static String getOperationNamespace(RuntimeContext runtimeCtx){
		String opNameSpace = null;
		try {
			log.debug("Start IN WSDMProtocolUtils:");
			OperationDefinitionImpl opDefImpl = (OperationDefinitionImpl)runtimeCtx.getOperation();

			Key[] operationDef = opDefImpl.getKeys();
			// A null key array skips the scan, so the method returns null.
			if(operationDef != null) {

				log.debug("StartIterate  the keys");
				int nKeysSize = operationDef.length;
				for(int i=0; i < nKeysSize; i++) {
					Key objOpdefKey = operationDef[i];
					log.debug(objOpdefKey.getName()+" : "+objOpdefKey.getValue() );
					if (objOpdefKey.getName().equals("first-body-element-ns")) {
						opNameSpace = objOpdefKey.getValue();
						break;
					}
				}
				log.debug("End Iterate  the keys");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		log.debug("END IN WSDMProtocolUtils opNameSpace:"+opNameSpace);
		return opNameSpace;
	}

	public static String getOperationName(RuntimeContext runtimeCtx){
		String operationName = null ;
		try {
			OperationDefinitionImpl opDefImpl = (OperationDefinitionImpl)runtimeCtx.getOperation();
			operationName = opDefImpl.getOperationName();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		log.debug("END IN WSDMProtocolUtils opNameSpace:"+operationName);
		return operationName;
	}
}
