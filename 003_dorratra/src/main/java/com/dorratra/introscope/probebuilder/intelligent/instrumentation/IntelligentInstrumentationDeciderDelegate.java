/*
 * Factory delegate that creates a new decider on every call, so callers never share lexer, parser
 * or decision-parameter state.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.introscope.probebuilder.instrumentation.IInstrumentationDecider;
import com.dorratra.introscope.probebuilder.instrumentation.IInstrumentationDeciderFactoryDelegate;

public class IntelligentInstrumentationDeciderDelegate implements
        IInstrumentationDeciderFactoryDelegate {

    public IInstrumentationDecider getDecider() {
        return new IntelligentInstrumentationDecider();
    }

}
