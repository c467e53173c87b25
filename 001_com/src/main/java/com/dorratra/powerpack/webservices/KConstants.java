/*
 * Shared constants that the web-services classes inherit by implementing this interface:
 * metric-name placeholders and unknown sentinels, InvocationData keys, reflective accessor method
 * names, configuration property keys and default metric names. ANameFormatter replaces the
 * placeholders and caches resolved names under the trace keys, SOAPUtils matches body prefixes
 * against two of them, and the two correlation configuration classes register hot properties under
 * the correlation keys. Every value is a compile-time constant except the two arrays and the boxed
 * byte.
 */
package com.dorratra.powerpack.webservices;

public interface KConstants 
{
	public static final String kWSDMExtensionClassLoaderKey	= "com.dorratra.powerpack.webservices.extension.WSDMClassLoader";
	public static final String kWebServices					= "WebServices";
	public static final String kProducer					= "Producer";
	public static final String kConsumer					= "Consumer";
	/**
	 * ANameFormatter replaces this token with the service name resolved for the invocation, and
	 * the braces are part of the literal text it matches.
	 */
	public static final String kServiceNamePlaceholder 		= "{servicename}";
	/**
	 * ANameFormatter replaces this token with the resolved operation name, using the same lookup
	 * and fallback order as the service placeholder.
	 */
	public static final String kOperationNamePlaceholder 	= "{operationname}";
	/**
	 * ANameFormatter does not expand this token, because it handles only the service and operation
	 * placeholders.
	 */
	public static final String kWsdlServiceNamePlaceholder 	= "{wsdlservicename}";
	public static final String kNamespacePlaceholder 		= "{namespace}";
	/**
	 * These parameter names equal the placeholder text without braces; for example, operationname
	 * corresponds to {operationname}.
	 */
	public static final String kTTParamNameSpace			= "namespace";
	public static final String kTTParamOperation			= "operationname";
	public static final String SOA_ASYNCH_CLIENT_KEY		= "soa_asynch_client";
    public static final String SOA_ASYNCH_OPNAME_KEY		= "soa_asynch_opname";

	

	/** URL Keys. **/
	public static final String kDefaultURL					    = " ";
	/**
	 * Lists single punctuation characters, and its companion kURLTokenReplacementString is a
	 * one-character string rather than a char.
	 */
	public static final String kURLTokens					    = ":@&$+!*'(),";
	/**
	 * Unlike kDefaultURL, which holds a single space, this string is truly empty, so the two are
	 * not interchangeable in comparisons.
	 */
	public static final String kEmptyString						= "";
	public static final String kUnknownURL							= "Unknown_URL";
	public static final String  kURLTokenReplacementString			= "_";
	/**
	 * Holds only the colon, the same character used as kMetricNameDivider.
	 * kResourceReplacementChar is the char counterpart to kURLTokenReplacementString.
	 */
	public static final char[]  kIllegalResourceChars			    = {':'};
	

	public static final char    kResourceReplacementChar		    = '_'; 
	/**
	 * ANameFormatter treats this value as unresolved: a cached or subclass result equal to it
	 * triggers the next lookup step. The sentinel is kept, and cached, only when the thread holds
	 * no better name.
	 */
	public static final String	kUnknownService					   	= "UnknownService";
	/**
	 * Plays the same unresolved role for operation names that kUnknownService plays for service
	 * names.
	 */
	public static final String	kUnknownOperationName			   	= "UnknownOperationName";
	public static final String	kUnknownNamespace				   	= "UnknownNamespace";
	
