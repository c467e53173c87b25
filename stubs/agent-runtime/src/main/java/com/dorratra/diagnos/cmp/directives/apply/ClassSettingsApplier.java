// Stand-in for the agent runtime's bytecode compiler: the counters and listener of the class that
// applies directive settings to classes. The stand-in applies no settings.
package com.dorratra.diagnos.cmp.directives.apply;

import com.dorratra.diagnos.cmp.directives.AnalysedClassesMapInitializer;
import com.dorratra.introscope.probebuilder.instrumentation.level.IInstrumentationChangeListener;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ClassSettingsApplier {

    public static final AtomicInteger fInstrumentedMethodsCount = new AtomicInteger(0);
    public static final AtomicInteger analysedMapSize = new AtomicInteger(0);
    public static final AtomicLong numClassesProcessed = new AtomicLong(0);
    public static volatile IInstrumentationChangeListener fInstrumentationChangeListener;
    private static volatile boolean sExceededMaxIntelligentInstrumentations;
    private static volatile boolean sLogIntelligentInstrumentation;

    public static int getTotalNumberOfAnalyzedMethods() {
        return AnalysedClassesMapInitializer.size();
    }

    public static void setExceededMaxIntelligentInstrumentations(boolean exceeded) {
        sExceededMaxIntelligentInstrumentations = exceeded;
    }

    public static void setInstrumentationChangeListener(IInstrumentationChangeListener listener) {
        fInstrumentationChangeListener = listener;
    }

    public static void setLogIntelligentInstrumentation() {
        sLogIntelligentInstrumentation = true;
    }
}
