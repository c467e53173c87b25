// Stand-in for the agent runtime's instrumentation helper (the runtime is not in this code).
package com.dorratra.introscope.agent.transformer.dynamic;

public abstract class AInstrumentationHelper {

	private static volatile boolean startedFromPremain;

	/** Called by the agent's start (premain) once it has created the agent. */
	public static void setAgentStartedFromPremain(boolean started) {
		startedFromPremain = started;
	}

	public static boolean isAgentStartedFromPremain() {
		return startedFromPremain;
	}
}
