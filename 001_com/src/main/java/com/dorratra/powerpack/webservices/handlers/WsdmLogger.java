/*
 * Level checks always answer false and every output method has an empty body. As a result, guarded
 * debug blocks in the handlers never run and unguarded error calls are discarded.
 */
package com.dorratra.powerpack.webservices.handlers;

// Logger with all output disabled.
public class WsdmLogger 
{
       
	public Boolean isDebugLogging()
	{
		return false;
	}
	
	public Boolean isInfoLogging()
	{
		return false;
	}
	
   
    public void debug(String logMessage){}
	
	public void info(String logMessage){}
	
	public void warn(String logMessage){
	}
   
	public void error(String logMessage){
	}
}
