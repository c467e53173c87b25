package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.metricgrouping.WebservicesGroupPropertyHandler;
import com.dorratra.util.StringUtils;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Abstract superclass for web service naming formatters.
 * Implements methods that can be shared by different web services engine implementations.
 */
public abstract class ANameFormatter implements IWSNameFormatter, KConstants {

  private final IAgent fAgent;

  /**
   * One handler is shared by every formatter instance. It is created and registered as a
   * configuration listener once, by the first constructor to get past compareAndSet.
   */
  private static final AtomicReference<WebservicesGroupPropertyHandler> webservicesGroupPropertyHandlerHolder =
      new AtomicReference<WebservicesGroupPropertyHandler>();

  public ANameFormatter(IAgent agent){
    fAgent = agent;
    // This runs before any format call, so the shared handler is already set when
    // INameFormatter_format reads it.
    setupWSNamespaceGroupingSettings(fAgent);
  }

   /**
     * For each web service engine specific service name extractor, there should be an implementation of this method.
     * If service name cannot be extracted - this method should return 'UnknownService'
     *
     * @param  data  invocation data
     * @return       web service call service name
     */
    @Override
    public String getServiceName(InvocationData data){
        return "UnknownService";
    }

  /**
   * Delegates to WSMUtils.setClassLoader for the given class loader
   * @param cl class loader with access to a class with the specified name
   * @param agent IAgent instance
   * @return the class loader returned by WSMUtils.setClassLoader
   * @see com.dorratra.powerpack.webservices.WSMUtils#setClassLoader
   */
   public ClassLoader setClassLoader(ClassLoader cl, IAgent agent) {
      WSMUtils.getLogger().debug("anameformatter.setClassLoader()");
      return WSMUtils.setClassLoader(cl, agent);
   }

  /**
   * Extracts class from investigated object. We assume
   * each traced object is processed in it's own thread,
   * so no need here to worry about concurency conflicts
   * @throws java.lang.ClassNotFoundException
   */
  protected Class getClassFromInvocationObjectLoader(String className, InvocationData data) throws ClassNotFoundException {
    // use the InvocationData get/put concept to store the class we are interested in
    // so the class loader is not asked each time
    Class clazz = (Class)data.get(className);
    // The resolved class is cached in the InvocationData under its own name, so each invocation
    // asks the class loader at most once per class name.
    if (clazz == null){  // if class is not found, we need to find it and cache it 

        String classNameString = data.getInvocationObject().getClass().getName();
        ClassLoader cl =  data.getInvocationObject().getClass().getClassLoader();
        // When the traced object is one of our own classes, its loader is swapped for its parent.
        // The lookup then starts one level above our loader.
        if(classNameString.indexOf("com.dorratra") >= 0 ){
            cl = cl.getParent(); // use the parent loader for our own classes
        }
        WSMUtils.getLogger().debug("anameformatter.getClassFromInvocationObjectLoader(): " + data.getInvocationObject().getClass().getName());
        ClassLoader classLoader = setClassLoader(cl,getAgent());
      // When no loader is available, null is returned and nothing is cached, so the next call
      // tries again.
      if(classLoader != null){
        clazz = classLoader.loadClass(className);
        data.put(className, clazz);
      }else{
        WSMUtils.getLogger().error("anameformatter, wsdmclassloader is null");
      }
    }
    return clazz;
  }


  protected IAgent getAgent() {
    return fAgent;
  }


 /**
   * Returns formatted metric name
   *
   * @param name Metric name
   * @param data InvocationData data
   */
  public String INameFormatter_format(String name, InvocationData data){

     String namespace = null;
     String operationName = null;

     if(name != null){

           // substitute namespace group
           if (name.indexOf("{namespace}", 0) >= 0){
               namespace = (String)data.get( "com.dorratra.powerpack.webservices.trace.NamespaceKey" );
               // so far , previous filters never found namespace, try to resolve using this filter
               if (namespace == null || namespace.equals("UnknownService")){
                  namespace = getNamespace(data);
                  // A null from getNamespace falls back to "UnknownService", not to a
                  // namespace-specific placeholder.
                  if ((namespace == null) ){
                     // we can't determine namespace, return default
                     namespace = "UnknownService";
                  }
               }
        
               namespace = WSMUtils.formatToBeResourceSafe(namespace);
               // The cleaned value, before normalization, is stored back in the data. Later
               // formatters on the same invocation reuse it instead of resolving it again.
               data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespace);

               namespace = webservicesGroupPropertyHandlerHolder.get().getNormalizedPath(namespace);

               // Only the namespace and service name go through the group handler's path
               // normalization. The operation name is inserted without it.
               name = StringUtils.replace(name, "{namespace}", namespace);
           }

           // substitute servicename group
           if (name.indexOf("{servicename}", 0) >= 0){
               namespace = (String)data.get( "com.dorratra.powerpack.webservices.trace.ServiceNameKey" );
               // so far , previous filters never found service name, try to resolve using this filter
               if (namespace == null || namespace.equals("UnknownService")){
                   namespace = getServiceName(data);
                  // The service name is held in the variable named namespace. The steps mirror the
                  // namespace block and write to the ServiceNameKey slot.
                  if ((namespace == null) ){
                     // we can't determine service name, return default
                     namespace = "UnknownService";
                  }
               }

               namespace = WSMUtils.formatToBeResourceSafe(namespace);
               data.put("com.dorratra.powerpack.webservices.trace.ServiceNameKey", namespace);

               namespace = webservicesGroupPropertyHandlerHolder.get().getNormalizedPath(namespace);

               name = StringUtils.replace(name, "{servicename}", namespace);
           }

           // subsititute operationname group
           if (name.indexOf("{operationname}", 0) >= 0){

               // The placeholder for an unresolved operation is "UnknownOperationName", so that
               // value, not "UnknownService", triggers a new lookup.
               operationName = (String)data.get( "com.dorratra.powerpack.webservices.trace.OperationNameKey" );
               // so far , previous filters never found operationname, try to resolve using this filter
               if (operationName == null || operationName.equals("UnknownOperationName")){
                   operationName = getOperationName(data);
                  if ((operationName == null) ){
                     // we can't determine operation name, return default
                     operationName = "UnknownOperationName";
                  }
               }
               operationName = WSMUtils.formatToBeResourceSafe(operationName);
               data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationName);

               name = StringUtils.replace(name, "{operationname}", operationName);
           }
     }

    return name;

 }

  private static void setupWSNamespaceGroupingSettings(IAgent agent) {
        // The get() check skips building a handler once one exists. compareAndSet makes sure only
        // one thread's handler is installed and registered.
        if (webservicesGroupPropertyHandlerHolder.get() == null &&
                webservicesGroupPropertyHandlerHolder.compareAndSet(null, new WebservicesGroupPropertyHandler(agent))) {
            agent.IAgent_getConfigurationManager().registerListener(webservicesGroupPropertyHandlerHolder.get());
        }
    }
}
