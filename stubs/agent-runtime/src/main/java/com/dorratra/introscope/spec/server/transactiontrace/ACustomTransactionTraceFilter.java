// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.spec.server.transactiontrace;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import com.dorratra.util.text.IStringLocalizer;

/** A transaction-trace filter the server configures with parameters. */
public abstract class ACustomTransactionTraceFilter implements Serializable {
    private final Map fParameters;

    public ACustomTransactionTraceFilter() { this(new HashMap()); }
    public ACustomTransactionTraceFilter(Map parameters) { fParameters = parameters; }

    public Map getParameters() { return fParameters; }

    public abstract int ITransactionTraceFilter_getFilterType();
    public abstract String ITransactionTraceFilter_getLocalizedDescription(IStringLocalizer localizer);
    public abstract String ITransactionTraceFilter_getLocalizedStatusMessage(IStringLocalizer localizer);
    public abstract boolean ITransactionTraceFilter_passesFilter(TransactionComponentData data);

    public String ITransactionTraceFilter_getLocalizedStatusMessage(IStringLocalizer localizer, Locale locale) {
        return ITransactionTraceFilter_getLocalizedStatusMessage(localizer);
    }

    public boolean isHeadFilter() { return false; }
    public boolean shouldCollect(Map parameters) { return true; }
}
