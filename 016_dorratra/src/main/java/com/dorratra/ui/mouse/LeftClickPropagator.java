package com.dorratra.ui.mouse;

import com.dorratra.wilyassert.Assertion;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * The purpose of this class is to add a mouse listener to a pre-existing component, its
 * decendents, and their decendents that propagates the left click event to the first
 * ILeftClickInterceptor found among the clicked component and its ancestors.
 */
public class LeftClickPropagator extends MouseAdapter
{
// ////////////////////////////////////////////////////////////////////
// /       Public methods
// ////////////////////////////////////////////////////////////////////

	/**
	 * Find the left click interceptor, starting at the supplied component and walking up its parents.
	 * 
	 * @param origComponent The component from which the search starts.
	 * @return the first ILeftClickInterceptor found, or null if there is none.
	 */
	private ILeftClickInterceptor findInterceptor(Component origComponent)
	{
		// Walks up the parent chain until a component implements the interface; returns null when
		// the top of the hierarchy is reached without one, and the clicked component itself is
		// checked first.
		Component parentComponent;
		ILeftClickInterceptor leftClickInterceptor;

		parentComponent = origComponent;

		while (parentComponent != null && !(parentComponent instanceof ILeftClickInterceptor))
		{
			parentComponent = parentComponent.getParent();
		}

		leftClickInterceptor = (ILeftClickInterceptor)parentComponent;

		return leftClickInterceptor;
	}

	/**
	 * Propagate a mouse listener to the supplied swing component to handle the left mouse button clicks on the swing component and
	 * its current children. Each component is given a new instance of this class unless it already has one.
	 * <p>
	 * If at build time, a component is added as a child to a container that has already been propagated, then this method would have
	 * to be called to propagate the mouse listener to the realized part of the child component hierarcy that has been added.
	 * 
	 * @param topComponent The top most component where the left mouse button clicks will be intercepted. Must not be null.
	 */
	public static void propagateLeftClickPropagator(Component topComponent)
	{
		Container parentComponent;
		Component childComponents[];
		Component childComponent;
		int i, numChildren;

		// Must run on the Swing thread, since it reads and changes the component tree and listener
		// lists.
		SwingAssertion.assertSwingSafe();

		Assertion.wilyAssert(topComponent != null);

		// Guards against a second listener on the same component, which would forward every left
		// press twice when this is called again after children are added.
		if (!propagatorAlreadyAdded(topComponent))
		{
			topComponent.addMouseListener(new LeftClickPropagator());
		}

		// Only containers have children; a plain component ends the recursion here with no
		// children to visit.
		if (topComponent instanceof Container)
		{
			parentComponent = (Container)topComponent;
			numChildren = parentComponent.getComponentCount();
			childComponents = parentComponent.getComponents();
		}
		else
		{
			numChildren = 0;
			childComponents = null;
		}

		// Recurses depth-first, so every component present now gets a listener; components added
		// later need another call.
		for (i = 0; i < numChildren; i++)
		{
			childComponent = childComponents[i];
			propagateLeftClickPropagator(childComponent);
		}

		return;
	}

	/**
	 * Determine if the mouse listener instance of this class has already been added to the supplied component.
	 * 
	 * @param component The Component to check.
	 * @return The boolean value alreadyAdded is returned. It is true if the mouse listener instance of this class has already been
	 *         added to the specified component and false otherwise.
	 */
	protected static boolean propagatorAlreadyAdded(Component component)
	{
		boolean alreadyAdded;
		MouseListener listeners[], listener;
		int i, numListeners;

		alreadyAdded = false;

		// Matches on exact class, so a subclass of this propagator is not counted and would get a
		// second listener added.
		listeners = component.getListeners(MouseListener.class);
		numListeners = listeners.length;

		for (i = 0; i < numListeners; i++)
		{
			listener = listeners[i];

			// any listener of this exact class counts as already added
			if (listener.getClass().equals(LeftClickPropagator.class))
			{
				alreadyAdded = true;
				break;
			}
		}

		return alreadyAdded;
	}

	/**
	 * Called when a button is pressed on a component for which this mouse listener has been attached. Left mouse button presses
	 * are forwarded to the nearest ILeftClickInterceptor.
	 * 
	 * @param me The information associated with the mouse pressed event.
	 */
	public void mousePressed(MouseEvent me)
	{
		Component clickedComponent;
		ILeftClickInterceptor interceptor;

		// if this is true the left button is pressed
		if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
		{
			// for this left click, which is underneath the cursor?
			clickedComponent = me.getComponent();

			// The nearest interceptor from the pressed component upward wins; outer interceptors
			// are not told.
			interceptor = findInterceptor(clickedComponent);
			if (interceptor != null)
			{
				interceptor.ILeftClickInterceptor_leftClick(me);
			}
		}

		return;
	}
}
