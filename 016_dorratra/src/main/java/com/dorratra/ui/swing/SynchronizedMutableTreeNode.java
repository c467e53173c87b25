/*
 * Moves tree changes made on DefaultMutableTreeNode onto the Swing event thread: the overriding
 * mutators queue the inherited change with invokeLater and return before it happens. The static
 * applying flag, shared by all nodes, marks a queued change running through applyNow. While it is
 * set, insert, remove and setParent called on the event thread run at once instead of queueing
 * again. That way the nested calls that the inherited insert, remove and add make on this node,
 * the old parent and the child finish inside the same queued step.
 */
package com.dorratra.ui.swing;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class SynchronizedMutableTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = -2410950147076301479L;

    /**
     * True while a queued change of this class runs on the event thread. Calls that the inherited
     * code makes during that change are applied at once, so they keep their order.
     */
    private static boolean applying;

    /** Runs one queued change with applying set, and restores the value of any outer change. */
    private static void applyNow(Runnable change) {
        // Saved so that a nested applyNow, such as add running insert, leaves the flag set for the
        // rest of the outer change.
        boolean outer = applying;
        applying = true;
        // The finally block restores the flag even if the inherited change throws, so later calls
        // go back to queueing.
        try {
            change.run();
        } finally {
            applying = outer;
        }
    }

    public SynchronizedMutableTreeNode() {}

    public SynchronizedMutableTreeNode(Object userObject) {
        super(userObject);
    }

    public SynchronizedMutableTreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    @Override
	public void insert(final MutableTreeNode newChild, final int childIndex) {
        // The flag is one static seen by every thread, so the thread test keeps a call from
        // another thread from running directly while a change is in progress on the event thread.
        if (applying && SwingUtilities.isEventDispatchThread()) {
            insertWrapper(newChild, childIndex);
            return;
        }
        final MutableTreeNode aNewChild = newChild;
        final int aChildIndex = childIndex;
        // Otherwise the change is queued, so getChildCount right after this returns may still show
        // the old count.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                insertWrapper(aNewChild, aChildIndex);
            }
        });
    }
    private void insertWrapper(MutableTreeNode newChild, int childIndex) {
        // Runs under applyNow so that the removal from the old parent and the setParent on the
        // child, both made by the inherited insert, apply inside this step.
        applyNow(() -> super.insert(newChild, childIndex));
    }

    @Override
	public void remove(final int childIndex) {
        if (applying && SwingUtilities.isEventDispatchThread()) {
            removeWrapper(childIndex);
            return;
        }
        final int aChildIndex = childIndex;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeWrapper(aChildIndex);
            }
        });
    }
    private void removeWrapper(int childIndex) {
        // The inherited remove calls setParent(null) on the child, which then applies at once.
        applyNow(() -> super.remove(childIndex));
    }

    /**
     * DefaultMutableTreeNode.insert and remove call setParent on the child themselves. That parent
     * change is applied at once during the queued insert or remove, so the child's parent is
     * updated together with the children of its parent.
     */
    @Override
	public void setParent(final MutableTreeNode newParent) {
        if (applying && SwingUtilities.isEventDispatchThread()) {
            setParentWrapper(newParent);
            return;
        }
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
        // Always queued, with no applying test, even when called from inside a queued change.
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
        // Queued without applyNow, so when it runs, a parent of this class queues the actual
        // removal again instead of applying it in the same step.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeFromParentWrapper();
            }
        });
    }
    private void removeFromParentWrapper() {
        super.removeFromParent();
    }

    @Override
	public void remove(final MutableTreeNode child) {
        if (applying && SwingUtilities.isEventDispatchThread()) {
            removeWrapper(child);
            return;
        }
        final MutableTreeNode aChild = child;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeWrapper(aChild);
            }
        });
    }
    private void removeWrapper(MutableTreeNode child) {
        applyNow(() -> super.remove(child));
    }

    @Override
	public void removeAllChildren() {
        // When the queued call runs, the inherited loop calls remove(i) from the last index down;
        // with no flag set, each of those removals is queued again in that order.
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
        // add itself is always queued, and applyNow lets the insert that the inherited add works
        // through run within this same step.
        applyNow(() -> super.add(newChild));
    }
}
