// Stand-in for the agent runtime's bytecode compiler: makes the mutations that insert tracer calls.
// Only the compiler calls tracer plugins with it; the stand-in does not instrument.
package com.dorratra.diagnos.cmp.mutate;

import com.dorratra.diagnos.cmp.classfile.DGClassModificationException;
import com.dorratra.diagnos.cmp.tracer.DGAggregateMethodTracer;
import com.dorratra.util.classfile.IClassName;
import com.dorratra.util.classfile.IModeledMethod;

public interface IMethodMutator {

    IMutation newCustomConstructorMethodTracerMutation(IModeledMethod method, DGAggregateMethodTracer tracer,
            IClassName tracerLoadingClass) throws DGClassModificationException;

    IMutation newCustomMethodTracerMutation(IModeledMethod method, DGAggregateMethodTracer tracer,
            IClassName tracerLoadingClass) throws DGClassModificationException;
}
