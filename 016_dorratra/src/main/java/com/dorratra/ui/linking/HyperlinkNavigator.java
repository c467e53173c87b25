package com.dorratra.ui.linking;

import com.dorratra.ui.swing.WilyButtonComboBoxModel;
import com.dorratra.wilyassert.Assertion;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Overview of the hlperlinkNavigator classes and interfaces.
 * <p>
 * Hyperlink Navigator provide an easy means for the user to jump to user a
 * stack of objects in a navigation history.
 * </p>
 * <p>
 * There are two important concepts in using the hyperlink navigator.
 * <ul>
 * <li>{@link IHyperlinkNavigatorItem} is a class that represents identifying
 * information for a particular item represented on the navigation stack. For
 * example if the view contained columns of things, the class may represent row
 * 2 in column 2.
 * <li>{@link ILinkTarget} is the target that the hyperlink navigator uses for
 * navigation. The target needs to know how to perform the navigation operations
 * specified by the navigator.
 * 
 * @see HyperlinkActionMap
 */
public class HyperlinkNavigator
{
	//  fields to control back stack size
	private static final int kMaxBackwardStackSize = 80;
	/**
	 * The combo lists show at most this many of the most recent entries, while the back stack
	 * itself keeps up to kMaxBackwardStackSize.
	 */
	private static final int kMaxComboListSize = 9;

	//  foreward and backward stacks
	private HelpfulStack fBackwardStack = new HelpfulStack();
	/**
	 * fCurrentObject is kept off both stacks: the back stack holds older items, the forward stack
	 * newer ones, each with its nearest item on top.
	 */
	private HelpfulStack fForewardStack = new HelpfulStack();

	//  models for backward and foreward buttons
	private WilyButtonComboBoxModel fBackwardBCBModel = new HyperlinkBCBModel(fBackwardStack, fForewardStack);
	/**
	 * Each model is given its own stack first and the opposite stack second. The back button
	 * pushes onto forward, and the forward button pushes onto back.
	 */
	private WilyButtonComboBoxModel fForwardBCBModel = new HyperlinkBCBModel(fForewardStack, fBackwardStack);

	//	linkTarget that we send functional operations to
	private ILinkTarget fLinkTarget;

	//	by convention fCurrentObject is not on either stack
	private IHyperlinkNavigatorItem fCurrentObject;
	
	//for use by setCurrentHyperlinkNavigatorItem to know whether the call is originating from hyperlinking of not
	private boolean fIsCurrentlyNavigating;
	
	/**
	 *	Intercept pop/push/... operations to the backward stack and fire
	 *		change notifications.
	 */
	private class HelpfulStack extends Stack<IHyperlinkNavigatorItem>
	{
		//	UID
		private static final long serialVersionUID = -5495161209101867258L;

		//	member data
		EventListenerList fListenerList = new EventListenerList();
		
