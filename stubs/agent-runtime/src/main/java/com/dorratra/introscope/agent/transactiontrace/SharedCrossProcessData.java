// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.transactiontrace;

/** Data shared with the next cross-process call of a thread. */
public class SharedCrossProcessData {
    private static final java.util.List<ICrossProcessDataCallBack> sCallbacks = new java.util.concurrent.CopyOnWriteArrayList<ICrossProcessDataCallBack>();
    private final java.util.Map<String, String> fParamsIn = new java.util.HashMap<String, String>();
    private final java.util.Map<String, String> fParamsOut = new java.util.HashMap<String, String>();
    private boolean fNonBlocking;

    /** Called to add optional parameters to the data sent with a cross-process call. */
    public interface ICrossProcessDataCallBack {
        void prepareOptionalParameters(SharedCrossProcessData data);
    }

    public static void addCrossProcessDataCallback(ICrossProcessDataCallBack callback) { sCallbacks.add(callback); }
    /** A parameter received from the calling process. */
    public String getStringParamIn(String name) { return fParamsIn.get(name); }
    /** A parameter sent to the called process. */
    public void addParamOut(String name, String value) { fParamsOut.put(name, value); }

    public void markNextCrossProcessCallAsNonBlocking() { fNonBlocking = true; }
}
