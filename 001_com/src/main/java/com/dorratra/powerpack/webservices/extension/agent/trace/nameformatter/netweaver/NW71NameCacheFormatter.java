/*
 * Builds trace metric names for a web-service call by filling the placeholders {servicename},
 * {namespace} and {operationname} in a name template. The service name is read by reflection from
 * the invocation's parameter at index 3. Namespace and operation name come from static methods of
 * a name-cache class loaded through the Wily class loader, so the invocation data plays no part in
 * them. Each lookup falls back to a fixed "Unknown..." string when it fails or yields an empty
 * value. INameFormatter_format also stores every value it resolves back into the invocation data.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.netweaver;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

public class NW71NameCacheFormatter implements INameFormatter, KConstants {
    private final IAgent fAgent;
    private final IModuleFeedbackChannel logger;

    public NW71NameCacheFormatter(IAgent agent) {
        fAgent = agent;
        logger = agent.IAgent_getModuleFeedback();
    }

    public String getNamespace(InvocationData data) {
        String namespaceURI = null;
        try {
            // the name cache is reached through the Wily class loader
            ClassLoader cl = WSMUtils.getWilyClassLoader(); 
            Class cache = cl.loadClass("com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache");
            // The value is taken from a no-argument static call on the cache class alone; the data
            // argument is never consulted.
            namespaceURI = (String) WSMUtils.invokeMethodOnClass(cache, "getNamespaceURI");
        } catch (Throwable e) {
            namespaceURI = "UnknownNamespace";
            WSMUtils.getLogger().error("WSNameCacheFormatter::getNamespace.Unable to getNamespace:" + e);
        }
        // A lookup failure and a null or empty cache value both end up as UnknownNamespace.
        return StringUtils.isEmpty(namespaceURI) ? "UnknownNamespace" : namespaceURI;
    }

    public String getOperationName(InvocationData data) {
        String operationName;
        try {
            // the name cache is reached through the Wily class loader
            ClassLoader cl = WSMUtils.getWilyClassLoader();
            Class cache = cl.loadClass("com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter.WSNameCache");
            operationName = (String) WSMUtils.invokeMethodOnClass(cache, "getOperationName");
        } catch (Throwable e) {
            operationName = "UnknownOperationName";
            WSMUtils.getLogger().error("WSNameCacheFormatter::getOperationName.Unable to getOperationName:" + e);
        }
        return StringUtils.isEmpty(operationName) ? "UnknownOperationName" : operationName;
    }

    public String getServiceName(InvocationData data) {
        String webserviceName = null;
        try {
            // The object at parameter index 3 must expose getTransport(), and that result must
            // expose getEntryPointID(); a failure anywhere along this chain yields UnknownService.
            Object runtimeCtx = data.getInvocationParameterAsObject(3);
            Object transport = WSMUtils.invokeMethodOnObject(runtimeCtx, "getTransport");
            webserviceName = (String) WSMUtils.invokeMethodOnObject(transport, "getEntryPointID");
            webserviceName = WSMUtils.formatURLToBeResourceSafe(webserviceName);
        } catch (Throwable e) {
            webserviceName = "UnknownService";
            WSMUtils.getLogger().error("WSNameCacheFormatter::getServiceName.Unable to getWebserviceName:" + e);
        }
        return StringUtils.isEmpty(webserviceName) ? "UnknownService" : webserviceName;
    }

    protected IAgent getAgent() {
        return fAgent;
    }


    /**
     * A placeholder is resolved only if it appears in the template, so absent placeholders cost no
     * lookup. Every value goes through formatToBeResourceSafe before it is substituted, and the
     * service name has already been through formatURLToBeResourceSafe as well. Example:
     * "WS|{servicename}|{operationname}" triggers the service and operation lookups but never
     * calls getNamespace.
     */
    public String INameFormatter_format(String name, InvocationData data) {
        String namespace = null;
        String operationName = null;
        String webserviceName = null;

        try {
            // A null template is returned as null.
            if (name != null) {

                if (name.indexOf("{servicename}", 0) >= 0) {
                    webserviceName = getServiceName(data);
                    webserviceName = WSMUtils.formatToBeResourceSafe(webserviceName);
                    name = StringUtils.replace(name, "{servicename}", webserviceName);
                    // The resolved value is stored in data under a fixed key, which keeps it
                    // available to code that later reads this invocation data.
                    data.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", webserviceName);
                }

                if (name.indexOf("{namespace}", 0) >= 0) {
                    namespace = getNamespace(data);
                    namespace = WSMUtils.formatToBeResourceSafe(namespace);
                    name = StringUtils.replace(name, "{namespace}", namespace);
                    data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespace);
                }

                if (name.indexOf("{operationname}", 0) >= 0) {
                    operationName = getOperationName(data);
                    operationName = WSMUtils.formatToBeResourceSafe(operationName);
                    name = StringUtils.replace(name, "{operationname}", operationName);
                    data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationName);
                }
            }
        } catch (Exception e) {
            WSMUtils.getLogger().error("WSNameCacheFormatter.INameFormatter_format() Error:" + e);
        }

        return name;
    }

}
