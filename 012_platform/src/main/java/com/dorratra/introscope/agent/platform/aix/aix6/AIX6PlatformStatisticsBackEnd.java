/*
 * Holds the native methods for thread CPU timing on AIX 6. The constructor calls
 * initializeCpuTracer right after the base constructor, so the tracer exists before
 * isThreadCpuTimeEnabled is first read.
 */
package com.dorratra.introscope.agent.platform.aix.aix6;

import com.dorratra.introscope.agent.platform.PlatformLibraryException;
import com.dorratra.introscope.agent.platform.aix.AIXPlatformStatisticsBackEnd;

public final class AIX6PlatformStatisticsBackEnd extends AIXPlatformStatisticsBackEnd
{
    public AIX6PlatformStatisticsBackEnd(String platformMonitorName) throws PlatformLibraryException {
    	super(platformMonitorName);
        //now call the native to set up the thread cpu tracer
        initializeCpuTracer();
        
    }
    
    public native int initializeCpuTracer();
    
    public native boolean isThreadCpuTimeEnabled();

    public native long getThreadCpuTime();
    
}
