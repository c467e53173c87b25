// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.probebuilder.instrumentation;

/** Hands the compiler its instrumentation decider through the installed delegate. */
public class InstrumentationDeciderFactory {

    private static volatile IInstrumentationDeciderFactoryDelegate sDelegate;

    public static void setDelegate(IInstrumentationDeciderFactoryDelegate delegate) {
        sDelegate = delegate;
    }

    /** A decider, or null while no delegate is installed. */
    public static IInstrumentationDecider getDecider() {
        IInstrumentationDeciderFactoryDelegate delegate = sDelegate;
        return delegate == null ? null : delegate.getDecider();
    }
}
