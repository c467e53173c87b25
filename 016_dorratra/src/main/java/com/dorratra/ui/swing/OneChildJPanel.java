package com.dorratra.ui.swing;

import com.dorratra.wilyassert.Assertion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;

import javax.swing.JPanel;

public class OneChildJPanel extends JPanel
{
    private static final long serialVersionUID = -3101898274795981938L;

    /*
     * A custom layout manager to make this container the same size as its
     * child.
     */
    private static class OneChildLayoutManager implements LayoutManager2
	{
		public void addLayoutComponent(String name, Component comp)
		{
		}
		public void addLayoutComponent(Component comp, Object constraints)
		{
		}
		public void removeLayoutComponent(Component comp)
		{
		}

		public float getLayoutAlignmentX(Container target)
		{
			return 0.f;
		}
		public float getLayoutAlignmentY(Container target)
		{
			return 0.f;
		}
		public void invalidateLayout(Container target)
		{
		}
		
		/**
		 * Minimum size of the one thing we hold is our minimum size.
		 */
		public Dimension minimumLayoutSize(Container parent)
		{
			// The cast holds only while this manager is installed on an OneChildJPanel. On any
			// other container it throws ClassCastException.
			OneChildJPanel castParent = (OneChildJPanel)parent;
			if (castParent.hasChild())
			{				
				return castParent.getChild().getMinimumSize();
			}
			else
			{
				// With no child, the minimum and preferred sizes are 0x0, but the maximum size
				// below is unbounded.
				return new Dimension(0, 0);
			}
		}
		/**
		 * Preferred size of the one thing we hold is our preferred size.
		 */
		public Dimension preferredLayoutSize(Container parent)
		{
			OneChildJPanel castParent = (OneChildJPanel)parent;
			if (castParent.hasChild())
			{				
				return castParent.getChild().getPreferredSize();
			}
			else
			{
				return new Dimension(0, 0);
			}

		}
		/**
		 * Maximum size of the one thing we hold is our maximum size.
		 */
		public Dimension maximumLayoutSize(Container parent)
		{
			OneChildJPanel castParent = (OneChildJPanel)parent;
			if (castParent.hasChild())
			{				
				return castParent.getChild().getMaximumSize();
			}
			else
			{
				return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
			}
		}
		/**
		 * One thing fills the entire space.
		 */
		public void layoutContainer(Container parent)
		{
			OneChildJPanel castParent = (OneChildJPanel)parent;
			if (castParent.hasChild())
			{				
				// Size the thing to the whole panel.
				Component child = castParent.getChild();
				// The child always fills the whole panel from the origin, whatever its own size
				// limits.
				child.setLocation(0, 0);
				child.setSize(parent.getSize());
			}
		}
	}
	
	/**
	 * A single stateless instance is shared by every panel, because the methods keep no
	 * per-container data.
	 */
	private static final LayoutManager gOneChildLayoutManager = new OneChildLayoutManager(); 

    public OneChildJPanel()
    {
    	init();
    }
    
    public OneChildJPanel(boolean isDoubleBuffered)
    {
    	super(isDoubleBuffered);
    	init();
    }
    
    private void init()
    {
        setLayout(gOneChildLayoutManager);
    }
    
	/**
	 * Set's the child, removing any current children.
	 */
	public Component setChild(Component comp)
	{
		// removeAll keeps the panel at one child at most, and getChild relies on index 0.
		removeAll();
		super.add(comp);
		return comp;
	}

	public Component setChild(Component comp, Object constraints)
	{
		removeAll();
		super.add(comp, constraints);
		return comp;
	}
	public Component setChild(String name, Component comp)
	{
		removeAll();
		super.add(name, comp);
		return comp;
	}

	/**
	 * Do we have a child?
	 */
	public boolean hasChild()
	{
		// The count is at most one, because every add path goes through setChild.
		if (getComponentCount() != 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the child
	 */
	public Component getChild()
	{
		// Throws if there is no child, so call hasChild first.
		return getComponent(0);
	}


	/* Overrides JPanel */
	/**
	 * If we only have one child... setChild instead
	 */
	public Component add(Component comp)
	{
		return setChild(comp);
	}
	/* Overrides JPanel */
	/**
	 * If we only have one child... setChild instead
	 */
	public Component add(Component comp, int index)
	{
		// Only index 0 is accepted, because the new component replaces the current child.
		Assertion.wilyAssert(index == 0);
		return setChild(comp);
	}
	/* Overrides JPanel */
	/**
	 * If we only have one child... setChild instead
	 */
	public void add(Component comp, Object constraints)
	{
		setChild(comp, constraints);
	}
	/* Overrides JPanel */
	/**
	 * If we only have one child... setChild instead
	 */
	public void add(Component comp, Object constraints, int index)
	{
		Assertion.wilyAssert(index == 0);
		setChild(comp, constraints);
	}
	/* Overrides JPanel */
	/**
	 * If we only have one child... setChild instead
	 */
	public Component add(String name, Component comp)
	{
		return setChild(name, comp);
	}
}
