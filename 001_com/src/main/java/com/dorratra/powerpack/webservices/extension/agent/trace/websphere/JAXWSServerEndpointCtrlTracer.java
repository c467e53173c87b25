/*
 * Opens a correlation for each incoming JAX-WS request, using an id carried by the request when
 * one is present. ITracer_startTrace takes invocation parameter 0 and reaches the request message
 * context by reflection through WSMUtils. It asks readHTTPCorrelationInfo, which delegates to
 * getCorrelationInfoFromHttpHeaders, for a "CorID" MIME header. When that gives null and SOAP
 * reading is enabled, it scans the SOAP header children for a WSCorIDSOAPHeader element instead.
 * Whatever is found decides whether a CorrelationId is built from that id or with no argument, and
 * ITracer_finishTrace only logs.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * A single-instance tracer factory whose only field is the logger, so each call keeps its state in
 * local variables.
 */
public class JAXWSServerEndpointCtrlTracer extends ASingleInstanceTracerFactory {
	/**
	 * Feedback channel taken from the agent at construction; the debug calls test it for null
	 * before using it.
	 */
	protected final IModuleFeedbackChannel logger;

	public JAXWSServerEndpointCtrlTracer(IAgent agent,
			AttributeListing parameters, ProbeIdentification probe,
			Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
		this.logger = agent.IAgent_getModuleFeedback();
	}

