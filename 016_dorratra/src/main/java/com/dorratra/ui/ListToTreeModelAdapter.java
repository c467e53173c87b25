/*
 * Mirrors a list model as a one-level tree: the root gets one leaf per list element, in list
 * order, and each leaf holds its element as the user object. The constructor registers a listener
 * and then fills the root from the current list contents. From then on the listener keeps the
 * children in step, inserting, removing or refreshing nodes for each reported index range. Every
 * change goes through DefaultTreeModel methods, so tree listeners receive the matching node
 * events.
 */
package com.dorratra.ui;

import com.dorratra.wilyassert.SwingAssertion;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Adapts a list model to a tree model.
 */
public final class ListToTreeModelAdapter
	extends DefaultTreeModel
{
	/** Unique class identifier. */
	private static final long serialVersionUID = 784584304469648999L;
	private final ListModel fListModel;

	public ListToTreeModelAdapter(final ListModel listModel, final String rootName)
    {
		this(listModel, new DefaultMutableTreeNode(rootName));
	}

	/**
	 * The root must be a DefaultMutableTreeNode, because getTypedRoot and removeChildAt cast it to
	 * that type.
	 */
	public ListToTreeModelAdapter(final ListModel listModel, final TreeNode rootNode)
    {
		super(rootNode);
		fListModel = listModel;

		fListModel.addListDataListener(new ListToTreeNodeEventListener());
		
		addChildren();
	}

	private void addChildren()
    {
		SwingAssertion.assertSwingSafe();

		final int numChildren = fListModel.getSize();
		for (int i = 0; i < numChildren; i++)
        {
			addChildAt(i);
		}
	}
	
	private TreeNode addChildAt(final int index)
    {
		SwingAssertion.assertSwingSafe();

        // Leaves are created with allowsChildren false, so each list element stays a leaf directly
        // under the root.
        final MutableTreeNode child =
            new DefaultMutableTreeNode(fListModel.getElementAt(index), false);
        // insertNodeInto places the node at the same index as its list element and fires the
        // nodes-inserted event.
        insertNodeInto(child, getTypedRoot(), index);
        return child;
    }

    private TreeNode removeChildAt(final int index)
    {
		SwingAssertion.assertSwingSafe();

        final TreeNode child = ((DefaultMutableTreeNode) getRoot()).getChildAt(index);
        removeNodeFromParent( (DefaultMutableTreeNode) getTypedRoot().getChildAt(index) );
        return child;
    }

    private DefaultMutableTreeNode getTypedRoot()
    {
        return (DefaultMutableTreeNode) getRoot();
    }

	@Override
	protected void fireTreeNodesChanged(final Object source, final Object[] path, 
		final int[] childIndices,
		final Object[] children)
	{
		super.fireTreeNodesChanged(source, path, childIndices, children);
	}

	@Override
	protected void fireTreeNodesInserted(final Object source, final Object[] path, 
		final int[] childIndices,
		final Object[] children)
	{
		super.fireTreeNodesInserted(source, path, childIndices, children);
	}

	@Override
	protected void fireTreeNodesRemoved(final Object source, final Object[] path, 
		final int[] childIndices,
		final Object[] children)
	{
		super.fireTreeNodesRemoved(source, path, childIndices, children);
	}

	@Override
	protected void fireTreeStructureChanged(final Object source, final Object[] path, 
		final int[] childIndices,
		final Object[] children)
	{
		super.fireTreeStructureChanged(source, path, childIndices, children);
	}

	private class ListToTreeNodeEventListener
		implements ListDataListener
	{
		public void contentsChanged(final ListDataEvent e)
        {
			SwingAssertion.assertSwingSafe();

			// The event range is inclusive, so indices 3 to 5 give an interval of three children.
			final int intervalSize = e.getIndex1() - e.getIndex0() + 1;
			final int childIndices[] = new int[intervalSize];
			final Object children[] = new Object[intervalSize];
			final DefaultMutableTreeNode root = getTypedRoot();

			for (int i = 0; i < intervalSize; i++)
            {
				childIndices[i] = e.getIndex0() + i;
				children[i] = root.getChildAt(e.getIndex0() + i);
				((DefaultMutableTreeNode) children[i]).setUserObject(fListModel.getElementAt(e.getIndex0() + i));
			}
			// A single nodes-changed event covers the whole interval, after every user object in
			// it has been replaced.
			fireTreeNodesChanged(ListToTreeModelAdapter.this, root.getPath(), 
								 childIndices, children);
		}

		public void intervalAdded(final ListDataEvent e)
        {
			SwingAssertion.assertSwingSafe();

			final int start = e.getIndex0();
			final int numChanged = e.getIndex1() - start + 1;
			// Nodes are inserted in ascending order, so each one lands at the index its element
			// now has in the list.
			for (int i = 0; i < numChanged; i++)
            {
				addChildAt(start + i);
			}
		}

		public void intervalRemoved(final ListDataEvent e)
		{
			SwingAssertion.assertSwingSafe();

            final int start = e.getIndex0();
            final int numChanged = e.getIndex1() - start + 1;
            for (int i = 0; i < numChanged; i++) {
                // Removal always uses the start index, because each removal shifts the following
                // children down. An event for 2 to 4 removes the child at index 2 three times.
                removeChildAt(start);
            }
		}
	};
}
