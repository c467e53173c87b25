// Stand-in for the agent runtime's bytecode compiler: a compiler plugin that aggregates the tracers
// of a method into one call. Only the compiler drives it; the stand-in does not instrument.
package com.dorratra.diagnos.cmp.tracer;

import com.dorratra.diagnos.cmp.classfile.DGClassModificationException;
import com.dorratra.diagnos.cmp.mutate.IMethodMutator;
import com.dorratra.diagnos.cmp.mutate.IMutation;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.util.classfile.IClassName;
import com.dorratra.util.classfile.IModeledMethod;
import com.dorratra.util.classfile.java.ClassName;

import java.util.ArrayList;
import java.util.List;

public abstract class DGAggregateMethodTracer {

    private final List<MethodTracer> tracers = new ArrayList<MethodTracer>();

    public abstract IMutation newMutation(IMethodMutator mutator, IModeledMethod method) throws DGClassModificationException;

    protected abstract IClassName getTracerLoadingClass();

    public abstract IMutation getConstructorMethodTracerMutationInstance(DGAggregateMethodTracer tracer, DGMethod method,
            ClassName tracerLoadingClass);

    public abstract IMutation getMethodTracerMutationInstance(DGAggregateMethodTracer tracer, DGMethod method,
            ClassName tracerLoadingClass);

    public void addTracer(MethodTracer tracer) {
        tracers.add(tracer);
    }
}