		public void addHelpfulStackListener(HelpfulStackListener l)
		{
			this.fListenerList.add(HelpfulStackListener.class, l);
		}
		public void removeHelpfulStackListener(HelpfulStackListener l)
		{
			this.fListenerList.remove(HelpfulStackListener.class, l);
		}
		/**
		 * Listeners run synchronously on the mutating thread, inside the stack's lock, while the
		 * navigator's lock is also held.
		 */
		protected void fireStackChanged()
		{
			Object[]	listeners = fListenerList.getListeners(HelpfulStackListener.class);
			for(int i=0; i< listeners.length; i++)
			{
				HelpfulStackListener	listener = (HelpfulStackListener)listeners[i];
				listener.stackChanged();
			}
		}
		@Override
		public synchronized void removeElementAt(int index)
		{
			super.removeElementAt(index);
			this.fireStackChanged();
		}
		@Override
		public synchronized IHyperlinkNavigatorItem remove(int index)
		{
			IHyperlinkNavigatorItem o = super.remove(index);
			this.fireStackChanged();
			return o;
		}
		@Override
		public synchronized boolean removeAll(Collection<?> c)
		{
			boolean b = super.removeAll(c);
			this.fireStackChanged();
			return b;
		}
		@Override
		public synchronized void removeAllElements()
		{
			super.removeAllElements();
			this.fireStackChanged();
		}
		@Override
		protected void removeRange(int fromIndex, int toIndex)
		{
			super.removeRange(fromIndex, toIndex);
			this.fireStackChanged();
		}
		@Override
		public synchronized boolean retainAll(Collection<?> c)
		{
			boolean b = super.retainAll(c);
			this.fireStackChanged();
			return b;
		}
		@Override
		public synchronized void setSize(int newSize)
		{
			super.setSize(newSize);
			this.fireStackChanged();
		}
		@Override
		public synchronized void addElement(IHyperlinkNavigatorItem item)
		{
			super.addElement(item);
			this.fireStackChanged();
		}
		@Override
		public synchronized boolean addAll(Collection<? extends IHyperlinkNavigatorItem> c)
		{
			boolean b = super.addAll(c);
			this.fireStackChanged();
			return b;
		}
		@Override
		public synchronized boolean addAll(int index, Collection<? extends IHyperlinkNavigatorItem> c)
		{
			boolean b = super.addAll(index, c);
			this.fireStackChanged();
			return b;
		}
		@Override
		public synchronized boolean add(IHyperlinkNavigatorItem o)
		{
			boolean b = super.add(o);
			this.fireStackChanged();
			return b;
		}
		@Override
		public synchronized void insertElementAt(IHyperlinkNavigatorItem obj, int index)
		{
			super.insertElementAt(obj, index);
			this.fireStackChanged();
		}
		@Override
		public synchronized IHyperlinkNavigatorItem set(int index, IHyperlinkNavigatorItem element)
		{
			IHyperlinkNavigatorItem o = super.set(index, element);
			this.fireStackChanged();
			return o;
		}
		@Override
		public synchronized void setElementAt(IHyperlinkNavigatorItem obj, int index)
		{
			super.setElementAt(obj, index);
			this.fireStackChanged();
		}
	}

	private interface HelpfulStackListener extends EventListener
	{
		/**
		 *	the helpful stack has changed in some way
		 */
		void stackChanged();
	}

	/**
	 * The navigator model points to the current object. It can return a button
	 * combo box model for the backward and forward buttons.
	 * 
	 * @param linkTarget
	 *            The linkTarget that the combo box models will use to navigate through
	 *            the key steps. It must be non null. Deeper in the implementation
	 *            it makes some assertions that the linkTarget is non null.
	 * @param backwardActionName
	 *            name of the backward action
	 * @param forewardActionName
	 *            name of the foreward action
	 */
	public HyperlinkNavigator(ILinkTarget linkTarget,
			 				  String backwardActionName, 
			 				  String forewardActionName)
	{
		Assertion.wilyAssert(linkTarget != null );
		
		this.fLinkTarget = linkTarget;
		// With a null current item, the first setCurrentHyperlinkNavigatorItem pushes nothing onto
		// the back stack.
		this.fCurrentObject = null;
	}

	/**
	 * @return Returns the currentObject.
	 */
	public synchronized IHyperlinkNavigatorItem getCurrentHyperlinkNavigatorItem()
	{
		return this.fCurrentObject;
	}

	/**
	 * <p>
	 * Sets the current hyperlink navigator item without updating history. This is useful for
	 * display changes that do not result from normal navigation actions, such as sort/filter
	 * criteria changes.
	 * 
	 * @param navigatorItem
	 *            The new current object
	 */
	public synchronized void replaceCurrentHyperlinkNavigatorItem(IHyperlinkNavigatorItem navigatorItem)
	{
		//  Make sure the stack doesn't get updated.
		if (this.fIsCurrentlyNavigating)
			return;
		this.fCurrentObject = null;
		// Clearing the current item first makes the setter skip the back-stack push. It still
		// empties the forward stack, and it does nothing while fIsCurrentlyNavigating is true.
		this.setCurrentHyperlinkNavigatorItem(navigatorItem);
	}

	/**
	 * @return Returns the isCurrentlyNavigating.
	 */
	public boolean isCurrentlyNavigating()
	{
		return fIsCurrentlyNavigating;
	}

	/**
	 * @param isCurrentlyNavigating The isCurrentlyNavigating to set.
	 */
	public void setCurrentlyNavigating(boolean isCurrentlyNavigating)
	{
		this.fIsCurrentlyNavigating = isCurrentlyNavigating;
	}

