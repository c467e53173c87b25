/*
 * Declares a keyed collection of broadcasters with two key lookups, one throwing
 * BasketableNotFoundException, an all-values array, a size, an event pump, a feedback channel and
 * event allocation.
 */
package com.dorratra.util.event;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

/**
 * A collection of same-event-type broadcasters.
 */
public interface IBasket
{
	public Object IBasket_lookupValueFromKey(Object key);
	public Object IBasket_findValueFromKey(Object key) throws BasketableNotFoundException;
	public Object[] IBasket_getAllValuesArray(Object[] allocationSeed);
	public EventPump IBasket_getEventPump();
	public int getSize();
	public IModuleFeedbackChannel IBasket_getModuleFeedback();
	AListenerEvent IBasket_allocateBasketEvent(int eventType);
}
