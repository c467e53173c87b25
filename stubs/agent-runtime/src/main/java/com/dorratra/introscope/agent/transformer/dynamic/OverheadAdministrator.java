// Stand-in for the agent runtime's instrumentation overhead administrator (the runtime is not in this
// code): it keeps the instrumentation mode and tells its subscribers when it changes. It does not
// re-instrument classes.
package com.dorratra.introscope.agent.transformer.dynamic;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OverheadAdministrator {

	public static Integer OVERHEAD_MODE_CHANGE_FREQUENCY_LIMIT_IN_MIN = 30;

	private static volatile OverheadMode mode = OverheadMode.DEFAULT;

	private static final List<IOverheadListener> subscribers = new CopyOnWriteArrayList<IOverheadListener>();

	public static void registerOverheadControlSubscriber(IOverheadListener listener) {
		subscribers.add(listener);
	}

	public static OverheadMode getOverheadMode() {
		return mode;
	}

	/** Returns true when the mode changed; then each subscriber is told when notify is true. */
	public static boolean setOverheadMode(OverheadMode newMode, IModuleFeedbackChannel feedback, boolean notify) {
		if (newMode == mode) {
			return false;
		}
		feedback.info("Instrumentation overhead mode changed from " + mode + " to " + newMode);
		mode = newMode;
		if (notify) {
			for (IOverheadListener l : subscribers) {
				l.setOverheadMode(newMode);
			}
		}
		return true;
	}
}