	/**
	 * Sets the new current Navigator Item if it is not being set
	 * by the hyperlink navigator.
	 * 
	 * @param navigatorItem
	 *            The navigator item for the currently selected item.
	 */
	public synchronized void setCurrentHyperlinkNavigatorItem(IHyperlinkNavigatorItem navigatorItem)
	{
		//If displaying one of the item retrieved by hyperlinkMap - no need to set curNavItem
		if (this.fIsCurrentlyNavigating)
			return;
		
		// The flag check comes first, so during back or forward navigation a null is accepted and
		// ignored instead of failing this assertion.
		Assertion.wilyAssert(navigatorItem != null);

		//  check for no change:
		if(this.fCurrentObject != null && this.fCurrentObject.equals(navigatorItem))
		{
			//  If we are not changing objects
			return;
		}
		
		if (this.fCurrentObject != null)
		{
			// Any new item, other than a repeat of the current one, moves the current item onto
			// the back stack and discards all forward history.
			this.fBackwardStack.push(this.fCurrentObject);
		}
		//	Reset the foreward stack
		this.fForewardStack.removeAllElements();
		
		//  Trim the stack
		this.trimStackIfNecessary();
		
		this.fCurrentObject = navigatorItem;
	}

	/**
     * Navigates the hyperlink to the provided {@link IHyperlinkNavigatorItem}
	 * and registers it in the history.
	 * 
	 * @param hyperlinkNavigatorItem
	 *            item to display
	 * @return true if the item was found ane could be displayed, otherwise
	 *         false
     * @see ILinkTarget#displayHyperlinkNavigatorItem(IHyperlinkNavigatorItem)
	 */
	public synchronized boolean gotoHyperlinkNavigatorItem(
		IHyperlinkNavigatorItem hyperlinkNavigatorItem)
	{
        // The target may hand back a different item than requested. That returned item is what
        // gets recorded, and null means nothing was displayed and history is unchanged.
        hyperlinkNavigatorItem = this.fLinkTarget.displayHyperlinkNavigatorItem(hyperlinkNavigatorItem);
        
		if (hyperlinkNavigatorItem != null)
	    {
			//If gotoHyperlinkNavigatorItem retrieved a valid item, set the curNavItem
	        this.setCurrentHyperlinkNavigatorItem(hyperlinkNavigatorItem);
	    }
	    if (hyperlinkNavigatorItem != null)
	    {
	    	return true;
	    }
	    return false;
	}
	
	/**
	 *	Reset the navigator
	 */
	public synchronized void reset ()
	{
		this.fBackwardStack.removeAllElements();
		this.fForewardStack.removeAllElements();
		this.fCurrentObject = null;
	}
	
	/**
	 * Returns true if the navigator is empty, i.e. both
	 * backward and forward lists and fCurrentObject is empty.
	 * @return true if the navigator is empty, false otherwise.
	 */
	public synchronized boolean isEmpty()
	{
		if ((this.fCurrentObject == null) && this.fBackwardStack.isEmpty() && this.fForewardStack.isEmpty())
			return true;
	
		return false;
	}
	/**
	 * @return Returns the backwardBCBModel.
	 */
	public WilyButtonComboBoxModel getBackwardBCBModel()
	{
		return this.fBackwardBCBModel;
	}

	/**
	 * @return Returns the forwardBCBModel.
	 */
	public WilyButtonComboBoxModel getForwardBCBModel()
	{
		return this.fForwardBCBModel;
	}

	private synchronized void doMainButtonAction(Stack<IHyperlinkNavigatorItem> buttonStack, Stack<IHyperlinkNavigatorItem> otherStack)
	{
		try
		{
			// While the flag is set, callbacks from the link target into
			// setCurrentHyperlinkNavigatorItem are ignored, so navigating does not rewrite
			// history. The finally block always clears it.
			this.fIsCurrentlyNavigating = true;
			
			IHyperlinkNavigatorItem item = (buttonStack.size() > 0 ? buttonStack.pop() : null);
			
			if (item != null && item.isValid())
			{
                item = this.fLinkTarget.displayHyperlinkNavigatorItem(item);
                if (item != null)
                {
                    // The current item moves to the opposite stack only if the target displayed
                    // something. An invalid or undisplayable popped item is dropped from history
                    // for good.
                    otherStack.push(this.fCurrentObject);
                    this.fCurrentObject = item;
                }
            }
			this.trimStackIfNecessary();
		}
		finally
		{
			this.fIsCurrentlyNavigating = false;
		}
	}

