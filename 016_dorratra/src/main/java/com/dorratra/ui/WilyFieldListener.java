package com.dorratra.ui;

import java.util.EventListener;

/**
 * This class represents a listener interface for fields and groups of fields.
 * By listening for changes on a field, listeners can set the states of
 * associated widgets.
 */
public interface WilyFieldListener extends EventListener
	{
	/**
	  * This is intended to be fired by some object to indicate that one of its fields has changed.
	  */
	public void fieldChanged();

	}