	/**
	 * Accessor constants like this one name methods that are invoked by string, so the text must
	 * match the target method exactly, including case and any leading underscore.
	 */
	public static final String	kEndPointAccessorMethod			    = "getEndPoint";
	public static final String	kServiceCtrlHttpUrlAccessorMethod	= "getServiceCtrlHttpUrl";
	public static final String	kServiceCtrlJmsUrlAccessorMethod	= "getServiceCtrlJmsUrl";
	public static final String	kTargetEndpointAddressAccessorMethod= "getTargetEndpointAddress";
	public static final String	kToStringMethod						= "toString";
	public static final String	kOperationNameAccessorMethod		= "getOperationName";
	public static final String	kQNameLocalPartAccessorMethod		= "getLocalPart";
	public static final String	kQNameNameSpaceURIAccessorMethod	= "getNamespaceURI";
	public static final String	kOperationAccessorMethod			= "getOperation";
	public static final String 	kPortAccessorMethod					= "getPort";
	public static final String	kServiceAccessorMethod				= "getService";
	public static final String	kNameAccessorMethod					= "getName";
	public static final String	kPropertyAccessorMethod				= "getProperty";
	/**
	 * Differs from kPropertyAccessorMethod only by the leading underscore, and the two spellings
	 * are separate method names.
	 */
	public static final String	k_PropertyAccessorMethod			= "_getProperty";
	public static final String	kServiceEndpointAddressKey			= "javax.xml.rpc.service.endpoint.address";
	public static final String	kPathKey							= "path";
	/**
	 * Parameter-type array that describes a single String parameter, in the form reflective method
	 * lookups take.
	 */
	public static final Class[]	kSingleStringClassArray				= {String.class};
	public static final String	kHasFaultMethod						= "hasFault";
	public static final String	kFaultAccessorMethod				= "getFault";
	public static final String	kFaultStringAccessorMethod			= "getFaultString";
	public static final String  kIsServerBooleanAccessorMethod		= "isServer";
	public static final String  kAddressToKey						= "weblogic.wsee.addressing.To"; 
	public static final String  kWLS9OperationNameKey				= "weblogic.wsee.ws.server.OperationName";
	public static final String  kMethodNameAccessorMethod			= "getMethodName";
	public static final String  kDestinationURLAccessorMethod		= "getDestinationURL";
	public static final String  kWLContextKey						= "weblogic.webservice.context";
	public static final String  kHeaderAccessorMethod				= "getHeader";
	public static final String  kLastMessageContextAccessorMethod	= "getLastMessageContext";
	public static final String  kWLSAppendedResponseKey		        = "Response";
	public static final String  kParentAccessorMethod				= "getParent";
	/**
	 * SOAPUtils.getBody calls getSOAPPart, getEnvelope and getBody using literal strings equal to
	 * these constants, so editing a constant here does not change that path.
	 */
	public static final String  kSOAPPartAccessorMethod				= "getSOAPPart";
	public static final String  kEnvelopeAccessorMethod				= "getEnvelope";
	public static final String  kBodyAccessorMethod					= "getBody";
	/**
	 * SOAPUtils.getMessageElement iterates the result of this accessor and reads each child's name
	 * and prefix through getElementName and getPrefix, which it also passes as literals.
	 */
	public static final String  kChildElementsAccessorMethod		= "getChildElements"; 
	public static final String	kElementNameAccessorMethod			= "getElementName";
	public static final String  kPrefixAccessorMethod				= "getPrefix";
	/**
	 * SOAPUtils.getMessage passes this constant by reference, unlike its other reflective calls.
	 */
	public static final String  kMessageAccessorMethod				= "getMessage";
	/**
	 * SOAPUtils.isTarget compares this case-insensitively, so a body child prefixed M or m is
	 * selected.
	 */
	public static final String  kMPrefix							= "m"; //*service
	public static final String  kAns1Prefix							= "ans1"; //***LogicalMethodInfoImpl.deserializeEnvelope - This handles the case where
																			 //an interceptor such as Tibocos changes the namespace on the SOAP call
	public static final String  kLocalNameAccessorMethod			= "getLocalName";
	public static final String  kTargetEndpointAccessorMethod       = "_getTargetEndpoint";    //*Axis
	public static final String  kEntryPointIDAccessorMethod         = "getEntryPointID";
	public static final String  kSAPWSContainerClassName			= "com.sap.engine.services.webservices.server.WSContainer";
	public static final String  kServiceEndpointAccessorMethod		= "getServiceEndpoint";
	public static final String  kOperationsAccessorMethod			= "getOperations";
	public static final String  kJavaOperationNameAccessorMethod	= "getJavaOperationName";
	public static final String  kRuntimeRegistryAccessorMethod		= "getRuntimeRegistry";
	public static final String  kSubContextAccessorMethod			= "getSubContext";
	/**
	 * These trace keys hold per-invocation values in InvocationData; ANameFormatter reads and
	 * writes the operation and service entries so that names are not resolved twice for one
	 * invocation.
	 */
	public static final String  kOperationNameKey					= "com.dorratra.powerpack.webservices.trace.OperationNameKey";
	public static final String  kServiceNameKey						= "com.dorratra.powerpack.webservices.trace.ServiceNameKey";
	public static final String  kNamespaceKey						= "com.dorratra.powerpack.webservices.trace.NamespaceKey";
	public static final String  kErrorSignalKey						= "com.dorratra.powerpack.webservices.trace.ErrorSignalKey";
	public static final String  kElementQNameAccessorMethod			= "getElementQName";
	/**
	 * A single shared boxed byte built from the character a. The Byte constructor creates a
	 * distinct instance rather than returning the one cached by Byte.valueOf.
	 */
	public static final Byte	kByte								= new Byte((byte)'a');