	private synchronized void doComboSelectionAction(
		IHyperlinkNavigatorItem item, 
		Stack<IHyperlinkNavigatorItem> buttonStack,
		Stack<IHyperlinkNavigatorItem> otherStack)
	{
		try
		{
			this.fIsCurrentlyNavigating = true;
			if (item == null || !item.isValid())
			{
				return;
			}
            item = this.fLinkTarget.displayHyperlinkNavigatorItem(item);
			if (item != null)
			{
				boolean bContinue = true;
				IHyperlinkNavigatorItem nextItem = null;
				// Items are popped and shifted one at a time until the selected item becomes
				// current. If it is never found, this stack is emptied completely onto the other
				// one. The item the target returned is used only for matching, not as the new
				// current item.
				while (bContinue)
				{
					try
					{
						nextItem = buttonStack.pop();
					}
					catch (EmptyStackException e)
					{
						nextItem = null;
					}
					if (nextItem != null)
					{
						otherStack.push(this.fCurrentObject);
						this.fCurrentObject = nextItem;
						if (nextItem.equals(item))
							bContinue = false;
					}
					else
					{
						bContinue = false;
					}
				}
			}
			this.trimStackIfNecessary();
		}
		finally
		{
			this.fIsCurrentlyNavigating = false;
		}
	}

	/**
	 *	Trim the stack as necessary
	 */
	protected void trimStackIfNecessary()
	{
		//  Just a sanity check for the max size
		assert this.fBackwardStack.size() <= kMaxBackwardStackSize+1 ;
		// Entries are removed from the bottom, so the oldest history is lost first. For example,
		// at size 81 one removal brings it back to 80.
		while(this.fBackwardStack.size() > kMaxBackwardStackSize)
		{
			this.fBackwardStack.removeElementAt(0);
		}
	}

	/**
	 * The implementation of the button combo box model interface. Returns a
	 * StackComboModel as it's combo box model, and the implementation calls the
	 * activation and selection methods of the linkTarget.
	 */
	private class HyperlinkBCBModel implements WilyButtonComboBoxModel
	{
		/**
		 * The stack this model represents for the button
		 */
		HelpfulStack fThisStack;

		/**
		 * The stack that the other button represents. If this button is the
		 * backward button then this is the forward stack or vice versa.
		 */
		HelpfulStack fOtherStack;

		/**
		 * The list of listeners that will be notified on changes to the enable
		 * state of the button.
		 */
		EventListenerList fListenerList;

		/**
		 * The combo box model that represents this stack's entries.
		 */
		StackComboModel fStackComboModel;

		/**
		 * Set for the state of the last Changed value. True if enabled, false
		 * otherwise. Used to make sure the firing listener logic works
		 * correctly.
		 */
		boolean fLastWasEnabled;

		/**
		 * Creates the button combo box model for a button that represents the
		 * other stack. If this model represents the forward button then the
		 * forwardStack is the thisStack and the backwardStack is the
		 * otherStack.
		 * 
		 * @param thisStack
		 *            this models stack
		 * @param otherStack
		 *            the other stack, that this model needs to change the state
		 *            of
		 */
		HyperlinkBCBModel(HelpfulStack thisStack, HelpfulStack otherStack)
		{
			this.fThisStack = thisStack;
			this.fOtherStack = otherStack;
			this.fListenerList = new EventListenerList();

			// The initial state is recorded so that only real empty and non-empty transitions fire
			// enabled events.
			this.fLastWasEnabled = (this.fThisStack.size() != 0);
			this.fThisStack.addHelpfulStackListener(new HelpfulStackListener()
			{
				public void stackChanged()
				{
					HyperlinkBCBModel.this.fireEnabledStateChangedIfNecessary();
				}
			});

			this.fStackComboModel = new StackComboModel(this.fThisStack);
		}

		/**
		 * Returns true if the thisStack has objects on it to push.
		 * 
		 * @return true if enabled.
		 */
		public boolean isEnabled()
		{
			if (this.fThisStack.size() != 0)
			{
				return true;
			}
			return false;
		}

