/*
 * Derives the service name, namespace and operation name of a SOAP call by reflecting over the
 * invocation's first parameter, overriding the lookups of ANameFormatter. The source depends on
 * the instrumented method. With three parameters, values are read from the binding and feature
 * configuration sub-contexts. With two, the request is serialized through writeTo and parsed into
 * a fresh instance of the same class, and the first element of the SOAP Body supplies both
 * operation name and namespace. The service name always comes from the binding config's
 * endpointUrl property, and each public lookup returns an "Unknown..." string instead of throwing.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.netweaver;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.ANameFormatter;
import com.dorratra.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NWS6Formatter extends ANameFormatter {

    /**
     * These are the keys and property names passed to getSubContext and getProperty on the
     * configuration objects, plus the writeTo method name and the style values compared against.
     */
    private static final String kInput = "input";
    private static final String kOperationName = "operationName";
    private static final String kEndpointUrl = "endpointUrl";
    private static final String kBindingConfig = "bindingConfig";
    private static final String kFeatureConfig = "featureConfig";
    private static final String kTypeMapping = "typeMapping";
    private static final String kNamespace = "namespace";
    private static final String kStyle = "style";
    private static final String kWriteTo = "writeTo";
    private static final String kEnvelope = "Envelope";
    private static final String kBody = "Body";
    private static final String kDocument = "document";
    private static final String kRPC = "rpc";

    /**
     * These method names are looked up with getDeclaredMethod, so they must be declared directly
     * on the invocation object's class, not inherited.
     */
    private static final String kInitDeserializationMode = "initDeserializationMode";
    private static final String kGetSoapBody = "getSoapBody";

    public NWS6Formatter(IAgent agent) {
        super(agent);
    }

    /**
     * Get the initial binding configuration object.
     */
    private Object getBindingConfig(InvocationData data) throws NoSuchMethodException, SecurityException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {

        // Reflection exceptions propagate from here; every caller catches them and applies its own
        // default.
        Object invObj = data.getInvocationParameterAsObject(0);
        Method m = WSMUtils.getMethodForObject(invObj, "getSubContext", new Class[]{(String.class)});
        Object configObj = m.invoke(invObj, new Object[]{kBindingConfig});
        return configObj;
    }

    @Override
    public String getOperationName(InvocationData data) {

        String name = null;

        try {
            // Any other parameter count leaves name null and yields UnknownOperationName, and
            // exceptions here are swallowed without logging.
            if (data.getInvocationParameterCount() == 3) { // called from the 3-arg method instrumentation 
                name = queryBindingConfig(data, kOperationName);
            } else if (data.getInvocationParameterCount() == 2) { // called from the 2-arg method instrumentation
                name = getOperationKey(data, kOperationName);
            }
        } catch (Throwable e) {
        }

        return StringUtils.isEmpty(name) ? "UnknownOperationName" : name;
    }

    @Override
    public String getServiceName(InvocationData data) {

        String name = null;

        try {

            Object configObj = getBindingConfig(data);
            Method m = WSMUtils.getMethodForObject(configObj, "getProperty", new Class[]{(String.class)});
            // The endpoint URL goes through formatURLToBeResourceSafe, and a null or empty result
            // also becomes UnknownService.
            name = (String) m.invoke(configObj, new Object[]{kEndpointUrl});

            name = WSMUtils.formatURLToBeResourceSafe(name);
        } catch (Throwable e) {
            name = "UnknownService";
            WSMUtils.getLogger().error("NWS6Formatter.getServiceName().Unable to get Servicename:" + e);
        }

        return StringUtils.isEmpty(name) ? "UnknownService" : name;

    }

    @Override
    public String getNamespace(InvocationData data) {

        String namespace = null;
        Object configObj = null;

        try {
            // With three parameters the WSDL style chooses the source. With two, the namespace
            // comes from the parsed SOAP body. Any other count leaves it null before formatting.
            if (data.getInvocationParameterCount() == 3) { // called from the 3-arg method instrumentation 

                // getWSDLStyle reports document when the style is missing or cannot be read, so
                // the document branch is the default.
                String style = getWSDLStyle(data);

                // get namespace key from the feature config typemapping object
                if (style != null && (style.equalsIgnoreCase(kDocument))) {
                    
                    configObj = getFeatureConfig(data);
                    Method method = WSMUtils.getMethodForObject(configObj, "getProperty", new Class[]{(String.class)});
                    Object inputObj = method.invoke(configObj, new Object[]{kTypeMapping});

                    method = WSMUtils.getMethodForObject(inputObj, "getRegisteredElements", null);
                    inputObj = method.invoke(inputObj, null);
                    // The registered elements are enumerated, and the first key with a non-null
                    // namespace URI supplies the namespace.
                    Enumeration keys = (Enumeration) inputObj;

                    namespace = getUriFromKey(keys);

                    if (namespace != null) {
                        int nSlash = namespace.indexOf("/");
                        if (nSlash != -1) {
                            int nColIndex = namespace.indexOf(":");
                            namespace = namespace.substring(0, nColIndex + 1) + namespace.substring(nSlash + 1);
                        }
                    } 
                } else if (style != null && (style.equalsIgnoreCase(kRPC))) {
                    namespace = queryBindingConfig(data, kNamespace);
                }
            } else if (data.getInvocationParameterCount() == 2) { // called from the 2-arg method instrumentation
                namespace = getOperationKey(data, kNamespace);
            }
            
            
            namespace = WSMUtils.formatURLToBeResourceSafe(namespace);
        } catch (Throwable e) {
            WSMUtils.getLogger().error("NWS6Formatter::getNamespace.Unable to getNamespace:" + e);
        }
        return StringUtils.isEmpty(namespace) ? "UnknownNamespace" : namespace;

    }

    /**
     * Get the Feature Configuration object.
     */
    private Object getFeatureConfig(InvocationData data) throws NoSuchMethodException, SecurityException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {

        Object invObj = data.getInvocationParameterAsObject(0);
        Method m = WSMUtils.getMethodForObject(invObj, "getSubContext", new Class[]{(String.class)});
        Object configObj = m.invoke(invObj, new Object[]{kFeatureConfig});

        return configObj;
    }

  
    private String getUriFromKey(Enumeration e) {

        // The result starts as UnknownNamespace, so a null or exhausted enumeration or a failure
        // still returns that value. A key whose getNamespaceURI gives null is passed over in
        // favour of later keys.
        String namespace = "UnknownNamespace";

        try {
            if (e != null) {
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    if (key != null) {
                        Method method = WSMUtils.getMethodForObject(key, "getNamespaceURI", null);
                        namespace = (String) method.invoke(key, null);
                        if (namespace != null) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            WSMUtils.getLogger().error("NWS6Formatter::getUriFromKey.Unable to getUriFromKey:" + ex);
        }

        return namespace == null ? "UnknownNamespace" : namespace;
    }

    
    private String getWSDLStyle(InvocationData data) {

        String style = null;
        
        try {
            Object configObj = getBindingConfig(data);
            Method method = WSMUtils.getMethodForObject(configObj, "getProperty", new Class[]{(String.class)});
            style = (String) method.invoke(configObj, new Object[]{kStyle});
        } catch (Exception e) {
            WSMUtils.getLogger().error("NWS6Formatter::getWSDLStyle.Unable to getWSDLStyle:" + e);
        }

        // A missing style and a reflection failure are both treated as document style.
        return style == null ? kDocument : style;
    }

    /**
     * Reads the named property from the binding config's "input" sub-context; only operationName
     * and namespace are looked up, matched case-insensitively. On failure, or for any other name,
     * the argument itself is returned. For example, queryBindingConfig(data, "namespace") hands
     * back "namespace" when the config cannot be read.
     */
    private String queryBindingConfig(InvocationData data, String name) {
        
        
        try {
            Object configObj = getBindingConfig(data);
            Method method = WSMUtils.getMethodForObject(configObj, "getSubContext", new Class[]{(String.class)});
            Object inputObj = method.invoke(configObj, new Object[]{kInput});

            method = WSMUtils.getMethodForObject(inputObj, "getProperty", new Class[]{(String.class)});
            if (name != null && name.equalsIgnoreCase(kOperationName)) {
                name = (String) method.invoke(inputObj, new Object[]{kOperationName});
            } else if (name != null && name.equalsIgnoreCase(kNamespace)) {
                name = (String) method.invoke(inputObj, new Object[]{kNamespace});
            }


        } catch (Exception e) {
            WSMUtils.getLogger().error("NWS6Formatter::queryBindingConfig.Unable to queryBindingConfig:" + e);
        }

        return name;
    }

    
    /**
     * Serializes the invocation object's message into an in-memory buffer by calling its
     * writeTo(OutputStream), then decodes it with the platform default charset; returns null if
     * that fails.
     */
    private String getSOAPRequestMessage(InvocationData data) {
        ByteArrayOutputStream soapStream = null;
        String message = null;
        try {
            soapStream = new ByteArrayOutputStream();
            Object invObj = data.getInvocationParameterAsObject(0);

            Method method = WSMUtils.getMethodForObject(invObj, kWriteTo, new Class[]{OutputStream.class});
            method.invoke(invObj, new Object[]{soapStream});
            message = soapStream.toString();
        } catch (Exception e) {
            WSMUtils.getLogger().error("NWS6Formatter::getSOAPRequestMessage.Unable to getSOAPRequestMessage:" + e);
        } finally {
            try {
                soapStream.close();
            } catch (IOException e1) {
            }
        }

        return message;

    }

    /**
     * Get either the operation name or operation namespace from a SOAP XML message.
     */
    private String getOperationKey(InvocationData data, String type) {

        // Operation name and namespace are both read in one parse. The type argument picks which
        // one is returned, and any other type yields null. Both stay null if any step fails.
        String opName = null;
        String opNS = null;

        InputStream input = null;
        Object soapObject = null;
        Class readerImplClass = null;
        Method mthdInitDeserMode = null;
        Method mthdGetSoapBody = null;
        // Parsing happens on a new instance made with the class's no-argument constructor and fed
        // from the serialized bytes, not on the invoked object itself; initDeserializationMode
        // must run before getSoapBody.
        try {

            // step 1:
            // first get the soap message as a string and convert to byte array
            input = new ByteArrayInputStream(getSOAPRequestMessage(data).getBytes());

            // step 2:
            // create a new instance of the invocation object's class
            soapObject = data.getInvocationParameterAsObject(0).getClass().newInstance();
            readerImplClass = soapObject.getClass();

            // step 3:
            // get the initDeserializationMode and getSoapBody methods
            // as declared methods of that class
            mthdInitDeserMode = readerImplClass.getDeclaredMethod(kInitDeserializationMode, new Class[]{InputStream.class});
            mthdGetSoapBody = readerImplClass.getDeclaredMethod(kGetSoapBody, null);

            // step 4:
            // invoke the initDeserializationMode method
            mthdInitDeserMode.invoke(soapObject, new Object[]{input});

            // step 5:
            // get the SOAP <Body> Element
            Element soapBody = (Element) mthdGetSoapBody.invoke(soapObject, null);

            // step 6:
            // the first element of the soap body is taken as the operation node
            Node operationNode = soapBody.getFirstChild();
            // The loop skips leading non-element children such as whitespace text. Example: for
            // "<Body>\n  <ns:getQuote xmlns:ns="urn:q"/>" the first child is a text node, so the
            // loop stops at getQuote, giving opName "getQuote" and opNS "urn:q".
            while (operationNode != null && operationNode.getNodeType() != Node.ELEMENT_NODE) {
                operationNode = operationNode.getNextSibling();
            }

            // If the body has no element child, operationNode is null here, and the resulting
            // exception leaves both values null.
            opName = operationNode.getLocalName(); // operation name
            opNS = operationNode.getNamespaceURI(); // operation namespace

        } catch (Exception e) {
            WSMUtils.getLogger().error("NWS6Formatter::getOperationKey.Unable to getOperationKey:" + e);
        } finally {
            try {
                input.close();
            } catch (Exception e1) {
            }
        }

        // return what the caller requested
        if (type != null && type.equalsIgnoreCase(kOperationName)) {
            return opName;
        } else if (type != null && type.equalsIgnoreCase(kNamespace)) {
            return opNS;
        } else {
            return null;
        }

    }
    
    
}
