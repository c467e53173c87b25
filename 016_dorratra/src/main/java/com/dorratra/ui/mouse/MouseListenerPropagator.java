package com.dorratra.ui.mouse;

import com.dorratra.wilyassert.Assertion;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;

/**
 * This is a class that does nothing but provide a method to propagate a single MouseListener instance to a Swing component and all
 * of its current children.
 * <p>
 * This is a convenience class that can support building up of GUIs involving user interaction.
 * <p>
 * The method called to propagate the mouse listener is:
 * 
 * <pre>
 * MouseListenerPropagator.propagateMouseListenerPropagator();
 * </pre>
 * 
 * @see com.dorratra.wilyassert.SwingAssertion
 */
public class MouseListenerPropagator
{
// ////////////////////////////////////////////////////////////////////
// /       Constructor and initialization
// ////////////////////////////////////////////////////////////////////

	/**
	 * This class does nothing but provide static methods so a private constructor is used preventing the creation of this class.
	 */
	private MouseListenerPropagator()
	{
		// Static-only holder; never instantiated.
		return;
	}

// ////////////////////////////////////////////////////////////////////
// /       Public methods
// ////////////////////////////////////////////////////////////////////

	/**
	 * Propagate a mouse listener to the supplied swing component and its current children. Each component is given the same mouse
	 * listener instance.
	 * <p>
	 * If at build time, a component is added as a child to a container that has already been propagated, then this method would have
	 * to be called to propagate the same mouse listener to the realized part of the child component hierarcy that has been added.
	 * 
	 * @param topComponent The top most component where the mouse events will be intercepted. The top most component
	 *            should not be null.
	 * @param mouseListener The MouseListener instance to add to the swing component and its children.
	 * @see com.dorratra.wilyassert.SwingAssertion
	 */
	public static void propagateMouseListenerPropagator(Component topComponent, MouseListener mouseListener)
	{
		Container parentComponent;
		Component childComponents[];
		Component childComponent;
		int i, numChildren;

		// Must be called on the Swing thread because it walks and changes the live component tree.
		SwingAssertion.assertSwingSafe();

		Assertion.wilyAssert(topComponent != null);

		// Skips components that already hold this exact instance, so repeated calls do not deliver
		// each event twice to it.
		if (!propagatorAlreadyAdded(topComponent, mouseListener))
		{
			topComponent.addMouseListener(mouseListener);
		}

		// Only containers have children to walk; any other component ends the recursion.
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

		// The same listener instance goes to every descendant, so it receives events from the
		// whole subtree and must use the event source to tell them apart.
		for (i = 0; i < numChildren; i++)
		{
			childComponent = childComponents[i];
			propagateMouseListenerPropagator(childComponent, mouseListener);
		}

		return;
	}

	/**
	 * Determine if the supplied component already has the mouse listener added to it.
	 * 
	 * @param component The component to check.
	 * @param mouseListener The MouseListener instance to check for.
	 * @return The boolean value alreadyAdded is returned. It is true if the mouse listener is already added to the supplied component
	 *         and false otherwise.
	 */
	protected static boolean propagatorAlreadyAdded(Component component, MouseListener mouseListener)
	{
		boolean alreadyAdded;
		MouseListener listeners[], listener;
		int i, numListeners;

		alreadyAdded = false;

		listeners = component.getListeners(MouseListener.class);
		numListeners = listeners.length;

		for (i = 0; i < numListeners; i++)
		{
			listener = listeners[i];

			// pointer check to make sure it is really the same instance
			if (listener == mouseListener)
			{
				alreadyAdded = true;
				break;
			}
		}

		return alreadyAdded;
	}
}
