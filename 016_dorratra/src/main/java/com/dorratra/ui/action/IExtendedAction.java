/*
 * Defines a Swing Action that can also be undone and redone, reports a type code and whether its
 * last trigger was cancelled, and can take part in producer and consumer pairs: a producer yields
 * a product of type P and a consumer accepts a consumable of type C. The interface also covers
 * renaming, icons, tear-down, cloning and a Swing-thread flag.
 */
package com.dorratra.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public interface IExtendedAction <C,P> extends Action, Cloneable {
	/**
	 * Type codes returned by IExtendedAction_getActionType; MultiplexedExtendedAction combines
	 * them, with destructive (2) taking precedence over two-way (1), and two-way over one-way (0).
	 */
	public static final int kOneWayExtendedAction = 0;
	public static final int kTwoWayExtendedAction = 1;
	public static final int kDestructiveExtendedAction = 2;
	public static final int kUndoableEditExtendedAction = 3;
	public static final String kActionTypePropertyName = "ActionType";
	public static final String kConsumerPropertyName = "Consumer";
	public static final String kProducerPropertyName = "Producer";
	
	public void IExtendedAction_triggerAction(ActionEvent actionEvent) throws ExtendedActionException;
	public void IExtendedAction_undoAction() throws ExtendedActionException ;
	public void IExtendedAction_redoAction() throws ExtendedActionException;

	public int IExtendedAction_getActionType();

	public boolean IExtendedAction_wasCancelled();
	
	
	
	public boolean IExtendedAction_isProducer();
	
	public P IExtendedAction_getProduct() throws ExtendedActionException;

	public boolean IExtendedAction_isConsumer();
	
	public void IExtendedAction_setConsumable(C consumableToSet) throws ExtendedActionException;
	
	public String IExtendedAction_getName();
	public void IExtendedAction_setName(String newName);

	public Icon IExtendedAction_getIcon();
	public void IExtendedAction_setIcon(Icon newIcon);
	
	public void IExtendedAction_tearDown();
	
	/**
	 * Declared public so that wrappers and multiplexers can copy actions;
	 * LinkedExtendedActionWrapper refuses by throwing.
	 */
	public Object clone() throws CloneNotSupportedException;
	
	/**
	 * Whether this action claims to require the Swing thread.
	 */
	public boolean isSwingThreadRequired();
}
