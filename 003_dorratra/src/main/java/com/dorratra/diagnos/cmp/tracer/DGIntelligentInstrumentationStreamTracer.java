/*
 * Supplies the aggregate method tracer for intelligent-instrumentation streams. newMutation asks
 * the mutator for a constructor or ordinary tracer mutation, passing itself and the shim class
 * that loads the tracer. The two factory methods build the matching tracer instance, and if its
 * setup throws they log the exception and return null. An atomic flag keeps only the first tracer
 * ever added.
 */
package com.dorratra.diagnos.cmp.tracer;

import com.dorratra.diagnos.cmp.classfile.DGClassModificationException;
import com.dorratra.diagnos.cmp.log.ICompilerLog;
import com.dorratra.diagnos.cmp.mutate.IMethodMutator;
import com.dorratra.diagnos.cmp.mutate.IMutation;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.diagnos.personality.java.tracer.DGIntelligentInstrumentationStreamConstructorMethodTracerInstance;
import com.dorratra.diagnos.personality.java.tracer.DGIntelligentInstrumentationStreamMethodTracerInstance;
import com.dorratra.util.classfile.IClassName;
import com.dorratra.util.classfile.IModeledMethod;
import com.dorratra.util.classfile.InvalidClassNameException;
import com.dorratra.util.classfile.java.ClassName;

import java.util.concurrent.atomic.AtomicBoolean;

public class DGIntelligentInstrumentationStreamTracer extends DGAggregateMethodTracer {
	/**
	 * Set by the first successful addTracer call and never cleared, so the aggregate holds at most
	 * the first tracer added.
	 */
	private AtomicBoolean fAddedOnce;
	private ICompilerLog fLog;
	
	public DGIntelligentInstrumentationStreamTracer(ICompilerLog log) {
        fLog = log;
        fAddedOnce = new AtomicBoolean(false);
    }
	
	protected IClassName getTracerLoadingClass() {
		try {
			// If the name is rejected, null is returned and handed to the mutator as the loading
			// class.
			return ClassName.getClassName("com.dorratra.agent.main.IntelligentInstrumentationShim");
		} catch (InvalidClassNameException e) {
			return null;
		}
	}
	
	public IMutation newMutation(IMethodMutator mutator, IModeledMethod method) throws DGClassModificationException {
        // Instance constructors take the constructor variant, whose tracer instance also reserves
        // a local for this and a constant pool reference to setInvocationObject.
        if (method.isInstanceConstructor()) {
            return mutator.newCustomConstructorMethodTracerMutation(method, this, getTracerLoadingClass());
        } else {
            return mutator.newCustomMethodTracerMutation(method, this, getTracerLoadingClass());
        }
    }
	
	public IMutation getConstructorMethodTracerMutationInstance(DGAggregateMethodTracer dgTracer, DGMethod method, ClassName tracerLoadingClass) {
        try {
            return new DGIntelligentInstrumentationStreamConstructorMethodTracerInstance(dgTracer, method, tracerLoadingClass);
        } catch (DGClassModificationException e) {
            fLog.ICompilerLog_logException(e);
            return null;
        }
    }
	
	public IMutation getMethodTracerMutationInstance(DGAggregateMethodTracer dgTracer, DGMethod method, ClassName tracerLoadingClass) {
        try {
            return new DGIntelligentInstrumentationStreamMethodTracerInstance(dgTracer, method, tracerLoadingClass);
        } catch (DGClassModificationException e) {
            fLog.ICompilerLog_logException(e);
            return null;
        }
    }
	
	@Override
	public void addTracer(MethodTracer tracer) {
		boolean added = fAddedOnce.get();
		if (!added) {
			// compareAndSet fails only if another thread set the flag after the read. The
			// recursive call then reads true and drops this tracer, so at most one caller reaches
			// super.addTracer.
			if (!fAddedOnce.compareAndSet(added, true)) {
				addTracer(tracer);
			} else {
				super.addTracer(tracer);
			}
		}
	}
}
