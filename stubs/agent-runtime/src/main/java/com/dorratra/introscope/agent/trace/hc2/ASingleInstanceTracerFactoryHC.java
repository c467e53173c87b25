// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.IStackElement;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.cas.ITransactionElement;
import com.dorratra.util.properties.AttributeListing;

/** Base of single-instance tracers that also take part in transactions (start, end, aborted end). */
public abstract class ASingleInstanceTracerFactoryHC extends ASingleInstanceTracerFactory {

    public ASingleInstanceTracerFactoryHC(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    public abstract void doOnStartTrace(int tracerIndex, IStackElement data, ITransactionElement element);

    public abstract void doOnEndTrace(int tracerIndex, IStackElement data, ITransactionElement element);

    protected abstract void doOnAbortedTransactionEndTrace(int tracerIndex, IStackElement data);
}
