package com.ca.apm.agent.jaxrs;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.IInvocationDataParameterCallback;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.hc2.BlamePointTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class JaxrsTracer extends BlamePointTracer implements IInvocationDataParameterCallback
{    
    final IAgent fAgent;

    // @Path Common Key for the Trace infomration
    public static final String PATH_ANNOTATION = "@javax.ws.rs.Path";
    
    // Make sure to check the Annotation name and the matching HTTP name
    public static HashMap<String, String> methodAnnotationToNameMap = new HashMap<String, String>();
    static
    {
      methodAnnotationToNameMap.put("@javax.ws.rs.GET()", "GET");
      methodAnnotationToNameMap.put("@javax.ws.rs.POST()", "POST");
      methodAnnotationToNameMap.put("@javax.ws.rs.PUT()", "PUT");
      methodAnnotationToNameMap.put("@javax.ws.rs.DELETE()", "DELETE");
      methodAnnotationToNameMap.put("@javax.ws.rs.HEAD()", "HEAD");
    }

    // Parameter Panel Keys
    public static final String NAMESPACE_PARAM_KEY = "namespace";
    public static final String OPERATIONNAME_PARAM_KEY = "operationname";
    public static final String HTTPMETHOD_PARAM_KEY = "HTTP RESTful Method";

    // stores the namespace (Annotation @Path)
    public String namespace = "";

    // stores the (probe) method operation name (Concrete method name).
    public String method = "";

    // stores the (probe) method routing (Annotation REST Method GET, PUT, DELETE, etc..)
    public String httpRESTfulMethod = "";

    public JaxrsTracer(IAgent pAgent, AttributeListing pParameters, ProbeIdentification pProbe, Object pSampleTracedObject)
    {
        super(pAgent, pParameters, pProbe, pSampleTracedObject);
        // The namespace is computed once per tracer from the sample object, so all invocations
        // traced by this instance share it.
        fAgent = pAgent;

        //store the namespace
        namespace = getPath( pSampleTracedObject, pProbe);
       
        //store the method operation name
        method = pProbe.getProbeMethodName();
    }

    /**
     * Attach to the trace to listen for data
     * pass namespace and operation name to the name formatter
     */
    public void ITracer_startTrace(int pTracerIndex, InvocationData pData)
    {
        // These keys are read back by JaxrsNameFormatter, so both must be set before the
        // superclass starts the trace.
        pData.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespace);
        pData.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", method);

        // register this tracer as the parameter callback
        if (!pData.isParameterCallbackInitialized())
        {
            pData.setParameterCallback(this);
        }

        super.ITracer_startTrace(pTracerIndex, pData);
    }

    /**
     * Finish the trace of the address and method probe calls
     * pass data to BlamePointTracer 
     */
    public void ITracer_finishTrace(int pTracerIndex, InvocationData pData)
    {
        super.ITracer_finishTrace(pTracerIndex, pData);
    }

	/**
     * This method is a callback used by the InvocationData to retrieve parameter data for transaction tracing.
     * 
     * @param pParams
     *            parameter map to populate with namespace, operationname and HTTP method
     */
    public void IInvocationDataParameterCallback_addParameters(InvocationData pData, Map pParams)
    {
        pParams.put(NAMESPACE_PARAM_KEY, namespace);
        pParams.put(OPERATIONNAME_PARAM_KEY, method);
        pParams.put(HTTPMETHOD_PARAM_KEY, httpRESTfulMethod);

    }

    /**
     * Build the namespace from the class and probe method @Path annotations
     * @return the combined path
     */
    public String getPath( Object invocationObject, ProbeIdentification pProbe)
    {
        String targetProbeName = pProbe.getProbeMethodName();
        String targetProbeDescriptor = pProbe.getProbeMethodDescriptor();
        StringBuilder p = new StringBuilder();
        // Class-level @Path goes first so the method path is appended after it, e.g. "/orders"
        // then "/{id}" gives "/orders/{id}".
        p = buildPathAndMethod(p, invocationObject.getClass().getAnnotations());

        // Iterate the methods for Annotation information
        Method[] methodArray = invocationObject.getClass().getMethods();
        for (Method method : methodArray)
        {
            String methodName = method.getName();
            String methodDescriptor = getMethodDescriptor(method);

            // Name alone is not enough because overloads share it; the descriptor separates them,
            // and the first match ends the scan.
            if (methodName.equals(targetProbeName) && methodDescriptor.equals(targetProbeDescriptor))
            {
                buildPathAndMethod(p, method.getAnnotations());
                break;
            }

        }

        return p.toString();
    }

    public StringBuilder buildPathAndMethod(StringBuilder p, Annotation[] annotations)
    {
        for (Annotation annotation : annotations)
        {
            String annotationName = annotation.toString();

            if (annotationName.startsWith(PATH_ANNOTATION))
            {
                // Found the @Path annotation: append its value, e.g. /users
                try
                {
                    p.append(annotation.annotationType().getMethod("value").invoke(annotation));
                }
                catch (Exception e)
                {
                }
            }          
            else
            	if (methodAnnotationToNameMap.containsKey(annotationName))
            {
                // record the HTTP method of the request
                httpRESTfulMethod = methodAnnotationToNameMap.get(annotationName);
            }
        }

        return p;
    }

    /**
     * Builds the JVM descriptor of a method, used to match the probe method
     * 
     * @param pMethod
     * @return the method descriptor
     */
    public static String getMethodDescriptor(Method pMethod)
    {
        // Builds the same form as the probe descriptor, e.g. int foo(String) becomes
        // (Ljava/lang/String;)I.
        StringBuilder s = new StringBuilder();
        s.append("(");
        Class[] params = pMethod.getParameterTypes();
        for (Class pClass : params)
        {
            s.append(getDescriptorForClass(pClass));
        }

        s.append(")");
        s.append(getDescriptorForClass(pMethod.getReturnType()));
        return s.toString();
    }

    public static String getDescriptorForClass(Class pClass)
    {
        if (pClass.isPrimitive())
        {
            if (pClass == Byte.TYPE)
            {
                return "B";
            }
            if (pClass == Character.TYPE)
            {
                return "C";
            }
            if (pClass == Double.TYPE)
            {
                return "D";
            }
            if (pClass == Float.TYPE)
            {
                return "F";
            }
            if (pClass == Integer.TYPE)
            {
                return "I";
            }
            if (pClass == Long.TYPE)
            {
                return "J";
            }
            if (pClass == Short.TYPE)
            {
                return "S";
            }
            if (pClass == Boolean.TYPE)
            {
                return "Z";
            }
            if (pClass == Void.TYPE)
            {
                return "V";
            }
        }
        if (pClass.isArray())
        {
            // Array class names are already in descriptor form, e.g. [Ljava.lang.String; becomes
            // [Ljava/lang/String;.
            return pClass.getName().replace('.', '/');
        }
        // Object types are wrapped as L...; with dots turned into slashes.
        return new StringBuilder().append('L').append(pClass.getName()).append(';').toString().replace('.', '/');
    }

}
