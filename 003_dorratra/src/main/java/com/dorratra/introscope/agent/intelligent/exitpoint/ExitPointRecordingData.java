/*
 * Buffers stack traces captured for exit point detection. acceptTrace keeps a trace only while an
 * InvocationData sits on top of the VirtualStack, tagging it with that invocation id. harvest
 * drains the buffer into an array and clears the last captured trace.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint;

import com.dorratra.introscope.agent.blame.VirtualStack;
import com.dorratra.introscope.agent.intelligent.detection.RecordingData;
import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.WrappedStackTrace;
import com.dorratra.introscope.agent.trace.IStackElement;
import com.dorratra.introscope.agent.trace.InvocationData;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

public class ExitPointRecordingData extends RecordingData {
    /**
     * A concurrent queue, so recording threads can add traces without locking.
     */
    private final Queue<WrappedStackTrace> queue = new ConcurrentLinkedQueue<WrappedStackTrace>();
    private final AtomicReference<StackTraceElement[]> lastCapturedTrace = new AtomicReference<StackTraceElement[]>();

    /**
     * Returns null, not an empty array, when nothing was queued. Callers must check for null.
     */
    public WrappedStackTrace[] harvest() {
        WrappedStackTrace[] array = null;
        if (!queue.isEmpty()) {
            array = queue.toArray(new WrappedStackTrace[queue.size()]);
            queue.clear();
        }
        lastCapturedTrace.set(null);
        return array;
    }

    public int getStorageSize() {
        return queue.size();
    }

    @Override
    public boolean acceptTrace(StackTraceElement[] trace) {
        IStackElement element = VirtualStack.peek();
        // Any other top element rejects the trace, so it is neither queued nor remembered as the
        // last trace.
        if (!((Object) element instanceof InvocationData)) return false;
        this.lastCapturedTrace.set(trace);
        return queue.add(new WrappedStackTrace(((InvocationData) (Object) element).getInvocationId(), trace));
    }

    @Override
    public StackTraceElement[] getTrace() {
        return lastCapturedTrace.get();
    }

}
