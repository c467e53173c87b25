package com.dorratra.diagnos.personality.java.tracer;

import com.dorratra.diagnos.cmp.classfile.DGClassModificationException;
import com.dorratra.diagnos.cmp.tracer.DGAggregateMethodTracer;
import com.dorratra.diagnos.cmp.tracer.KDiagnosExtensionIntelligentTracerConstants;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.util.classfile.java.ClassName;

public class DGIntelligentInstrumentationStreamConstructorMethodTracerInstance extends DGIntelligentInstrumentationStreamMethodTracerInstance {
    
    /**
     * Stores the index for "this" in your local variables index table.
     */
    private int fLocalThisStorage;

    /**
     * Stores the index for a constant pool item inside your class, a reference to a tracer's "setInvocationObject" method.
     */
    private int fSetInvocationObjectCPI;

    /**
     * The constructor for the constructor variant of this tracer instance.
     * @param tracer - a representation of your aggregate method tracer to be instrumented
     * @param method - a representation of the method this tracer instance will be instrumenting
     * @param initializationClass - the class through which the tracer is loaded
     * @throws DGClassModificationException - if the tracer instance cannot be set up
     */
    public DGIntelligentInstrumentationStreamConstructorMethodTracerInstance(DGAggregateMethodTracer tracer,
                                                        DGMethod method, ClassName initializationClass)
    throws DGClassModificationException {
        super(tracer, method, initializationClass);
    }

    /**
     * Initialize any add any class members for method scope BEFORE mutation.
     * @throws DGClassModificationException - any unexpected invariant failure
     */
    @Override
    protected void initialize() throws DGClassModificationException {
        super.initialize();
        // Reserves a new local slot for "this" on top of whatever the superclass's initialize
        // allocated, so super.initialize must run first.
        fLocalThisStorage = getMethod().getCode().addLocal();
        // The constant pool entry is reused if it already exists, so repeated initialization does
        // not grow the pool.
        fSetInvocationObjectCPI = getMethod().getConstantPool()
                  .addInterfaceMethodReferenceIfNecessary(KDiagnosExtensionIntelligentTracerConstants.kTracerInterfaceName, 
                                                          KDiagnosExtensionIntelligentTracerConstants.kTracerSetInvocationObjectName, 
                                                          KDiagnosExtensionIntelligentTracerConstants.kTracerSetInvocationObjectDescriptor);
    }
    
    /**
     * Used as part of initialization for each aggregate tracer when calling an initialize bootstrap method in Agent Shim.
     * @return The descriptor of the desired aggregate constructor loadtime instrumentation method
     */
    @Override
    protected String getLoaderDescriptor() {
        // Constructors use the full aggregate loader descriptor in place of the minimum one the
        // superclass returns, to match isMinimum returning false.
        return KDiagnosExtensionIntelligentTracerConstants.kAggregateTracerLoaderDescriptor;
    }

    /**
     * Accessor for a cached index to your actual type's local variables index for storage of "this"
     * @return The local variable index holding "this"
     */
    protected int getLocalThisStorage() {
        return fLocalThisStorage;
    }

    /**
     * Accessor for a cached constant pool item index for a reference to a tracer's "setInvocationObject" method
     * @return The index for your this method's symbol
     */
    protected int getSetInvocationObjectCPI() {
        return fSetInvocationObjectCPI;
    }

    /**
     * Indicates TO THIS CLASS that it is the constructor version
     */
    @Override
    protected boolean isMinimum() {
        // False selects the full loader path; the superclass returns true.
        return false;
    }
}
