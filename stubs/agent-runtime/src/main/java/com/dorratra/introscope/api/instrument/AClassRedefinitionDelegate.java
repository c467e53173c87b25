// Stand-in for the agent runtime's class redefinition delegate: holds the Instrumentation the agent
// was started with (JavaAgent.premain) and redefines classes through it.
package com.dorratra.introscope.api.instrument;

import com.dorratra.introscope.agent.transformer.dynamic.IClassRedefinitionDelegate;

import java.lang.instrument.Instrumentation;

public abstract class AClassRedefinitionDelegate implements IClassRedefinitionDelegate {

    private final Instrumentation fInstrumentation;

    protected AClassRedefinitionDelegate(Instrumentation instrumentation) {
        fInstrumentation = instrumentation;
    }

    public Instrumentation getInstrumentation() {
        return fInstrumentation;
    }
}
