// Stand-in for the agent runtime's transformer administrator (the runtime is not in this code).
package com.dorratra.introscope.agent.transformer;

import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationTransformer;

public class TransformerAdministrator {

	private final IDynamicInstrumentationTransformer transformer;

	public TransformerAdministrator(IDynamicInstrumentationTransformer transformer) {
		this.transformer = transformer;
	}

	public IDynamicInstrumentationTransformer getDynamicInstrumentationTransformer() {
		return transformer;
	}
}
