package com.dorratra.util.event;

/**
 * Defines a small set of cooperatively assigned event IDs.
 */
public class KEventConstants
{
	/**
	 * IDs run from 1002 through 1010 and are assigned cooperatively. A new event needs an unused
	 * value, and existing values must not change, because senders and listeners agree only on the
	 * number.
	 */
	public static final int kContainerRewindComplete = 1002;
	public static final int kGizmoAvailable = 1003;
	public static final int kGizmoDisappeared = 1004;

	// Updated when the gizmo object changes form, as when a Constructable
	// gizmo goes into or comes out of draft attribute mode.
	public static final int kGizmoStateChanged = 1005;

	// Updated when the gizmo objects it's entire contents get reset, but
	// the gizmo's object ref remains unchanged.
	public static final int kGizmoReset = 1006;

	// Rewind complete for a gizmo.
	public static final int kGizmoRewindComplete = 1007;

	/** This gizmo is in a dead container. */
	public static final int kServerGone = 1008;

	// On remote servers, TBStExtras_ConstructionModeGizmo uses this to communicate
	// that an active pragma change (as in force all starters to stop) has been received
	// A reply with the new state should be sent.
	public static final int kConstructEffectiveActivationChanged = 1009;

	// On remote servers, TBStExtras_ConstructionModeGizmo uses this to communicate
	// that a change to the user ID viewpoint has been received.
	// A reply with the new state should be sent.
	public static final int kConstructEditableStateChanged = 1010;
}
