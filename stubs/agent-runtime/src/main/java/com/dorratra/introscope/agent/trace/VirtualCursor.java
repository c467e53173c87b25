// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

/** The runtime's cursor on the thread's invocation stack. */
public class VirtualCursor {
    private final IStackElement fTop;

    public VirtualCursor(IStackElement top) { fTop = top; }
    public IStackElement getTopOfStack() { return fTop; }
}
