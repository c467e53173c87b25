// Stand-in for the agent runtime's instrumentation overhead modes (the runtime is not in this code).
package com.dorratra.introscope.agent.transformer.dynamic;

import java.util.Collection;
import java.util.Collections;

public enum OverheadMode {
	DEFAULT, LOW_WITH_ONLY_FRONTEND_BACKEND, ABSOLUTE_LOW;

	private final OverheadSettings settings = new OverheadSettings();

	public OverheadSettings getOverheadSettings() {
		return settings;
	}

	/** What a mode forces on; the stand-in forces nothing. */
	public static class OverheadSettings {
		public Collection<String> getForceOnList() {
			return Collections.emptyList();
		}
	}
}