	/*
	 * Reads the correlation id from the HTTP headers or, failing that, from the
	 * CorID SOAP header of the request, and starts a correlation with it.
	 */
	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		 if (this.logger != null && this.logger.isDebugEnabled()) {
			    this.logger.debug("START:JAXWSServerEndpointCtrlTracer.ITracer_startTrace()");
		}
		// The flag, not the id, decides the final branch, so a header that is found but holds no
		// value still counts as found.
		String strCorId = null;
		boolean correlationIdFound = false;
		try {

			// get the objEndpointInvocation
			Object objEndpointInvocation = data
					.getInvocationParameterAsObject(0);
			if (this.logger != null && this.logger.isDebugEnabled()) {
				this.logger
						.debug("JAXWSServerEndpointCtrlTracer.ITracer_startTrace() objEndpointInvocation class="
								+ objEndpointInvocation.getClass());
			}

			// Every step from here on goes through WSMUtils reflection, so a context lacking one
			// of these methods surfaces as an exception in the catch below.
			Object objRequestMessageContext = WSMUtils.invokeMethodOnObject(
					objEndpointInvocation, "getRequestMessageContext");
            // When HTTP reading is switched off, readHTTPCorrelationInfo returns null without
            // touching the message context, which leaves the SOAP path as the only source.
            boolean isHTTPReadEnabled = WSMUtils.correlationHTTPReadEnabled();
			strCorId = this.readHTTPCorrelationInfo(objRequestMessageContext, isHTTPReadEnabled);
			if (strCorId != null) {
				correlationIdFound = true;
				if (this.logger != null && this.logger.isDebugEnabled()) {
					this.logger
 .debug("JAXWSServerEndpointCtrlTracer.ITracer_startTrace() correlationIdFound  "
									+ correlationIdFound);
				}
			}

			// fall back to the SOAP header when no HTTP correlation id was found
			if (WSMUtils.correlationSOAPReadEnabled() && !correlationIdFound) {
				// The chain getAxisMessageContext, getEnvelope, getHeader reaches the SOAP header
				// block, and a null header block skips the scan entirely.
				Object axisMessageContext = WSMUtils.invokeMethodOnObject(
						objRequestMessageContext, "getAxisMessageContext");
				Object envelope = WSMUtils.invokeMethodOnObject(
						axisMessageContext, "getEnvelope");
				Object headers = WSMUtils.invokeMethodOnObject(envelope,
						"getHeader");
				if (headers != null) {
					Iterator itr = (Iterator) WSMUtils.invokeMethodOnObject(
							headers, "getChildElements");
					String eleName = null;
					Object ele = null;
					while (itr.hasNext()) {
						ele = itr.next();
						eleName = (String) WSMUtils.invokeMethodOnObject(ele,
								"getLocalName");
						// Matching uses the local name only, so the header's namespace is not
						// checked, and the break below means only the first match is used.
						if (eleName.equals("WSCorIDSOAPHeader")) {
							if (this.logger != null
									&& this.logger.isDebugEnabled()) {
								this.logger
										.debug("JAXWSServerEndpointCtrlTracer::CorId Found.");
							}
							// The attribute is looked up with a QName that has no namespace,
							// matching an unqualified CorID attribute.
							strCorId = (String) WSMUtils
									.invokeMethodOnObject(
											ele,
											"getAttributeValue",
											new Class[] { QName.class },
											new Object[] { new QName(
													"CorID") });
							// The JAX-WS client tracer sends the id as the text of a CorID child
							// element instead of the attribute.
							if (strCorId == null) {
								Object corIdElement = WSMUtils.invokeMethodOnObject(
										ele, "getFirstElement");
								strCorId = corIdElement != null ? (String) WSMUtils
										.invokeMethodOnObject(corIdElement,
												"getText") : null;
							}
							// Set even when both the attribute and the child text gave null, which
							// then leads to the no-argument CorrelationId below.
							correlationIdFound = true;
							// remove the CorID SOAP header
                            WSMUtils.invokeMethodOnObject(ele, "detach");
							// Detaching happens before the break, so at most one matching header
							// is removed per request.
							break;
						}
					}
				} // end of !=null header stuff
			} // end of SOAP stuff.

			if (correlationIdFound) {
				// An empty id is treated like a missing one; for example, a CorID header of ""
				// takes the no-argument constructor.
				if (strCorId != null && !strCorId.equals("")) {
                    // The new object is not stored; only its construction is needed here.
                    new CorrelationId(strCorId);
				} else {
					new CorrelationId();
				}
				if (this.logger != null && this.logger.isDebugEnabled()) {
                    this.logger.debug("JAXWSServerEndpointCtrlTracer.ITracer_startTrace( CorID: "
										+ strCorId);
				}
			} else {
				if (this.logger != null && this.logger.isDebugEnabled()) {
					this.logger
							.debug("JAXWSServerEndpointCtrlTracer.ITracer_startTrace no CorID header.");
				}
                new CorrelationId();
			}
		} catch (Throwable e) {
			this.logger.error(e);
		}
		if (this.logger != null && this.logger.isDebugEnabled()) {
            this.logger.debug("END:JAXWSServerEndpointCtrlTracer.ITracer_startTrace()");
		}

	}

	@Override
	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		// Finishing does nothing beyond a debug message, and even that is skipped when SOAP
		// reading is off.
		if (!WSMUtils.correlationSOAPReadEnabled()) {
			return;
		}
		if (this.logger != null && this.logger.isDebugEnabled()) {
            this.logger.debug("JAXWSServerEndpointCtrlTracer ITracer_finishTrace");
		}
	}

	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
		// kNone is the reentrancy level reported to the agent.
		return ReentrancyLevel.kNone;

	}

	public boolean ITracerFactory_isShutoff() {
		// Always reports the tracer as active.
		return false;

	}

	protected String readHTTPCorrelationInfo(Object objRequestMessageContext,
			boolean isHTTPReadEnabled) throws Exception {
		String strCorId = null;
		Map mHeaders = null;
		if (isHTTPReadEnabled) {
			// Reads the MIME headers of the request message and casts them to a Map before
			// scanning.
			Object objMessage = WSMUtils.invokeMethodOnObject(
					objRequestMessageContext, "getMessage");
			Object mapHeaders = WSMUtils.invokeMethodOnObject(objMessage,
					"getMimeHeaders");
			mHeaders = (Map) mapHeaders;
			strCorId = this.getCorrelationInfoFromHttpHeaders(mHeaders);
			if (this.logger != null && this.logger.isDebugEnabled()) {
				this.logger.debug("readHTTPCorrelationInfo :: strCorId "
						+ strCorId);
			}
		}
		return strCorId;
	}

	protected String getCorrelationInfoFromHttpHeaders(Map mHeaders)
			throws Exception {
		String strCorId = null;

		// Scans every entry and returns the value of the first key exactly equal to "CorID",
		// case-sensitively; for example {"Content-Type": "text/xml", "CorID": "abc"} yields "abc",
		// and a map without that key yields null.
		Set entries = mHeaders.entrySet();
		Iterator entrylist = entries.iterator();
		Map.Entry entry;
		String key = null;

		while (entrylist.hasNext()) {
			entry = (Map.Entry) entrylist.next();
			key = (String) entry.getKey();
			if (!"CorID".equals(key)) {
				continue;
			} else {
				// The value is cast to String, so a header stored in another form throws a
				// ClassCastException, which ITracer_startTrace catches.
				strCorId = (String) entry.getValue();
				if (this.logger != null && this.logger.isDebugEnabled()) {
					this.logger.debug("HTTP header CorIDfound");
				}
				return strCorId;
			}
		} // end of while

		return strCorId;
	}
	// end of class
}
