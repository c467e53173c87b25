/*
 * Builds a trace name from values that a DynamicParamsProcessor extracts from the invocation,
 * driven by a {DynamicParams...} specification embedded in the name itself. INameFormatter_format
 * first reuses namespace and operation values already stored in InvocationData, for example by
 * PacketNameFormatter. Only when these are missing or Unknown does it parse the specification
 * through initialiseParams and read the resulting map through the no-argument getters. The found
 * values are joined with '|', spliced in place of the specification by removeFormatting, and
 * written back into data for later formatters. The parameter state is shared per instance and
 * guarded by synchronizing on this.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.nameformatter;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.INameFormatter;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.KConstants;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.util.HashMap;

public class WSFlexibleNameFormatter implements INameFormatter,KConstants{
	private final IAgent fAgent;
	
	public WSFlexibleNameFormatter(IAgent agent){
		fAgent = agent;
		
	}
	/**
	 * This data-based overload ignores its argument; the real lookups are the no-argument getters
	 * that read dynamicProperties.
	 */
	public String getServiceName(InvocationData data)
	{
		return "UnknownService";
	}
	
	public ClassLoader setClassLoader(ClassLoader cl, IAgent agent)
	{
		WSMUtils.getLogger().debug("WSFlexibleNameFormatter.setClassLoader()");
		return WSMUtils.setClassLoader(cl, agent);
	}
	
	protected Class getClassFromInvocationObjectLoader(
            String className,
            InvocationData data) 
        throws ClassNotFoundException
    {
        // Loaded classes are cached in data under their own name, so repeated calls on the same
        // invocation skip the class-loader lookup.
        Class clazz = (Class)data.get(className);
        
        if (clazz == null)
        {
            String classNameString = data.getInvocationObject().getClass().getName(); 

            ClassLoader cl = data.getInvocationObject().getClass().getClassLoader();
            
            // for classes of our own, use the parent class loader
            if (classNameString.indexOf("com.dorratra") >=0)  
            	cl = cl.getParent();
            
            WSMUtils.getLogger().debug("WSFlexibleNameFormatter.getClassFromInvocationObjectLoader(): " + 
            		data.getInvocationObject().getClass().getName());
            //we'll try to get our classloader here
            ClassLoader classLoader = setClassLoader(cl,getAgent());
            // When setClassLoader returns null nothing is cached and null is returned, so the next
            // call retries the lookup.
            if (classLoader != null) {
                clazz = classLoader.loadClass(className);
                data.put(className, clazz);
            } else {
            	WSMUtils.getLogger().error("WSFlexibleNameFormatter, wsdmclassloader is null");
            }
        }
        return clazz;
    }

	protected IAgent getAgent()
	{
		return fAgent;
	}
	
	/**
	 * Returns the text between the marker and the first '}' after it, e.g.
	 * 'a{DynamicParams(x,y)}b' gives '(x,y)'. A missing marker or brace throws, which makes
	 * INameFormatter_format log the error and return null.
	 */
	private final String getDynamicParamsString(String formattedName) throws Exception {

		String formattingName = null;
		// find starting position
		int startIndex = formattedName.indexOf("{DynamicParams");
		if (startIndex != -1){

			formattingName = formattedName.substring(startIndex);
			int finishIndex = formattingName.indexOf("}");
			if (finishIndex != -1) {
				formattingName = formattingName.substring("{DynamicParams".length(), finishIndex);
			} else{
				throw new Exception(
						"'}' is missing in trace param schema. ");
			}
		} else{
			throw new Exception(
					"'{DynamicParams' is missing in trace param schema. ");
		}
		return formattingName;
	}

	public final String getOperationName() throws Exception {
		String operationName = ""; 
		
		try {
			// A missing key or an unset map throws here; the exception is logged and the empty
			// default becomes UnknownOperationName.
			operationName = dynamicProperties.get("operationname").toString();
	
		} catch(Exception e) {
			WSMUtils.getLogger().error("WSFlexibleNameFormatter getOperationName exception " + WSMUtils.dumpStackTrace(e));
		}
		WSMUtils.getLogger().debug("WSFlexibleNameFormatter getOperationName operationName=" + operationName);
		
		return ((operationName == null) || operationName.trim().equals(""))
				? "UnknownOperationName" : operationName;
	}
	

	/**
	 * For instance 'svc?wsdl' is cut to 'svc'; a missing or blank value yields UnknownNamespace.
	 */
	public final String getNamespace() throws Exception {
		String namespace = "";
		
		try {
			
			namespace = dynamicProperties.get("namespace").toString();
			
			int questionMarkPos = namespace.indexOf('?');
			if (questionMarkPos != -1) {         // drop any query part, e.g. "?wsdl"
				namespace = namespace.substring(0, questionMarkPos); 
			}
			
		} catch(Exception e) {
			WSMUtils.getLogger().error("WSFlexibleNameFormatter getNamespace exception " + WSMUtils.dumpStackTrace(e));
		}
		
		WSMUtils.getLogger().debug("WSFlexibleNameFormatter getNamespace namespace=" + namespace);
		
		return ((namespace == null) || namespace.trim().equals("")) ? "UnknownNamespace"
				: namespace;
	}

	public final String getServiceName() throws Exception {
		String serviceName = "";
		
		try {
			
			// A missing key follows the same logged fallback as the other getters and ends in
			// UnknownService.
			serviceName = dynamicProperties.get("servicename").toString();
			
		} catch(Exception e) {
			WSMUtils.getLogger().error("WSFlexibleNameFormatter serviceName exception " + WSMUtils.dumpStackTrace(e));
		}
		WSMUtils.getLogger().debug("WSFlexibleNameFormatter getServiceName serviceName=" + serviceName);
		
		return ((serviceName == null) || serviceName.trim().equals("")) ? "UnknownService"
				: serviceName;
	}
	/**
	 * These fields are shared by every call on this instance: initialiseParams writes them and the
	 * getters read them, with callers holding the instance lock across both steps.
	 */
	private String dynamicParamSyntax = null;
	private HashMap dynamicProperties = null;
	private DynamicParamsProcessor paramsSchema = null;
	/**
	 * Parses the specification embedded in name, then stores the processor and the map it builds
	 * from data; this runs whenever the dynamicParamSyntax field is null.
	 */
	private final void initialiseParams(String name, InvocationData data)
	throws Exception {
	if (this.dynamicParamSyntax == null) {
		String dynamicParamSyntax = getDynamicParamsString(name);
		paramsSchema = DynamicParamsProcessor.getInstance(getAgent().IAgent_getModuleFeedback(), 
														  dynamicParamSyntax,
														  null);  
		dynamicProperties = paramsSchema.processDynamicParams(data);
		}
	}

	/**
	 * Replaces the {DynamicParams...} block, together with the one character before it, by
	 * formattedName and keeps what follows the closing brace. For example,
	 * 'A|B|{DynamicParams(x)}' with '|ns|op' gives 'A|B|ns|op'. Without the marker the name is
	 * unchanged; without the brace only the part before the dropped character remains.
	 */
	public final String removeFormatting(String name, String formattedName) {
		
		if (name != null){
			 // find starting position
			int index = name.indexOf("{DynamicParams");
			if (index != -1){
				
				String formattingName = name.substring(index);
				// Drops the character just before the marker, expected to be a separator; a marker
				// at index 0 leaves an empty leading part.
				name = name.substring(0, Math.max(index - 1, 0));
				 // find finishing position
				index = formattingName.indexOf("}");
				if (index != -1){
					String tailPart = formattingName.substring(index+1);
					name = name + formattedName + tailPart;
				} else{
					WSMUtils.getLogger().debug("WSFlexibleNameFormatter removeFormatting'}' is missing in trace param schema. ");
				}
			} else{
				WSMUtils.getLogger().debug("WSFlexibleNameFormatter removeFormatting'{DynamicParams' is missing in trace param schema. ");
			}
		}
		
		return name;
	}
	
	public String INameFormatter_format(String name, InvocationData data)
	{
		String	namespace = null;
		String  operationName = null;
		String formattedName = null;
		String formattedComponent = null;
			
		try
		{	
			WSMUtils.refreshLogLevels();	

		WSMUtils.getLogger().debug("WSFlexibleNameFormatter INameFormatter_format name=" + name);
		// format namespace
		if (name.indexOf("namespace", 0) >= 0) {
			WSMUtils.getLogger().debug("WSFlexibleNameFormatter INameFormatter_format name.indexOf(kNamespacePlaceholder, 0) >= 0");
				
			namespace = (String) data.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");
			// A value already in data is reused; only a missing or UnknownService entry triggers a
			// fresh extraction.
			if ((namespace == null) || (namespace.equals("UnknownService"))){
				// initialiseParams and the getter run under the same lock, so another thread
				// cannot replace dynamicProperties between them.
				synchronized (this) {
					initialiseParams(name, data);
					namespace = getNamespace();
				}
				if (namespace == null) {
					namespace = "UnknownService";
				}
			}
			namespace = WSMUtils.formatToBeResourceSafe(namespace);
			data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespace);			
		} else
		// format service name
		if (name.indexOf("servicename", 0) >= 0) {
			WSMUtils.getLogger().debug("WSFlexibleNameFormatter INameFormatter_format name.indexOf(kServiceNamePlaceholder, 0) >= 0");
				
			namespace = (String) data.get("com.dorratra.powerpack.webservices.trace.NamespaceKey");

			// This branch reads and writes the NamespaceKey entry as well, so the service name
			// fills the first segment of the composed name.
			if ((namespace == null) || (namespace.equals("UnknownService"))){
				synchronized (this) {
					initialiseParams(name, data);
					namespace = getServiceName();
				}
				if (namespace == null) {
					namespace = "UnknownService";
				}
			}
			namespace = WSMUtils.formatToBeResourceSafe(namespace);
			data.put("com.dorratra.powerpack.webservices.trace.NamespaceKey", namespace);
			
		}
					
		// The segment starts with '|' to stand in for the separator that removeFormatting drops,
		// e.g. '|orders', then '|orders|submit' once an operation is added.
		formattedComponent = "|" + namespace;
			
		// format operation name
		if (name.indexOf("operationname", 0) >= 0) {
			WSMUtils.getLogger().debug("WSFlexibleNameFormatter INameFormatter_format name.indexOf(kOperationNamePlaceholder, 0) >= 0");
				
			operationName = (String) data.get("com.dorratra.powerpack.webservices.trace.OperationNameKey");
			if  ((operationName == null) || (operationName.equals("UnknownOperationName"))){
				synchronized (this) {
					initialiseParams(name, data);
					operationName = getOperationName();
				}
				if (operationName == null) {
					operationName = "UnknownOperationName";	
				}
			}
			operationName = WSMUtils.formatToBeResourceSafe(operationName);
			// The resource-safe value is stored back so later formatters on the same invocation
			// reuse it instead of extracting it again.
			data.put("com.dorratra.powerpack.webservices.trace.OperationNameKey", operationName);
			
			formattedComponent += "|" + operationName;	
		}	
				
		// remove formatting symbols from name
		formattedName = removeFormatting(name, formattedComponent);
		WSMUtils.getLogger().debug("WSFlexibleNameFormatter INameFormatter_format formattedName =" + formattedName);
		} catch(Exception e) {
			WSMUtils.getLogger().error("WSFlexibleNameFormatter INameFormatter_format exception " + WSMUtils.dumpStackTrace(e));
		}		
		
		// formattedName stays null if anything above throws, including when name itself is null.
		return formattedName;
	}		
	
}
