/*
 * Builds correlation data into an Apache CXF client's request context before a call goes out.
 * populateRequestContext reaches the client through reflection and records the async flag.
 * Depending on configuration, it then adds a CorID HTTP protocol header through
 * addCorrelationInfoToHttpHeaders and a SOAP header element carrying the outgoing correlation id.
 * For async calls it also stores the id and a start time. CXF classes are loaded by name through
 * invokeClassForName, and the SoapHeader class and constructor are cached in static fields shared
 * by all instances. Exceptions raised inside populateRequestContext go to WSMUtils.handleException
 * rather than to its caller.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.clock.MasterClock;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CXFClientCorrelationProxy implements KConstants {

	/**
	 * The invocation object must expose getClient(), and that client must expose
	 * getRequestContext() returning a Map that can be written to. The async flag is stored both in
	 * that map and in the invocation data.
	 */
	public void populateRequestContext(InvocationData data, boolean isAsync){
		try{
			Object objClientProxy = data.getInvocationObject();
			Object objClient = WSMUtils.invokeMethodOnObject(objClientProxy, "getClient");

			Map mapRequestContext = (Map)WSMUtils.invokeMethodOnObject(objClient, "getRequestContext");

			mapRequestContext.put("com.dorratra.cxf.jaxws.client.isAsync", isAsync);
			data.put("com.dorratra.cxf.jaxws.client.isAsync", isAsync);

			// Refresh the wsdm logging profile to make sure it is up to date
			WSMUtils.refreshLogLevels();

			// put some additional debug info - don't waste effort building strings if debug logging is not enabled
			boolean isDebugEnabled = WSMUtils.getLogger().isDebugEnabled();
			// The prefix tags each debug line with the current thread, so that output from calls
			// running at the same time can be told apart.
			String debugPrefix = "["+Thread.currentThread()+"]CXFClientCorrelationProxy ";
			if (isDebugEnabled) {
				WSMUtils.getLogger().debug(debugPrefix+"mapRequestContext("+ debug_getObjectId(mapRequestContext)+")="+mapRequestContext);
                        }

			boolean isHTTPInsertionEnabled = WSMUtils.correlationHTTPInsertionEnabled();

			// HTTP insertion runs before the SOAP block and does not depend on it. The boolean
			// alone decides whether anything is written to the protocol headers.
			addCorrelationInfoToHttpHeaders(mapRequestContext, isHTTPInsertionEnabled);

			if (WSMUtils.correlationSOAPInsertionEnabled()){
				// create document to use for the SOAP Header content
				Class clsDomUtils = invokeClassForName("org.apache.cxf.helpers.DOMUtils", objClientProxy);
				Document document = (Document)WSMUtils.invokeMethodOnClass(clsDomUtils, "createDocument");

				// add any content of interest to monitor to that document, we will use the CorrelationId
				Element elemWSSoapHeader = document.createElementNS("http://www.ca.com/apm", "WSCorIDSOAPHeader");
				// Each new CorrelationId() here supplies the outgoing id in its header form. The
				// HTTP header, the SOAP header and the async id each obtain it through a separate
				// call.
				String corrId = new CorrelationId().getOutgoingCorrelationIdStrippedForHeader();
				if (isDebugEnabled) {
					WSMUtils.getLogger().debug(debugPrefix+"correlationSOAPInsertionEnabled corrId="+corrId);
                                }
				elemWSSoapHeader.setAttribute("CorID", corrId);

				//create WSSoap header
				if(constrSoapHeader == null){
					clsSoapHeader = invokeClassForName("org.apache.cxf.binding.soap.SoapHeader", objClientProxy);
					constrSoapHeader = clsSoapHeader.getDeclaredConstructor(new Class[] { QName.class, Object.class});
				}
				// The header is named by kCOR_HEADER_QNAME, which has the same namespace and local
				// name as the element built above. That element becomes the header's payload.
				Object objWSSoapHeader = constrSoapHeader.newInstance(new Object[] { kCOR_HEADER_QNAME, elemWSSoapHeader });

				//get the existing SOAP headers from the request context
				List oldLstHeaders = (List) mapRequestContext.get("org.apache.cxf.headers.Header.list");

				List lstHeaders;
				// The setting picks one of three behaviours. kCXFClearOldHeaders_all discards any
				// existing list. kCXFClearOldHeaders_wily keeps the list but drops headers in the
				// correlation namespace. Any other value keeps every existing header and appends
				// the new one.
				int clearOldHeaders = WSMUtils.cxfClearOldHeaders();

				//create new headers list
				if(oldLstHeaders == null || clearOldHeaders == kCXFClearOldHeaders_all){
					if (isDebugEnabled) {
						WSMUtils.getLogger().debug(debugPrefix+"creating new header list");
					}
					lstHeaders = new ArrayList();
				}
				//copy old headers list
				else{
					// The old list is copied rather than edited. The copy is later put back into
					// the request context in place of the old list.
					lstHeaders = new ArrayList(oldLstHeaders);
					
					// If configured, clear out existing correlation ids.
					if (clearOldHeaders == kCXFClearOldHeaders_wily){
						for (int i=0;i<lstHeaders.size();i++){
							Object objHeader = lstHeaders.get(i);
							Object currentQName = WSMUtils.invokeMethodOnObject(objHeader, "getName");
							String namespace = (String)WSMUtils.invokeMethodOnObject(currentQName, "getNamespaceURI");
							// Only the namespace is compared, so any header in that namespace is
							// removed, whatever its local name.
							if (namespace.equals(kCOR_HEADER_QNAME.getNamespaceURI()))
							{
								if (isDebugEnabled) {
									WSMUtils.getLogger().debug(debugPrefix+"removing old wily header "+i+": "+objHeader);
                                                                }
								lstHeaders.remove(objHeader);
								// Stepping back keeps the loop from skipping the element that
								// shifts into slot i. For example, with [A, C1, C2], removing C1
								// at i=1 moves C2 to index 1. The i-- followed by the loop's i++
								// checks index 1 again.
								i--;
							}
						}
					}
				}

				//add header
				lstHeaders.add(objWSSoapHeader);

				// The identity ids show in the log whether the list that was replaced and the new
				// list are different objects.
				if (isDebugEnabled) {
					WSMUtils.getLogger().debug(debugPrefix+"replacing header list old("+debug_getObjectId(oldLstHeaders)+") with new("+debug_getObjectId(lstHeaders)+")="+lstHeaders);
                                }
				//replace list
				mapRequestContext.put("org.apache.cxf.headers.Header.list", lstHeaders);
			}

			//generates corId if request is asynch
			if(isAsync){
				// For async calls the id is stored in both the invocation data and the request
				// context, together with the send time in milliseconds taken from MasterClock.
				String corId = new CorrelationId().getOutgoingCorrelationIdStrippedForHeader();
				if (isDebugEnabled) {
					WSMUtils.getLogger().debug(debugPrefix+"isAsync corId="+corId);
                                }
				data.put("com.dorratra.cxf.jaxws.corId", corId);
				mapRequestContext.put("com.dorratra.cxf.jaxws.corId", corId);
				long startTime = MasterClock.currentTimeMillis();
				mapRequestContext.put("com.dorratra.cxf.jaxws.client.starttime", startTime);
			}
		}
		catch(Exception e){
			// The nested try means a failure while reporting the exception is logged at info level
			// instead of leaving populateRequestContext.
			try {
				WSMUtils.handleException(WSMUtils.getAgent(), "CXFClientCorrelationProxy populateRequestContext", e);
			} catch (Exception ae) {
				WSMUtils.getLogger().info("CXFClientCorrelationProxy handleException failed"+ae);
			}
		}
	}

	/**
	 * Returns the identity hash in hex. It is used only in debug output to tell objects apart, not
	 * to compare their contents.
	 */
	private String debug_getObjectId(Object object)
	{
		return Integer.toHexString(System.identityHashCode(object));
	}

	/**
	 * volatile so that a class or constructor cached by one thread is visible to the others.
	 */
	private static volatile Class clsSoapHeader = null;
	private static volatile Constructor constrSoapHeader = null;
	/**
	 * The namespace must match the one that CXFNameAndSOAPCorrelationTracer compares against when
	 * it reads the header on the receiving side.
	 */
	private static final QName kCOR_HEADER_QNAME = new QName("http://www.ca.com/apm", "WSCorIDSOAPHeader");


	/**
	 * This method adds the correlationInfo to the HTTP headers of the request based upon the configuration.
	 *
	 * The correlation id is put as a "CorID" entry into the PROTOCOL_HEADERS of the request context.
	 * If configured, an existing SOAPAction entry is removed.
	 *
	 * @throws Exception
	 */
	protected void addCorrelationInfoToHttpHeaders(Map requestContext, boolean isHTTPInsertionEnabled) throws Exception
	{
		// When insertion is disabled, the request context is left unchanged.
		if (isHTTPInsertionEnabled)
		{
			String corrId = new CorrelationId().getOutgoingCorrelationIdStrippedForHeader();
			WSMUtils.getLogger().debug("CXFClientCorrelationProxy addCorrelationInfoToHttpHeaders correlationHTTPInsertionEnabled corrId="+corrId);

			List<String> lstCorId = new ArrayList<String>();
			lstCorId.add(corrId);

			// Protocol headers map a header name to its list of values. When the map is absent, a
			// new one is created and stored in the context so that the CorID entry added below is
			// carried with the request.
			Map<String, List<String>> protocolHeaders = (Map<String, List<String>>)requestContext.get("org.apache.cxf.message.Message.PROTOCOL_HEADERS");

			if(protocolHeaders == null){
				WSMUtils.getLogger().debug("CXFClientCorrelationProxy.addCorrelationInfoToHttpHeaders: protocolHeaders is null");
				protocolHeaders = new HashMap<String, List<String>>();
				requestContext.put("org.apache.cxf.message.Message.PROTOCOL_HEADERS", protocolHeaders);
			}
			else {
				List<String> soapAction = protocolHeaders.get("SOAPAction");

				// SOAPAction is removed only when it has at least one value and
				// cxfClearSOAPActionHeaderEnabled is set. Otherwise its presence or absence is
				// only logged.
				if (soapAction != null && !soapAction.isEmpty()){
					if (WSMUtils.cxfClearSOAPActionHeaderEnabled()) {
						WSMUtils.getLogger().debug("CXFClientCorrelationProxy.addCorrelationInfoToHttpHeaders: remove from PROTOCOL_HEADERS: SOAPAction="+soapAction);
						protocolHeaders.remove("SOAPAction");
					}
					else {
						WSMUtils.getLogger().debug("CXFClientCorrelationProxy.addCorrelationInfoToHttpHeaders: found in PROTOCOL_HEADERS: SOAPAction="+soapAction);
					}
				}
				else {
					WSMUtils.getLogger().debug("CXFClientCorrelationProxy.addCorrelationInfoToHttpHeaders: SOAPAction not found in PROTOCOL_HEADERS.");
                                }
			}

			// put replaces any existing CorID values with a one-element list.
			protocolHeaders.put("CorID", lstCorId);
		}
	}

	/**
	 * Class.forName is called with initialize=false, so the class's static initializers do not run
	 * at lookup time. Returns null when neither class loader yields the class.
	 */
	protected Class<?> invokeClassForName(String className, Object instrumentedObj) {
	    Class<?> clazz = null;
	    try {
	        try {
	            clazz = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
	        }
	        catch (ClassNotFoundException e) {
	            try {
	                // The fallback uses the loader that defined the instrumented object's class.
	                // That loader can see the framework's classes even when the context loader
	                // cannot.
	                clazz = Class.forName(className, false, instrumentedObj.getClass().getClassLoader());
	            }
	            catch (Exception ee) {
	                WSMUtils.getLogger().error("Cannot access class: " + className + " for SOAP correlation.");
	                if (WSMUtils.getLogger().isDebugEnabled()) {
	                    WSMUtils.getLogger().debug("Cannot access class: " + className, ee);
	                }
	            }
	        }
	    }
	    catch (Throwable t) {
	    }
	    return clazz;
	}

}
