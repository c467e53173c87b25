/*
 * Names a call on a workshop control. The operation is the getName result of the first parameter.
 * The service is the control's end point; if that is null or the call throws, the service control
 * HTTP URL is tried, then the JMS URL. Each failed attempt is reported separately through
 * handleError, and the chosen value goes through formatURLToBeResourceSafe before the placeholder
 * check.
 */
package com.dorratra.powerpack.webservices.formatter.consumer;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.powerpack.webservices.ANameFormatter;
import com.dorratra.powerpack.webservices.WSMUtils;

public class WorkshopControlFormatter extends ANameFormatter
{

	public WorkshopControlFormatter(IAgent theAgent)
	{
		super(theAgent);
	}

	public String getOperation(InvocationData invoData)
	{
		String name = null;
		Object method = invoData.getInvocationParameterAsObject(0); 
		try
		{
			name = (String) WSMUtils.invokeMethodOnObject( method, "getName");
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Operation_Name", t);
		}
		return name != null ? name : "UnknownOperationName";
	}

	public String getServiceName(InvocationData invoData)
	{
		String name = null;
        Object stub = invoData.getInvocationObject();
		try
		{
		    // prefer the end point; fall back to the service control URLs below
            Object endpoint = WSMUtils.invokeMethodOnObject( stub, "getEndPoint");
            if (endpoint != null)
            {
                name = WSMUtils.toString(endpoint);
            }
		}
		catch (Throwable t)
		{
			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
		}
		// Runs both when the end point lookup returned null and when it threw, since name is still
		// null in either case.
		if (name == null)
		{
    		try
    		{
                Object endpoint = WSMUtils.invokeMethodOnObject(stub, "getServiceCtrlHttpUrl");
                // The JMS URL is asked for only when the HTTP URL call returns null; if the HTTP
                // call throws, control goes straight to the catch below and the JMS URL is not
                // tried.
                if (endpoint  == null)
                {
                    endpoint = WSMUtils.invokeMethodOnObject(stub, "getServiceCtrlJmsUrl"); 
                }
                if (endpoint != null)
                {
                   name = WSMUtils.toString(endpoint);
                }
               
    		}
    		catch (Throwable t)
    		{
    			WSMUtils.handleError(getAgent(), "WebServices_Error_Determining_Service_Name", t);
    		}	
		}

		
		name = WSMUtils.formatURLToBeResourceSafe(name);
		return name != null ? name : "UnknownService";
	}

}
