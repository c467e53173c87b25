/*
 * Adds the provider protocol name "WSDMProviderProtocol" to the end of a String array of protocol
 * names, passed in as an Object result. Nothing is added when the name is already present,
 * ignoring case. substituteResult casts the result, logs the entries, and delegates to
 * appendWSDMHandler, which copies the array one slot longer.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.netweaver;

import com.dorratra.powerpack.webservices.WSMUtils;

public class NTW71ModifyHandler {

	/**
	 * The same constant is both the value appended and the value tested in checkForDuplicates, so
	 * a change here changes both.
	 */
	public static final String WSDMPROTOCOL = "WSDMProviderProtocol";
	
	/**
	 * origResult must be a String[]. Any other type throws ClassCastException, and null throws
	 * NullPointerException at the length loop, both before the try.
	 */
	public static String[] substituteResult(Object tracedObject, Object origResult) {
		String[] newProtocolList = null;
		String[] protocolList = (String[])origResult;
		for(int i=0; i< protocolList.length; i++)
			WSMUtils.getLogger().error("Alex: Protocol-" + protocolList[i]);
		WSMUtils.getLogger().error("Alex:" + NTW71ModifyHandler.class.getClassLoader().getClass().getName());
		WSMUtils.refreshLogLevels();
		newProtocolList = protocolList;
		try {
			String message = new StringBuilder().append(Thread.currentThread())
			.append(" Getting global handler").toString();
			WSMUtils.getLogger().debug(message);
			// The result is the original list when the protocol is already present.
			newProtocolList = appendWSDMHandler(protocolList);
		} catch (ThreadDeath death) {
			return protocolList;
		}
		return newProtocolList;		
	}
	    
	/**
	 * Returns a copy one slot longer with WSDMPROTOCOL last, e.g. ["A","B"] becomes
	 * ["A","B","WSDMProviderProtocol"]. It returns the given order if the protocol is already there.
	 */
	private static String[] appendWSDMHandler(
	String[] protocolOrder) {
		WSMUtils.getLogger().debug("Server Protocol appendWSMDHandler..");
		String message = new StringBuilder().append(Thread.currentThread())
		.append(" [").append("::appendWSDMHandler] ")
		.append(" Appending WSDM handler to ProviderProtocol order, size=")
		.append("provider protocol order ").
		append(protocolOrder.length).toString();
		WSMUtils.getLogger().trace(WSMUtils.getModule(),
				message);
		
		String[] modifiedProtocolOrder = protocolOrder;
		String[] actualProtocolOrder = protocolOrder;
		try {
			if (!checkForDuplicates(actualProtocolOrder) && actualProtocolOrder != null
					&& actualProtocolOrder.length >= 0) {
				int nSize = actualProtocolOrder.length;
				modifiedProtocolOrder = new String[nSize + 1];
				// An empty input skips the copy and gives ["WSDMProviderProtocol"].
				if (nSize > 0) {
					System.arraycopy(actualProtocolOrder, 0, modifiedProtocolOrder, 0,
							nSize);
				}
				// the WSDM protocol goes last
				modifiedProtocolOrder[nSize] = WSDMPROTOCOL;
				printFeatures(modifiedProtocolOrder);
				
			}
			return modifiedProtocolOrder;
		} catch (Exception e) {
			// A failure while copying or logging returns the given order unchanged.
			return actualProtocolOrder;
		}
	}

	
	/**
	 * Null entries are logged as such rather than dereferenced.
	 */
	private static void printFeatures(String[] modifiedFeatures) {
		if (WSMUtils.getLogger().isDebugEnabled()) {
			WSMUtils.getLogger()
			.debug("Start Printing server side feature");
			for (int i = 0; i < modifiedFeatures.length; i++) {
				String debugProtocol = modifiedFeatures[i];
				if (debugProtocol != null) {
					WSMUtils.getLogger().debug(
							new StringBuilder("Protocol:"+ debugProtocol).toString());
					
				} else {
					WSMUtils.getLogger().debug("Debug Protocol is NULL");
				}
			}
			WSMUtils.getLogger()
			.debug("End Start Printing server side feature");
					
		}
	}
	
	
	/**
	 * Returns true at the first match ignoring case; for example, ["A","wsdmproviderprotocol"]
	 * gives true. Null entries are skipped, and a null or empty array gives false.
	 */
	public static boolean checkForDuplicates(String[] protocolOrder) {
		boolean isWSDMProtocolFound = false;
		if (protocolOrder == null || protocolOrder.length == 0) {
			isWSDMProtocolFound = false;
		} else {

			String protocolName = null;
			int noOfFeature = protocolOrder.length;
			for (int i = 0; i < noOfFeature; i++) {
				protocolName = protocolOrder[i];
				if (protocolName != null
						&& protocolName
						.equalsIgnoreCase(WSDMPROTOCOL)) {
					isWSDMProtocolFound = true;
					break;
				} else {
					isWSDMProtocolFound = false;
				}
			}
		}
		return isWSDMProtocolFound;
	}

}
