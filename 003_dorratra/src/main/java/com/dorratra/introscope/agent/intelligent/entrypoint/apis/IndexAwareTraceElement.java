package com.dorratra.introscope.agent.intelligent.entrypoint.apis;

/**
 * A frame of a recorded stack trace together with its position in that trace: index 0 is the
 * innermost frame, and the size is the length of the trace the frame belongs to.
 */
public interface IndexAwareTraceElement {

    String getClassName();

    String getMethodName();

    boolean isNativeMethod();

    /**
     * With getSizeOfMyStackTrace this gives relative depth: index 5 of size 20 is 25% from the
     * innermost end.
     */
    int getIndex();

    int getSizeOfMyStackTrace();

    StackTraceElement getStackTraceElement();
}
