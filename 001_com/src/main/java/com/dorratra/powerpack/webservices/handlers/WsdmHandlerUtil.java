/*
 * Process-wide helper that records timing and fault data on a WsdmMessageContext and reads the
 * observation type from JAX-RPC handler configuration. A single instance is created lazily through
 * a holder class. The request and response observers stamp start and end times. spoolFault routes
 * a SOAP fault through the server or client path into a FaultInfo attached to the context. The
 * local host address is looked up once, at construction.
 */
package com.dorratra.powerpack.webservices.handlers;

import com.dorratra.powerpack.webservices.extension.wsdm71mmi.FaultInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import javax.xml.rpc.handler.HandlerInfo;

public class WsdmHandlerUtil 
{
    private static WsdmLogger log = new WsdmLogger();
    private static final String CONFIG_OBSERVATION_TYPE = "observationType";
    /**
     * The string forms match values in the handler configuration, and the int forms are what
     * contexts and handlers store.
     */
    public static final String sSERVER_OBSERVATION_TYPE = "1";
    public static final String sCLIENT_OBSERVATION_TYPE = "2";
    public static final int SERVER_OBSERVATION_TYPE = 1;
    public static final int CLIENT_OBSERVATION_TYPE = 2;
    
    //
    // Thread safe singleton creation.
    //
    private static class Holder
    {
        public static WsdmHandlerUtil myWsdmHandlerUtil = null;
        /**
         * Runs when Holder is first touched, which is the first getWsdmHandlerUtil call. Class
         * initialisation guarantees a single instance even when first calls are concurrent.
         */
        static 
        {
            myWsdmHandlerUtil =  new WsdmHandlerUtil();
        }
    }
        
	private String observerIp;
    private String localhostAdd;
	
	private static final String OBSERVATION_TYPE= "observationType";
	
    protected WsdmHandlerUtil()
    {
		//get our observer ipAddress
		try 
		{
			// Both fields receive the same address. On UnknownHostException the observer address
			// becomes empty and localhostAdd stays null.
			observerIp = InetAddress.getLocalHost().getHostAddress();
            localhostAdd = InetAddress.getLocalHost().getHostAddress();
		}catch(UnknownHostException uhe) 
		{
						observerIp = "";
		}
    }

    public static WsdmHandlerUtil getWsdmHandlerUtil()
    {
        WsdmHandlerUtil local =  Holder.myWsdmHandlerUtil;   
        return (local);
    }
	
	public String getObserverIp() {
		return observerIp;
	}

	/**
     * 
     * 
	 * To record the observation of a response.
	 *
	 *
	 * @param wsdmMessageContext a WsdmMessageContext.
     * @precondition wsdmMessageContext is not null.
	 */
	public  void observeResponse(WsdmMessageContext wsdmMessageContext) 
    {
		// The null check guards only the logging; setEndTime below still needs a non-null context.
		if( log.isDebugLogging() && wsdmMessageContext!=null)
		{	
			log.debug("observeResponse:operation name: " +
					wsdmMessageContext.getOperationName());
			log.debug("observeResponse:operation namespace: " +
					wsdmMessageContext.getOperationNameSpace());
		}
	    
		
		wsdmMessageContext.setEndTime(System.currentTimeMillis());
		
	    return;
			
	}

	/**
	 *
	 * To observe when request is coming.
	 * @param wsdmMessageContext a WsdmMessageContext.
	 * @precondition wsdmMessageContext is not null.
	 */
	public  void observeRequest(WsdmMessageContext wsdmMessageContext) 
	{
		if( log.isDebugLogging() && wsdmMessageContext!=null)
		{	
			log.debug("observeRequest:operation name: " +
					wsdmMessageContext.getOperationName());
			log.debug("observeRequest:operation namespace: " +
					wsdmMessageContext.getOperationNameSpace());
		}
		
		// record the start time of the call
		wsdmMessageContext.setStartTime(System.currentTimeMillis());

			    return;
	}

	/**
	 * Send fault info to the sendout spooler.
	 * 
	 * @param context a WsdmMessageContext.
	 * @param faultActor a String.
	 * @param faultCode a String.
	 * @param faultString a String.
	 * @param sarr a String[].
	 */
	public void spoolFault(WsdmMessageContext context, String faultActor, String faultCode, String faultString, String[] sarr){
		// Type 1 takes the server path and every other value takes the client path. Both paths end
		// in observeFault with a null fault node, so the recorded data is the same either way.
		if(context.getObservationType() == WsdmHandlerUtil.SERVER_OBSERVATION_TYPE){
			sendServerFault(context, faultActor, faultCode, faultString, null, sarr);
		} else {
			sendClientFault(context, faultActor, faultCode, faultString, null, sarr);
		}
	}
	
	private void sendServerFault(WsdmMessageContext context, String faultActor, String faultCode,
			String faultString, String faultNode, String[] sarr){
		observeFault(context, faultActor, faultCode, faultString, null, sarr);
	}

	private void sendClientFault(WsdmMessageContext context, String faultActor, String faultCode,
									String faultString, String faultNode, String[] sarr){
	
		observeFault(context, faultActor, faultCode, faultString, null, sarr);
	}
	
	
	
	private void observeFault(WsdmMessageContext context, String faultActor, String faultCode,
							String faultString, String faultNode, String[] sarr){
			 
		// record the end time of the failed call
		context.setEndTime(System.currentTimeMillis());	
		// The end time is stamped before the fault is built. The FaultInfo is marked as not a WSDM
		// fault and then set on the context.
		FaultInfo faultInfo = new FaultInfo();
		faultInfo.setFaultActor(faultActor);
		faultInfo.setFaultCode(faultCode);
		faultInfo.setFaultNode(faultNode);
		faultInfo.setFaultString(faultString);
		faultInfo.setFaultDetails(sarr);
		faultInfo.setWsdmfault(false);
		context.setFaultInfo(faultInfo);
	}

	
    
    
	public static int getObservationType(HandlerInfo config)
	{	
//		default
		int oType = WsdmHandlerUtil.SERVER_OBSERVATION_TYPE;
		//values other than client are treated as server
		Map map = config.getHandlerConfig();
        String observationType = null;
		// Example: 2 gives client, while 1 or any other non-empty text gives server. A null or
		// empty value keeps the server default without logging, and a missing key also gives
		// server but logs an error. The configuration map must not be null.
		if (map.containsKey(WsdmHandlerUtil.CONFIG_OBSERVATION_TYPE)) 
        {
            observationType = (String) map.get(WsdmHandlerUtil.CONFIG_OBSERVATION_TYPE);
			if ((observationType != null) && (!observationType.equals("")))
			{        
                if ((observationType != null) && (observationType.equals(WsdmHandlerUtil.sCLIENT_OBSERVATION_TYPE)))
                {
                    oType = WsdmHandlerUtil.CLIENT_OBSERVATION_TYPE;
                } 
                else
                {
                    oType = WsdmHandlerUtil.SERVER_OBSERVATION_TYPE;
                }
            }
		} 
        else 
        {
            //not found assume server.
        	log.error("observation type not determinable from handler configuration, server assumed");
		}

		return oType;
	}


}
