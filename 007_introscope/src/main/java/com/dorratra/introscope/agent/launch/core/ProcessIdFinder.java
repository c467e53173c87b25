package com.dorratra.introscope.agent.launch.core;

import java.lang.management.ManagementFactory;

/**
 * Finds the id of this process for the bootstrap log lines.
 */
public class ProcessIdFinder {

    /**
     * The pid, else the part before '@' of the runtime name, else the fallback; never throws.
     */
    public static String getProcessId(String fallback) {
        try {
            return String.valueOf(ProcessHandle.current().pid());
        } catch (Throwable t) {
            try {
                String name = ManagementFactory.getRuntimeMXBean().getName();
                int index = name.indexOf('@');
                // "1234@host" gives "1234"; a name without '@' or starting with it falls through
                // to the fallback.
                if (index > 0) {
                    return name.substring(0, index);
                }
            } catch (Throwable t2) {
            }
            return fallback;
        }
    }
}
