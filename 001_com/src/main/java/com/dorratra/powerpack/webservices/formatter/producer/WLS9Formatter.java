/*
 * Extracts a service name and an operation name for a traced web-service call by reading
 * properties of its message context, which is the call's first invocation parameter. Both lookups
 * find a getProperty(String) method on the context's runtime class by reflection and invoke it
 * with a fixed property key. Any failure is reported through WSMUtils.handleError and replaced by
 * a fixed fallback name. A debug helper logs every property of the same context.
 */
package com.dorratra.powerpack.webservices.formatter.producer;

import com.dorratra.introscope.agent.AgentNotAvailableException;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

public class WLS9Formatter extends AFormatter {

    public WLS9Formatter(IAgent agent) {
        super(agent);
    }

    public String getServiceName(InvocationData data) {
        String name = null;
        try {
            Object context = getMessageContext(data);
            if (context != null) {
                Class cl = context.getClass();
                // The method is resolved from the context's class on every call, so no reflective
                // handle is kept between invocations.
                Method getProperty = WSMUtils.findGetPropertyWithStringArgMethod(cl);
                Object value = getProperty.invoke(context, "weblogic.wsee.addressing.To");
                // The property value is turned into text and then passed through
                // formatURLToBeResourceSafe before it is used as the name. A null context skips
                // both steps and yields UnknownService.
                String valueString = WSMUtils.toString(value);

                name = WSMUtils.formatURLToBeResourceSafe(valueString);
            }
        } catch (Throwable t) {
            WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
        }
        return name == null ? "UnknownService" : name;
    }

    // Reads the operation name from the message context's
    // "weblogic.wsee.ws.server.OperationName" property.

    public String getOperation(InvocationData data) {

        String operation = null;
        try {
            Object context = getMessageContext(data);
            if (context != null) {
                Class cl = context.getClass();
                Method getProperty = WSMUtils.findGetPropertyWithStringArgMethod(cl);
                Object value = getProperty.invoke(context, "weblogic.wsee.ws.server.OperationName");
                // Takes the local part of the property value through a reflective getLocalPart
                // call. The result is cast to String.
                operation = (String) WSMUtils.invokeMethodOnObject(value, "getLocalPart");
            }

        } catch (Throwable t) {
            WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Operation_Name", t);
        }

        // If we don't get the name, we need to set it to indicate that.
        return operation == null ? "UnknownOperationName" : operation;
    }

    protected Object getMessageContext(InvocationData data) {
        Object context = null;
        try {
            // Parameter index 0 holds the context for this formatter. Errors while fetching it are
            // reported and give null, which both name lookups treat as having no context.
            context = data.getInvocationParameterAsObject(0);
        } catch (Throwable t) {
            WSMUtils.handleError(getAgent(), "WebServices_Error_Retrieving_Message_Context", t);
        }
        return context;
    }

    protected void debug(InvocationData data) throws NoSuchMethodException, NoSuchFieldException,
            SecurityException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, AgentNotAvailableException {
        Object o = getMessageContext(data);
        if (o != null) {
            // Prints the current stack to standard error before the properties are listed.
            Thread.dumpStack();
            Class cl = o.getClass();
            Iterator i = (Iterator) WSMUtils.invokeMethodOnObject(o, "getPropertyNames");
            while (i.hasNext()) {
                Object key = i.next();
                String keyString = WSMUtils.toString(key);

                // The getProperty method is looked up again for every key, and it is called with
                // the raw key object rather than its string form.
                Method getProperty = WSMUtils.findGetPropertyWithStringArgMethod(cl);
                Object value = getProperty.invoke(o, key);

                String valueString = WSMUtils.toString(value);
                AgentShim.getAgent().IAgent_getModuleFeedback().info(
                        "Key: " + keyString + "::: Value " + valueString);
            }
        }

    }

}
