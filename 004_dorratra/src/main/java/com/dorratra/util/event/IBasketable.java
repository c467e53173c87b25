/*
 * Declares one keyed broadcaster held in a basket: it exposes its key and value, allocates events
 * by type, and adds or removes listeners, with one add variant that also rewinds.
 */
package com.dorratra.util.event;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 * A single type of same-event-type broadcaster in a basket.
 */
public interface IBasketable
{
	public Object IBasketable_getBasketableValue();
	public Object IBasketable_getBasketableKey();
	public AListenerEvent IBasketable_allocateEvent(int eventType);
	public void IBasketable_addBroadcastListener(ITrackableListener listener);
	public void IBasketable_addBroadcastListenerWithRewind(ITrackableListener listener);
	public void IBasketable_removeBroadcastListener(ITrackableListener listener);
	public IModuleFeedbackChannel IBasketable_getModuleFeedback();
}
