package com.dorratra.introscope.agent.overhead.manager;

import java.util.List;

/**
 * Interface to eliminate dependency on overhead manager
 * 
 *
 */
public interface FeatureStateController {
	/**
	 * Implementer holds a reference to the ordered list of FeatureControl objects.
	 * This list of FeatureControl objects should be analyzed for variations in On or Off state.
	 * 
	 * When the On or Off state of a FeatureControl object needs to change as compared to the
	 * previous request, then the FeatureControlActions for that FeatureControl object should be 
	 * applied.
	 * 
	 * @param enabled - indication of whether a fix and lock or a full reset is being requested.
	 */
	public void updateStates(final List<FeatureControl> fFeatureControlList,final boolean enabled);	
}
