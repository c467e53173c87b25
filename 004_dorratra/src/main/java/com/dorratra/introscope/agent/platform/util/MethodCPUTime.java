/*
 * Wraps two native CPU-time counters, one for the current thread and one for the process, and
 * returns 0 from either while the class-wide initialized flag is false. It also forwards error and
 * debug messages to the agent's module feedback and drops them when that forwarding fails.
 */
package com.dorratra.introscope.agent.platform.util;

import com.dorratra.introscope.agent.IAgent;

public class MethodCPUTime {
	protected static final String LIB_NAME_PREFIX = "libIntroscope_cpuTracer_";
	/**
	 * The flag is static, so one value covers every instance, and both getters check it before
	 * making any native call.
	 */
	private static boolean isInitialized=false;
	private IAgent iscopeAgent ;
	 
    
	public long getMethodCpuTimeConsumed(){
		long value = isInitialized() ? getThreadCpuTime() : 0; 
		return value;
	}
	
	public long getProcessCpuTimeConsumed(){
		return isInitialized() ? getProcessCpuTime() : 0;
	}
		
	private native long getThreadCpuTime();
	
	private native long getProcessCpuTime();
    
	public MethodCPUTime(){
	}
	
	public MethodCPUTime(final IAgent agent) {
       this.iscopeAgent = agent;
    }
	
	public boolean isInitialized(){
		return isInitialized;
	}
	
	protected void error(final String string, final Throwable throwable){
		try{
			// The no-arg constructor leaves the agent null; the resulting exception is caught
			// below and the message is dropped.
			iscopeAgent.IAgent_getModuleFeedback().error( string, throwable );
		} catch (final ThreadDeath t) {
            // ThreadDeath is rethrown so that stopping a thread still works, while every other
            // failure is ignored so logging never breaks the caller.
            throw t;
        } catch (final Throwable t) {
            // ignore other exceptions
        }		
	}
	
	protected void debug(final String string) {
        try {
            // Debug text is only passed on when the feedback reports debug output as enabled.
            if (iscopeAgent.IAgent_getModuleFeedback().isDebugEnabled()) {
                iscopeAgent.IAgent_getModuleFeedback().debug(string);
            }
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {/*ignore exception*/}
    }
		
}
