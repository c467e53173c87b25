// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.blame;

import com.dorratra.introscope.agent.trace.IStackElement;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.cas.ITransactionElement;

/**
 * The runtime's per-thread view of the invocation stack and of the transaction the thread is in. The
 * runtime's transaction tracers open a transaction with TransactionCache.setStartTransactionElement.
 */
public class VirtualStack {

    private static final ThreadLocal<TransactionCache> sCache = ThreadLocal.withInitial(TransactionCache::new);

    /** The invocation on top of the thread's stack, or null. */
    public static IStackElement peek() {
        return InvocationData.getCurrentInvocationData();
    }

    public static TransactionCache getTransactionCache() {
        return sCache.get();
    }

    /** The thread's transaction: its start element, entry point, frontend and backend. */
    public static class TransactionCache {

        private ITransactionElement fStartTransactionElement;
        private IStackElement fRoot;
        private String fFrontend;
        private String fBackend;
        private String fEntryPoint;

        public ITransactionElement getStartTransactionElement() {
            return fStartTransactionElement;
        }

        /** The runtime's side: a transaction starts (element and root) or ends (nulls). */
        public void setStartTransactionElement(ITransactionElement element, IStackElement root) {
            fStartTransactionElement = element;
            fRoot = root;
        }

        public IStackElement getRoot() {
            return fRoot;
        }

        public String getFrontend() {
            return fFrontend;
        }

        public String getBackend() {
            return fBackend;
        }

        public String getEntryPoint() {
            return fEntryPoint;
        }
    }
}
