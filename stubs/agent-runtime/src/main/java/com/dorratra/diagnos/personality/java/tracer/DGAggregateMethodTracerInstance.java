// Stand-in for the agent runtime's bytecode compiler: the mutation that inserts an aggregate
// tracer's calls into one method. Only the compiler applies it; the stand-in does not instrument.
package com.dorratra.diagnos.personality.java.tracer;

import com.dorratra.diagnos.cmp.classfile.DGClassModificationException;
import com.dorratra.diagnos.cmp.mutate.IMutation;
import com.dorratra.diagnos.cmp.tracer.DGAggregateMethodTracer;
import com.dorratra.diagnos.personality.java.classfile.DGConstantPool;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.util.classfile.java.ClassName;

public abstract class DGAggregateMethodTracerInstance implements IMutation {

    private final DGAggregateMethodTracer tracer;
    private final DGMethod method;
    private final ClassName initializationClass;

    public DGAggregateMethodTracerInstance(DGAggregateMethodTracer tracer, DGMethod method, ClassName initializationClass)
            throws DGClassModificationException {
        this.tracer = tracer;
        this.method = method;
        this.initializationClass = initializationClass;
    }

    protected void initialize() throws DGClassModificationException {
    }

    protected DGConstantPool getConstantPool() {
        return method.getConstantPool();
    }

    protected DGMethod getMethod() {
        return method;
    }

    protected abstract String getLoaderName();

    protected abstract String getLoaderDescriptor();

    protected abstract int getHashcode(String probeClassName, String name, String descriptor, String parameter);

    protected abstract boolean isMinimum();
}
