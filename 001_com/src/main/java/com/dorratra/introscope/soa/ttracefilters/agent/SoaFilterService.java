package com.dorratra.introscope.soa.ttracefilters.agent;

import com.dorratra.introscope.agent.transactiontrace.ATransactionTraceFilterRegistrationService;
import com.dorratra.introscope.soa.ttracefilters.common.SoaTransactionTraceFilter;

/**
 * This service is used to register new transaction trace filters.
 */
public class SoaFilterService extends ATransactionTraceFilterRegistrationService
{

    /**
     * Retrieves filter types to be registered.
     * 
     * @return array of filter IDs to be registered.
     */
    public int[] getTransactionTraceFilterTypesToRegister()
    {
        // A fresh filter instance is created only to read its type ID, so the list always holds
        // exactly one entry.
        return new int[]
        {new SoaTransactionTraceFilter().ITransactionTraceFilter_getFilterType()};
    }

}
