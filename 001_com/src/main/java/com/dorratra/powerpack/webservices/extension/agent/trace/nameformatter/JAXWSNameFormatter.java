/*
 * Fills the {namespace}, {servicename} and {operationname} placeholders of a metric name with
 * values from three protected getters, and makes each value resource-safe through WSMUtils. The
 * base getters return fields that hold Unknown defaults. Unlike ANameFormatter, nothing is cached
 * in the InvocationData, so each call asks the getters again.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 * Web service naming formatter for JAXWS web services engine.
 *
 */
public class JAXWSNameFormatter implements INameFormatter, KConstants{

  protected final IAgent fAgent;

  /**
   * The base getters return these fields as they are, so a subclass can either set these protected
   * fields or override the getters.
   */
  protected String operationName = "UnknownOperationName";
  protected String serviceName = "UnknownService";
  protected String namespace = "UnknownNamespace";

  protected IModuleFeedbackChannel logger;

  protected IAgent getAgent(){

     return fAgent;
   }

  public JAXWSNameFormatter(IAgent agent){
    fAgent = agent;

    logger = fAgent.IAgent_getModuleFeedback();
  }

  protected String getOperationName(InvocationData data){
    return operationName;
  }

  protected String getServiceName(InvocationData data){
     return serviceName;
  }

  protected String getNamespace(InvocationData data){
     return namespace;
  }

  /**
   * A null name is returned unchanged. Placeholders are handled in the fixed order namespace,
   * service name, operation name, and each getter is called only when its placeholder is present.
   */
  public String INameFormatter_format(String name, InvocationData data){

     // These defaults stay in place for any placeholder the name lacks, so the debug line below
     // reports them.
     String currNamespace = "UnknownNamespace";
     String currServiceName = "UnknownService";
     String currOperationName = "UnknownOperationName";

     if(name != null){

           if (name.indexOf("{namespace}", 0) >= 0){

              // A null namespace falls back to the service name, not to a fixed default.
              currNamespace = getNamespace(data);
              
              if ((currNamespace == null) ){
                 currNamespace = getServiceName(data);
              }


              currNamespace = WSMUtils.formatToBeResourceSafe(currNamespace);
              name = StringUtils.replace(name, "{namespace}", currNamespace);
           }

           // substitute servicename group
           if (name.indexOf("{servicename}", 0) >= 0){

              currServiceName = getServiceName(data);

              if ((currServiceName == null) ){
                  currServiceName = "UnknownService";
              }             

              currServiceName = WSMUtils.formatToBeResourceSafe(currServiceName);
              name = StringUtils.replace(name, "{servicename}", currServiceName);
           }

           // subsititute operationname group
           if (name.indexOf("{operationname}", 0) >= 0){

              currOperationName = getOperationName(data);

              if ((currOperationName == null) ){
                   // we can't determine operation name, return default
                 currOperationName = "UnknownOperationName";
              }
              currOperationName = WSMUtils.formatToBeResourceSafe(currOperationName);
              name = StringUtils.replace(name, "{operationname}", currOperationName);
           }

          // The guard keeps the log string from being built when debug output is off.
          if(logger.isDebugEnabled()){
            logger.debug("[" + JAXWSNameFormatter.class.getSimpleName() +
               "] namespace=" + currNamespace + 
               " operationName=" + currOperationName +
               " serviceName=" + currServiceName);
          }
     }

    return name;
  }
}