		/**
		 * Associates the enabled state of the button with enableListener.
		 * 
		 * @param listener
		 *            the listener that the enable state is associated with.
		 */
		public void addEnabledChangeListener(PropertyChangeListener listener)
		{
			this.fListenerList.add(PropertyChangeListener.class, listener);
		}

		/**
		 * Dissassociates the enabled state of the button from enableListener.
		 * 
		 * @param listener
		 *            the listener that the enable state is associated with.
		 */
		public void removeEnabledChangeListener(PropertyChangeListener listener)
		{
			this.fListenerList.remove(PropertyChangeListener.class, listener);
		}

		/**
		 * some combo box model somehow has the ability to know when it is about
		 * to pop up. use this to remove something from the stack that doesn't
		 * make sense.
		 */
		public void aboutToPopupComboBox()
		{
			//  loop through the contents of the stack and make sure that they
			//  should be in the stack
			Iterator<IHyperlinkNavigatorItem> iterator = this.fThisStack.iterator();
			while(iterator.hasNext())
			{
				IHyperlinkNavigatorItem nextItem = iterator.next();
				if(!nextItem.isValid())
				{
					// Removing through the iterator uses the stack's own remove override, so each
					// dropped invalid item fires stackChanged.
					iterator.remove();
				}
			}
		}

		/**
		 * Fires the change listener if the state of this model has actually
		 * changed.
		 */
		private void fireEnabledStateChangedIfNecessary()
		{
			boolean currentEnabled = (this.fThisStack.size() != 0);
			if (currentEnabled != this.fLastWasEnabled)
			{
				this.fLastWasEnabled = currentEnabled;
				// The old value is always the inverse of the new one, because events fire only on
				// a change.
				this.fireEnabledStateChanged(new Boolean(!currentEnabled), new Boolean(currentEnabled));
			}
		}

		/**
		 * Notifies change listeners that the enabled state has changed.
		 * 
		 * @param oldValue
		 *            the old enable value
		 * @param newValue
		 *            the new enable value
		 */
		private void fireEnabledStateChanged(Object oldValue, Object newValue)
		{
			Object[]	listeners = this.fListenerList.getListeners(PropertyChangeListener.class);
			for (int i = 0; i < listeners.length; i++)
			{
				PropertyChangeListener listener = (PropertyChangeListener) listeners[i];
				listener.propertyChange(new PropertyChangeEvent(this, "enabled", oldValue, newValue)); //$NON-NLS-$1$
			}
		}

		/**
		 * The main button has been activated. Call linkTarget activation
		 * logic to perform hyperlink activation. The other button is enabled
		 * following this call.
		 */
		public void performDefaultAction()
		{
			HyperlinkNavigator.this.doMainButtonAction(this.fThisStack, this.fOtherStack);
		}

		/**
		 * An object from the combo box has been selected. This could be as a
		 * result of the user navigating the list, or the user using it to fill
		 * in the edit text of the combo box. Retrieve this object, then move
		 * objects from one stack to the other until this object is reached.
		 */
		public void performSelectionAction(Object selectedObject)
		{
			if (selectedObject != null)
			{
				IHyperlinkNavigatorItem navigatorItem = (IHyperlinkNavigatorItem) selectedObject;
				HyperlinkNavigator.this.doComboSelectionAction(navigatorItem, this.fThisStack, this.fOtherStack);
			}
		}

		/**
		 * The combo box model that represents this stack.
		 */
		public ComboBoxModel getComboBoxModel()
		{
			return this.fStackComboModel;
		}
	}

	/**
	 * Implementing a new stack model on the fly could be tedious. This may not
	 * look like a simple thing to be doing, but it is.
	 */
	private class StackComboModel implements ComboBoxModel
	{
		/**
		 * The stack that this model represents.
		 */
		Stack<IHyperlinkNavigatorItem> fStack;

		/**
		 * The size of the stack the last time a change occurred.
		 */
		int fLastSize;

		/**
		 * the currently selected item of the combo box.
		 */
		Object fSelectedItem;

		/**
		 * The listener list for this model.
		 */
		EventListenerList fListenerList = new EventListenerList();