	public static final String  kAxisJaxRpcCallSOAPActionURIAccessorMethod = "getSOAPActionURI";
	public static final String  kRegisteredElementsMethod           = "getRegisteredElements";
	public static final String  kWSEndPointURL                      = "WSEndPointURL";
	
	/**
	 * Observation types are strings, not ints: the client is 2 and the server is 1.
	 */
	public static final String  kWSDMClientObservationType			= "2";
	public static final String  kWSDMServerObservationType			= "1";

	//Java5 WSDM handler arguments
	public static final String  kWaitPeriodWSDMHandlerProperty					= "waitPeriod";
	/**
	 * Each WSDM handler property has a short name and a full key formed by adding the prefix
	 * com.dorratra.powerpack.SOA.; for example, waitPeriod becomes
	 * com.dorratra.powerpack.SOA.waitPeriod.
	 */
	public static final String  kWaitPeriodWSDMHandlerPropertyKey				= "com.dorratra.powerpack.SOA.waitPeriod";
	public static final String  kQueueSizeMinWSDMHandlerProperty				= "queueSizeMin";
	public static final String  kQueueSizeMinWSDMHandlerPropertyKey				= "com.dorratra.powerpack.SOA.queueSizeMin";
	public static final String  kQueueSizeMaxWSDMHandlerProperty				= "queueSizeMax";
	public static final String  kQueueSizeMaxWSDMHandlerPropertyKey				= "com.dorratra.powerpack.SOA.queueSizeMax";
	public static final String  kBlockUnknownWSDMHandlerProperty				= "blockUnknown";
	public static final String  kBlockUnknownWSDMHandlerPropertyKey				= "com.dorratra.powerpack.SOA.blockUnknown";
	public static final String  kLogSoapWSDMHandlerProperty						= "logSoap";
	public static final String  kLogSoapWSDMHandlerPropertyKey					= "com.dorratra.powerpack.SOA.logSoap";
	public static final String  kScopeWSDMHandlerProperty						= "scope";
	public static final String  kScopeWSDMHandlerPropertyKey					= "com.dorratra.powerpack.SOA.scope";
	public static final String  kRelInofPingSecondsWSDMHandlerProperty			= "relInfoPingSeconds";
	public static final String  kRelInofPingSecondsWSDMHandlerPropertyKey		= "com.dorratra.powerpack.SOA.relInfoPingSeconds";
	public static final String  kAutoDiscoverWSDMHandlerProperty				= "autoDiscover";
	public static final String  kAutoDiscoverWSDMHandlerPropertyKey				= "com.dorratra.powerpack.SOA.autoDiscover";
	public static final String  kSendSoapWSDMHandlerProperty					= "sendSoap";
	public static final String  kSendSoapWSDMHandlerPropertyKey 				= "com.dorratra.powerpack.SOA.sendSoap";
	/**
	 * The short name here is SOAManagerCore, not a name derived from the identifier's AgentOnly
	 * wording.
	 */
	public static final String  kAgentOnlyWSDMHandlerProperty					= "SOAManagerCore";
	public static final String  kAgentOnlyWSDMHandlerPropertyKey				= "com.dorratra.powerpack.SOA.SOAManagerCore";
	/**
	 * Unlike the neighbouring properties, the observation type has only a short name here, with no
	 * fully qualified key constant.
	 */
	public static final String  kObservationTypeWSDMHandlerProperty				= "observationType";
	public static final String  kSoapMessageSizeWSDMHandlerProperty				= "soapMessageSize";
	public static final String  kSoapMessageSizeWSDMHandlerPropertyKey			= "com.dorratra.powerpack.SOA.soapMessageSize";

	/**
	 * kCorrelationEnabled and kCorrelationSOAPIntertionEnabled hold the same string, so both refer
	 * to one property; SoapHeaderInsertionPropertyConfiguration registers it through
	 * kCorrelationEnabled.
	 */
	public static final String  kCorrelationEnabled							= "com.dorratra.introscope.agent.soapheaderinsertion.enabled"; 
	public static final String  kCorrelationHTTPReadEnabled							= "com.dorratra.introscope.agent.httpheaderread.enabled";
	/**
	 * SoapHeaderReadPropertyConfiguration registers this key as a hot boolean with a default of
	 * false.
	 */
	public static final String  kCorrelationSOAPReadEnabled							= "com.dorratra.introscope.agent.soapheaderread.enabled";
	public static final String  kCorrelationSOAPIntertionEnabled							= "com.dorratra.introscope.agent.soapheaderinsertion.enabled";
	public static final String  kCorrelationHTTPInsertionEnabled							= "com.dorratra.introscope.agent.httpheaderinsertion.enabled";
	public static final String  kJAXWSHeadersClassName										= "com.dorratra.introscope.agent.soa.JAXWSHeadersClassName";
	/**
	 * Default value paired with kJAXWSHeadersClassName, which is itself the property key and not a
	 * class name.
	 */
	public static final String  kJAXWSHeadersClassNameDefaultValue							= "com.sun.xml.ws.transport.Headers";
	public static final String  kNameResolutionUsingSoapXmlParsing							= "com.dorratra.introscope.agent.soa.xmlParsingForOperationName.enabled";
	public static final String  kUserDefinedParsing          = "com.dorratra.introscope.agent.soa.metricNameFormatting";
	
