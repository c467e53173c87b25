/*
 * Turns on intelligent instrumentation during agent setup, and does all its work in the
 * constructor. It first checks the deep instrumentation property. Only when that check passes does
 * it initialize the shared config, install the decider delegate and the change listener, and
 * register the stream tracer aggregator. The object keeps no state afterwards.
 */
package com.dorratra.introscope.probebuilder.extension.instrument.intelligent;

import com.dorratra.diagnos.cmp.directives.apply.ClassSettingsApplier;
import com.dorratra.diagnos.cmp.tracer.DGIntelligentInstrumentationStreamTracer;
import com.dorratra.diagnos.cmp.tracer.MethodTracerAggregatorPluginFactory;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationTransformer;
import com.dorratra.introscope.autoprobe.IAutoProbeConfig;
import com.dorratra.introscope.autoprobe.ICompilerLogger;
import com.dorratra.introscope.probebuilder.instrumentation.InstrumentationDeciderFactory;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationChangeListener;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationConfig;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationDeciderDelegate;

import java.lang.instrument.Instrumentation;

/**
 * Sets up intelligent instrumentation support when it is enabled in the
 * agent configuration.
 */
public class InstrumentIntelligently {

	/**
	 * Constructor.
	 */
	public InstrumentIntelligently (IAgent agent, IDynamicInstrumentationTransformer transformer, ICompilerLogger logger, IAutoProbeConfig configRepository, Instrumentation instrumentation) {

		// Returning here leaves the config, the decider delegate, the change listener and the
		// aggregator registry untouched.
		if (!isIntelligentInstrumentationEnabled(agent)) {
			return;
		}

		// Static registries are set here, so the change is global, not tied to this instance.
		configure(agent);

		MethodTracerAggregatorPluginFactory.addAggregator(
				"intelligentAggregator", 
				new DGIntelligentInstrumentationStreamTracer(logger.getCompilerLog()));
	}
	
	private void configure (IAgent iAgent) {
		// Initialize the configurable properties regarding
		// Intelligent Instrumentation
		IntelligentInstrumentationConfig.INSTANCE.init(iAgent);

		// set decider delegate for class settings applier
		// and register the custom change listener
		InstrumentationDeciderFactory.setDelegate(new IntelligentInstrumentationDeciderDelegate());
		
		// Any listener set earlier on ClassSettingsApplier is replaced.
		ClassSettingsApplier.setInstrumentationChangeListener(new IntelligentInstrumentationChangeListener());
	}
	
	private boolean isIntelligentInstrumentationEnabled(IAgent iAgent) {

		// Old-mode configuration overrides the property: with old mode on and the property true
		// (or absent, since it defaults to true), the property is written back as false, a warning
		// is issued and false is returned. Later readers of the property then also see it
		// disabled. Without old mode, the property's value is returned as is.
		boolean isOldMode = iAgent.IAgent_getComponentTracer().isAgentOldMode();
		boolean iiEnabled = iAgent.IAgent_getIndexedProperties().getBooleanProperty("introscope.agent.deep.instrumentation.enabled", true);
		if (isOldMode && iiEnabled) {
			iAgent.IAgent_getIndexedProperties().setBooleanProperty("introscope.agent.deep.instrumentation.enabled", false);
			iAgent.IAgent_getModuleFeedback().warn("Intelligent instrumentation is turned off due to use of old agent configuration.");
			iiEnabled = false;
		}
		return iiEnabled;
	}
}
