package com.dorratra.ui.swing;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Every mutator of this tree node is queued with invokeLater, so it returns before the change is
 * made. Reading the node right after a call can still show the old state, and changes are applied
 * in the order they were queued.
 */
public class SynchronizedMutableTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = -2410950147076301479L;

    public SynchronizedMutableTreeNode() {}

    public SynchronizedMutableTreeNode(Object userObject) {
        super(userObject);
    }

    public SynchronizedMutableTreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    @Override
	public void insert(final MutableTreeNode newChild, final int childIndex) {
        // The copies are not required for the anonymous class, because the parameters are already
        // final.
        final MutableTreeNode aNewChild = newChild;
        final int aChildIndex = childIndex;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The Runnable needs a private helper because super.insert cannot be named from
                // inside the anonymous class, where super means Runnable's superclass.
                insertWrapper(aNewChild, aChildIndex);
            }
        });
    }
    private void insertWrapper(MutableTreeNode newChild, int childIndex) {
        super.insert(newChild, childIndex);
    }

    @Override
	public void remove(final int childIndex) {
        final int aChildIndex = childIndex;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeWrapper(aChildIndex);
            }
        });
    }
    private void removeWrapper(int childIndex) {
        super.remove(childIndex);
    }

    /**
     * DefaultMutableTreeNode.insert and remove call setParent on the child themselves. Since that
     * parent change is queued as well, the child's parent is updated only after the current task
     * has finished.
     */
    @Override
	public void setParent(final MutableTreeNode newParent) {
        final MutableTreeNode aNewParent = newParent;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setParentWrapper(aNewParent);
            }
        });
    }
    private void setParentWrapper(MutableTreeNode newParent) {
        super.setParent(newParent);
    }

    @Override
	public void setAllowsChildren(final boolean allows) {
        final boolean anAllows = allows;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setAllowsChildrenWrapper(anAllows);
            }
        });
    }
    private void setAllowsChildrenWrapper(boolean allows) {
        super.setAllowsChildren(allows);
    }

    @Override
	public void setUserObject(final Object userObject) {
        final Object aUserObject = userObject;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setUserObjectWrapper(aUserObject);
            }
        });
    }

    private void setUserObjectWrapper(Object userObject) {
        super.setUserObject(userObject);
    }

    @Override
	public void removeFromParent() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeFromParentWrapper();
            }
        });
    }
    private void removeFromParentWrapper() {
        super.removeFromParent();
    }

    /**
     * The argument is only checked later, on the event thread, by the inherited code, so a child
     * that is not in this node fails there and not at this call.
     */
    @Override
	public void remove(final MutableTreeNode child) {
        final MutableTreeNode aChild = child;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeWrapper(aChild);
            }
        });
    }
    private void removeWrapper(MutableTreeNode child) {
        super.remove(child);
    }

    @Override
	public void removeAllChildren() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeAllChildrenWrapper();
            }
        });
    }

    private void removeAllChildrenWrapper() {
        super.removeAllChildren();
    }

    @Override
	public void add(final MutableTreeNode newChild) {
        final MutableTreeNode aNewChild = newChild;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                addAwrapper(aNewChild);
            }
        });
    }
    private void addAwrapper(MutableTreeNode newChild) {
        super.add(newChild);
    }
}