	public static final String  kCXFCorId										= "com.dorratra.cxf.jaxws.corId";
	public static final String  kCXFClientInvocationStartTime		            = "com.dorratra.cxf.jaxws.client.starttime";
	public static final String  kCXFClientInvocationIsAsync		            = "com.dorratra.cxf.jaxws.client.isAsync";
	public static final String  kCXFProtocolsHeaders						    = "org.apache.cxf.message.Message.PROTOCOL_HEADERS";
	public static final String  kCXFEndpointAddress							    = "org.apache.cxf.message.Message.ENDPOINT_ADDRESS";
	
	/**
	 * The default metric names below contain spaces and parentheses but no colon, so each can
	 * follow this divider as one final segment.
	 */
	public static final String	kMetricNameDivider								= ":";
	public static final String  kResponseTimeMetricDefault						= "Average Response Time (ms)";
	public static final String  kPerIntervalMetricDefault						= "Responses Per Interval";
	public static final String  kSoapFaultMetricDefault							= "SOAP Faults Per Interval";
	public static final String  kFaultMetricDefault								= "Faults Per Interval";
	public static final String  kErrorMetricDefault								= "Errors Per Interval";
	
	public static final String  kSoapFaultSubType								= "SoapFaultSnapshot";
	
	public static final String 	kPrependClientHandler = "com.dorratra.introscope.soa.client.prependhandler";
	public static final String 	kAppendServerHandler = "com.dorratra.introscope.soa.server.appendhandler";
	public static final String 	kAxisClearingSOAPActorAttribute = "com.dorratra.introscope.soa.axis.clearingsoapactorattribute";
	
	public static final String      kCXFClearSOAPActionHeader                                           = "com.dorratra.introscope.soa.cxf.clearsoapactionheader";
	public static final String	kCXFClearOldHeaders                                                 = "com.dorratra.introscope.soa.cxf.clearoldheaders";
	/**
	 * Each string option has a matching int code below: none is 0, wily is 1 and all is 2.
	 */
	public static final String  kCXFClearOldHeaders_none_str                                        = "none";
	public static final String  kCXFClearOldHeaders_wily_str                                        = "wily";
	public static final String  kCXFClearOldHeaders_all_str                                         = "all";
	public static final int  kCXFClearOldHeaders_none                                        = 0;
	public static final int  kCXFClearOldHeaders_wily                                        = 1;
	public static final int  kCXFClearOldHeaders_all                                         = 2;
	/**
	 * Aliases kCXFClearOldHeaders_wily, so the default code is 1, which matches the string option
	 * wily.
	 */
	public static final int  kCXFClearOldHeaders_default                                         = kCXFClearOldHeaders_wily;

	public static final String kNamespaceGroupPrefix                         = "introscope.agent.webservicesnamespacegroup";
	/**
	 * Derived keys extend the shared prefix; for example, this one is
	 * introscope.agent.webservicesnamespacegroup.keys, and kNamespaceGroupKeyPrefix ends in
	 * .group. with a trailing dot so that more text can follow.
	 */
	public static final String kNamespaceGroupKeysKey                        = kNamespaceGroupPrefix+".keys";
	public static final String kNamespaceGroupKeyPrefix                      = kNamespaceGroupPrefix+".group.";
	public static final String kNamespaceGroupKeyClampKey                    = kNamespaceGroupPrefix+".clamp";
        /**
         * Stored as a string rather than an int, so it must be parsed before any numeric use.
         */
        public static final String kNamespaceGroupKeyClampDefaultValue           = "5";
	/**
	 * Both suffixes start with a dot, so they join directly onto a key, as in a group key followed
	 * by .format.
	 */
	public static final String kNamespaceGroupPathPrefixSuffix               = ".pathprefix";
	public static final String kNamespaceGroupFormatSuffix                   = ".format";

}
