/*
 * Derives the namespace, service name and operation name of a JAX-RPC style call by calling
 * methods reflectively on the traced invocation object through WSMUtils.invokeMethodOnObject. The
 * namespace comes from the namespace URI of the operation name, or else from the scheme and host
 * of the target endpoint address. The service name is the endpoint address, and the operation name
 * is the local part. Failures go to WSMUtils.handleError, and the method then returns an Unknown
 * default, which ANameFormatter puts into the metric name.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.WSMUtils;

/**
 * Service name formatter for JaxRpcCall.
 *
 */
public class JaxRpcCallFormatter extends ANameFormatter {

    /**
     * Constructor
     *
     * @param  agent  IAgent object
     */
    public JaxRpcCallFormatter(IAgent agent){
        super(agent);
    }

    @Override
    public String getNamespace(InvocationData data){

       Object call;
       String namespaceURI = null;
       call = null;
       try{
          call = data.getInvocationObject();
          
          Object operation;
          try{
              //Retrieve the namespace from the operationName QName namespaceURI
              namespaceURI = null;
              operation = WSMUtils.invokeMethodOnObject(call, "getOperationName");
              if(operation != null){
                 namespaceURI = (String)WSMUtils.invokeMethodOnObject(operation, "getNamespaceURI");
              }

              //If there is no namespace, use the scheme and host of the endpoint address
              if(namespaceURI == null || namespaceURI.trim().length() == 0){
                        namespaceURI = (String)WSMUtils.invokeMethodOnObject(call, "getTargetEndpointAddress");
                        int end = namespaceURI.indexOf("/",namespaceURI.indexOf("//")+2);
                        namespaceURI = namespaceURI.substring(0,end);
               }
               namespaceURI = WSMUtils.formatURLToBeResourceSafe(namespaceURI);


          } catch(NullPointerException e){
               // Catch to prevent further exception propagation.
               namespaceURI = null;
          }

        }catch (Throwable bomb){
         String message = Thread.currentThread() + 
           " Caught unexpected exception while resolving web service operation namespace URI from " +
            call.getClass() + " " + bomb;
         WSMUtils.handleError(getAgent(),message, bomb);
       }
      
       // Null or empty results, including those after an error, become "UnknownService", the same
       // value ANameFormatter checks for.
       if (namespaceURI == null || namespaceURI.equals("")){
            namespaceURI = "UnknownService";
       }
       return namespaceURI;
    }

    @Override
    public String getServiceName(InvocationData data){

       String serviceName = null;
       Object call = null;

       try{

          call = data.getInvocationObject();

          // The whole endpoint address, made URL resource-safe, serves as the service name.
          serviceName = (String)WSMUtils.invokeMethodOnObject(call, "getTargetEndpointAddress");

          serviceName = WSMUtils.formatURLToBeResourceSafe(serviceName);

        }catch (Throwable bomb){
         String message = Thread.currentThread() +
           " Caught unexpected exception while resolving ServiceName " +
            call.getClass() + " " + bomb;
         WSMUtils.handleError(getAgent(), message, bomb);
       }

       if (serviceName == null || serviceName.equals("")){
            serviceName = "UnknownService";
       }
       return serviceName;
    }


    @Override
    public final String getOperationName(InvocationData data)
    {
       String operationName = null;
       try
       {
          // A null data or invocation object yields "UnknownOperationName" without an error
          // report.
          if( data!= null )
          {
             Object invocationObject = data.getInvocationObject();

             Object operation;
             if(invocationObject != null){
                 operation = WSMUtils.invokeMethodOnObject(invocationObject, "getOperationName");
                 if(operation != null){
                        operationName = (String)WSMUtils.invokeMethodOnObject(operation, "getLocalPart");
                   
                 }

             }
          }
       }
       catch( Throwable bomb )
       {
          WSMUtils.handleError( getAgent(), "WebServices_Error_Determining_Operation_Name", bomb );
       }

      if (operationName == null || operationName.equals("")){
            operationName = "UnknownOperationName";
       }
      return operationName;
    }

}