		/**
		 * create a stack combo model from a stack. The model represents the
		 * stack as a new list that goes top to bottom.
		 * 
		 * @param theStack
		 *            The stack that the stack is based on.
		 */
		public StackComboModel(HelpfulStack theStack)
		{
			this.fStack = theStack;

			this.fLastSize = this.fStack.size();

			theStack.addHelpfulStackListener(new HelpfulStackListener()
			{
				public void stackChanged()
				{
					//	Determine if the stack went down, went up or changed
					//		fire the necessary events

					int		newSize = StackComboModel.this.fStack.size();
					// The size change is reported as a single removed or added range at the end of
					// the list. After that the whole list is reported as changed, since the view
					// is reversed and every index shifts.
					if(newSize < StackComboModel.this.fLastSize)
					{
						StackComboModel.this.fireIntervalRemoved(
							StackComboModel.this, 
							newSize, 
							StackComboModel.this.fLastSize - 1);
					}
					else if(newSize > StackComboModel.this.fLastSize)
					{
						StackComboModel.this.fireIntervalAdded(
							StackComboModel.this,
							StackComboModel.this.fLastSize,
							newSize - 1);
					}
					if(newSize > 0)
					{
						StackComboModel.this.fireContentsChanged(
							StackComboModel.this,
							0,
							newSize - 1);
					}
					StackComboModel.this.fLastSize = newSize;
				}
			});
		}

		/**
		 * the size of the stack
		 */
		public int getSize()
		{
			//  Only show the 9 most recent items
			return Math.min(this.fStack.size(), kMaxComboListSize);
		}

		/**
		 * return the element at the index in the reversed list.
		 */
		public Object getElementAt(int index)
		{
			// Index 0 is the top of the stack. For example, with size 5, index 0 maps to 4 and
			// index 4 maps to 0.
			int indexToReturn = this.fStack.size() - index - 1;
			return this.fStack.get(indexToReturn);
		}

		/**
		 * Notes the current selected element. Index is not mapped.
		 */
		public void setSelectedItem(Object anItem)
		{
			this.fSelectedItem = anItem;
		}

		/**
		 * Gets the item at last known selected index. It is up to the associated
		 * list to indicate the actual item selected.
		 */
		public Object getSelectedItem()
		{
			return this.fSelectedItem;
		}

		/**
		 * Add a data listener to listen to changes int the content of the
		 * stack.
		 */
		public void addListDataListener(ListDataListener listener)
		{
			this.fListenerList.add(ListDataListener.class, listener);
		}

		/**
		 * Remove data listeners.
		 */
		public void removeListDataListener(ListDataListener listener)
		{
			this.fListenerList.remove(ListDataListener.class, listener);
		}

		/**
		 * Handle firing the contents changed.
		 */
		protected void fireContentsChanged(Object source, int index0, int index1)
		{
			Object[]	listeners = this.fListenerList.getListeners(ListDataListener.class);

			ListDataEvent event = null;
			for (int i = 0; i < listeners.length; i++)
			{
				if (event == null)
					event = new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, index0, index1);
				ListDataListener listener = (ListDataListener) listeners[i];
				listener.contentsChanged(event);
			}
		}

		/**
		 * Handle firing the interval added.
		 */
		protected void fireIntervalAdded(Object source, int index0, int index1)
		{
			Object[]	listeners = this.fListenerList.getListeners(ListDataListener.class);

			ListDataEvent event = null;
			for (int i = 0; i < listeners.length; i++)
			{
				if (event == null)
					event = new ListDataEvent(source, ListDataEvent.INTERVAL_ADDED, index0, index1);
				ListDataListener listener = (ListDataListener) listeners[i];
				listener.intervalAdded(event);
			}
		}

		/**
		 * Handle firing the interval Removed.
		 */
		protected void fireIntervalRemoved(Object source, int index0, int index1)
		{
			Object[]	listeners = this.fListenerList.getListeners(ListDataListener.class);
			ListDataEvent event = null;
			for (int i = 0; i < listeners.length; i++)
			{
				if (event == null)
					event = new ListDataEvent(source, ListDataEvent.INTERVAL_REMOVED, index0, index1);
				ListDataListener listener = (ListDataListener) listeners[i];
				listener.intervalRemoved(event);
			}
		}
	}
}
