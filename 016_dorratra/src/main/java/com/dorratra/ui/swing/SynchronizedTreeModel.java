/*
 * Wraps DefaultTreeModel so that most operations come in three forms: the override itself, an
 * Async variant and a Sync variant. The overrides delegate to super, and those that change nodes
 * or fire events first call SwingAssertion.assertSwingSafe; read-only queries,
 * setAsksAllowsChildren and listener registration do not. Async variants of void methods post the
 * override to the Swing event queue with invokeLater and return at once, while Async variants of
 * queries block in invokeAndWait and pass the value back through a one-element array. The plain
 * Sync wrappers call the override on the current thread. On top of these sit recursive refresh
 * helpers that fire nodeChanged over a subtree, and a binary-search sorted insert that either
 * fires insertion events or inserts silently.
 */
package com.dorratra.ui.swing;

import com.dorratra.wilyassert.Assertion;
import com.dorratra.wilyassert.SwingAssertion;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Synchronized version of DefaultTreeModel
 */
public class SynchronizedTreeModel extends DefaultTreeModel {
    private static final long serialVersionUID = 4546051809439223469L;

    /**
     * With this constructor the model does not ask nodes whether they allow children, so leaves
     * are judged by each node's own isLeaf().
     */
    public SynchronizedTreeModel(TreeNode root) {
        super(root);
    }

    public SynchronizedTreeModel(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }

    @Override
    public void setAsksAllowsChildren(final boolean newValue) {
        super.setAsksAllowsChildren(newValue);
    }

    /**
     * The flag changes only when the event queue reaches this task, so a read made right after on
     * the calling thread may still see the old value.
     */
    public void setAsksAllowsChildrenAsync(final boolean newValue) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                setAsksAllowsChildren(newValue);
            }
        });
    }

    public void setAsksAllowsChildrenSync(final boolean newValue) {
        setAsksAllowsChildren(newValue);
    }

    @Override
    public boolean asksAllowsChildren() {
        return super.asksAllowsChildren();
    }

    /**
     * Blocks until the read has run on the event dispatch thread; the one-element array carries
     * the value out of the anonymous Runnable, whose captured locals must be final. Calling this
     * from the event dispatch thread itself makes invokeAndWait throw an Error, so code already on
     * that thread should use the Sync form.
     */
    public boolean asksAllowsChildrenAsync() throws InvocationTargetException, InterruptedException {
        final boolean[] result = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                result[0] = asksAllowsChildren();
            }
        });
        // invokeAndWait returns only after run() has finished, so result[0] holds the value
        // written on the event dispatch thread; an exception thrown inside run() arrives here
        // wrapped in InvocationTargetException.
        return result[0];
    }

    /**
     * No thread hand-off: the read happens on whatever thread calls this.
     */
    public boolean asksAllowsChildrenSync() {
        return asksAllowsChildren();
    }

    @Override
    public void setRoot(final TreeNode root) {
        // The guard runs before super, so whatever it enforces is applied before the root is
        // replaced and listeners are told of the structure change.
        SwingAssertion.assertSwingSafe();
        super.setRoot(root);
    }

    /**
     * The root reference is captured now but installed only when the event queue reaches this
     * task, after any tasks posted earlier.
     */
    public void setRootAsync(final TreeNode root) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                setRoot(root);
            }
        });
    }

    public void setRootSync(final TreeNode root) {
        setRoot(root);
    }

    @Override
    public Object getRoot() {
        return super.getRoot();
    }

    /**
     * Same blocking pattern as asksAllowsChildrenAsync, with an Object slot for the root.
     */
    public Object getRootAsync() throws InvocationTargetException, InterruptedException {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                result[0] = getRoot();
            }
        });
        return result[0];
    }

    public Object getRootSync() {
        return getRoot();
    }

    @Override
    public int getIndexOfChild(final Object parent, final Object child) {
        return super.getIndexOfChild(parent, child);
    }

    /**
     * The slot starts at 0 and is overwritten with super's answer, which is -1 when either
     * argument is null or child is not a child of parent.
     */
    public int getIndexOfChildAsync(final Object parent, final Object child) throws InvocationTargetException,
            InterruptedException {
        final int[] result = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                result[0] = getIndexOfChild(parent, child);
            }
        });
        return result[0];
    }

    public int getIndexOfChildSync(final Object parent, final Object child) {
        return getIndexOfChild(parent, child);
    }

    @Override
    public Object getChild(final Object parent, final int index) {
        return super.getChild(parent, index);
    }

    /**
     * If the parent node throws for an out-of-range index, the exception is raised inside run()
     * and reaches the caller wrapped in InvocationTargetException.
     */
    public Object getChildAsync(final Object parent, final int index) throws InvocationTargetException,
            InterruptedException {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                result[0] = getChild(parent, index);
            }
        });
        return result[0];
    }

    public Object getChildSync(final Object parent, final int index) {
        return getChild(parent, index);
    }

    @Override
    public int getChildCount(final Object parent) {
        return super.getChildCount(parent);
    }

    public int getChildCountAsync(final Object parent) throws InvocationTargetException, InterruptedException {
        final int[] result = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                result[0] = getChildCount(parent);
            }
        });
        return result[0];
    }

    public int getChildCountSync(final Object parent) {
        return getChildCount(parent);
    }

    @Override
    public boolean isLeaf(final Object node) {
        return super.isLeaf(node);
    }

    /**
     * The answer depends on asksAllowsChildren, which is read on the event dispatch thread in the
     * same task.
     */
    public boolean isLeafAsync(final Object node) throws InvocationTargetException, InterruptedException {
        final boolean[] result = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                result[0] = isLeaf(node);
            }
        });
        return result[0];
    }

    public boolean isLeafSync(final Object node) {
        return isLeaf(node);
    }

    @Override
    public void reload() {
        // super forwards to reload(root), which is overridden below, so the guard runs a second
        // time there.
        SwingAssertion.assertSwingSafe();
        super.reload();
    }

    public void reloadAsync() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                reload();
            }
        });
    }

    public void reloadSync() {
        reload();
    }

    @Override
    public void valueForPathChanged(final TreePath path, final Object newValue) {
        // super sets the user object of the path's last node and then calls nodeChanged, which is
        // overridden here and repeats the guard.
        SwingAssertion.assertSwingSafe();
        super.valueForPathChanged(path, newValue);
    }

    /**
     * path and newValue are held by reference until the task runs.
     */
    public void valueForPathChangedAsync(final TreePath path, final Object newValue) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                valueForPathChanged(path, newValue);
            }
        });
    }

    public void valueForPathChangedSync(final TreePath path, final Object newValue) {
        valueForPathChanged(path, newValue);
    }

    @Override
    public void insertNodeInto(final MutableTreeNode newChild, final MutableTreeNode parent, final int index) {
        SwingAssertion.assertSwingSafe();
        // super inserts into parent and then calls nodesWereInserted with the single new index, so
        // the guards in nodesWereInserted and fireTreeNodesInserted run as well.
        super.insertNodeInto(newChild, parent, index);
    }

    /**
     * index is applied to the parent's children as they stand when the task runs, not when it was
     * posted; inserts posted earlier shift the positions.
     */
    public void insertNodeIntoAsync(final MutableTreeNode newChild, final MutableTreeNode parent, final int index) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                insertNodeInto(newChild, parent, index);
            }
        });

    }

    public void insertNodeIntoSync(final MutableTreeNode newChild, final MutableTreeNode parent, final int index) {
        insertNodeInto(newChild, parent, index);
    }

    @Override
    public void removeNodeFromParent(final MutableTreeNode node) {
        SwingAssertion.assertSwingSafe();
        // super needs the node to have a parent; it removes the node and reports its former index
        // through nodesWereRemoved.
        super.removeNodeFromParent(node);
    }

    /**
     * The node's index is looked up only when the task runs, so it is removed from wherever it
     * sits at that moment.
     */
    public void removeNodeFromParentAsync(final MutableTreeNode node) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                removeNodeFromParent(node);
            }
        });
    }

    public void removeNodeFromParentSync(final MutableTreeNode node) {
        removeNodeFromParent(node);
    }

    @Override
    public void nodeChanged(final TreeNode node) {
        SwingAssertion.assertSwingSafe();
        // Reports a change for the node at its index under its parent, or for the root when it has
        // no parent; the refresh helpers below call this once per visited node.
        super.nodeChanged(node);
    }

    public void nodeChangedAsync(final TreeNode node) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                nodeChanged(node);
            }
        });
    }

    public void nodeChangedSync(final TreeNode node) {
        nodeChanged(node);
    }

    @Override
    public void reload(final TreeNode node) {
        SwingAssertion.assertSwingSafe();
        super.reload(node);
    }

    public void reloadAsync(final TreeNode node) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                reload(node);
            }
        });
    }

    public void reloadSync(final TreeNode node) {
        reload(node);
    }

    @Override
    public void nodesWereInserted(final TreeNode node, final int[] childIndices) {
        // childIndices must be the positions the new children now occupy under node, in ascending
        // order.
        SwingAssertion.assertSwingSafe();
        super.nodesWereInserted(node, childIndices);
    }

    /**
     * childIndices is not copied, so changing the array before the task runs changes what is
     * fired.
     */
    public void nodesWereInsertedAsync(final TreeNode node, final int[] childIndices) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                nodesWereInserted(node, childIndices);
            }
        });
    }

    public void nodesWereInsertedSync(final TreeNode node, final int[] childIndices) {
        nodesWereInserted(node, childIndices);
    }

    @Override
    public void nodesWereRemoved(final TreeNode node, final int[] childIndices, final Object[] removedChildren) {
        SwingAssertion.assertSwingSafe();
        super.nodesWereRemoved(node, childIndices, removedChildren);
    }

    public void nodesWereRemovedAsync(final TreeNode node, final int[] childIndices, final Object[] removedChildren) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                nodesWereRemoved(node, childIndices, removedChildren);
            }
        });
    }

    public void nodesWereRemovedSync(final TreeNode node, final int[] childIndices, final Object[] removedChildren) {
        // Direct call on the current thread.
        nodesWereRemoved(node, childIndices, removedChildren);
    }

    @Override
    public void nodesChanged(final TreeNode node, final int[] childIndices) {
        SwingAssertion.assertSwingSafe();
        super.nodesChanged(node, childIndices);
    }

    public void nodesChangedAsync(final TreeNode node, final int[] childIndices) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                nodesChanged(node, childIndices);
            }
        });
    }

    /**
     * Pre-order walk that fires nodeChanged for parentNode and then recurses into each child, so
     * every node in the subtree gets one change event. Example: a root with children A and B,
     * where A has child A1, fires root, A, A1, B in that order. A null node ends the branch before
     * the guard runs, and recursion depth equals the subtree height.
     */
    public void refreshTreeSync(final TreeNode parentNode) {
        if (parentNode == null) {
            return;
        }

        SwingAssertion.assertSwingSafe();
        nodeChanged(parentNode);
        // i runs from 1 to the count and reads child i-1, which visits indices 0 to count-1; the
        // count is re-read on each pass.
        for (int i = 1; i <= parentNode.getChildCount(); i++) {
            refreshTreeSync(parentNode.getChildAt(i - 1));
        }
    }

    /**
     * Each node is visited in its own invokeLater task, and that task posts one more task for
     * nodeChangedAsync, so the events fire after the walk has moved on and the children read are
     * whatever each node holds when its task runs.
     */
    public void refreshTreeAsync(final TreeNode parentNode) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // null is checked only once the task runs, so posting with null just queues a task
                // that returns.
                if (parentNode == null) {
                    return;
                }
                nodeChangedAsync(parentNode);

                // Recursive: posts one event per node in the subtree.
                for (int i = 1; i <= parentNode.getChildCount(); i++) {
                    refreshTreeAsync(parentNode.getChildAt(i - 1));
                }

            }
        });
    }

    /**
     * Like refreshTreeSync, but only fires change events for non-leaf nodes.
     */
    public void refreshNonleafNodesSync(final TreeNode parentNode) {
        if (parentNode == null) {
            return;
        }

        SwingAssertion.assertSwingSafe();
        if (!parentNode.isLeaf()) {
            nodeChanged(parentNode);
        }
        for (int i = 1; i <= parentNode.getChildCount(); i++) {
            refreshNonleafNodesSync(parentNode.getChildAt(i - 1));
        }
    }

    /**
     * Same task-per-node posting as refreshTreeAsync, with the leaf filter applied when each task
     * runs.
     */
    public void refreshNonleafNodesAsync(final TreeNode parentNode) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (parentNode == null) {
                    return;
                }
                // Runs inside the posted task, that is, on the event dispatch thread.
                SwingAssertion.assertSwingSafe();
                if (!parentNode.isLeaf()) {
                    nodeChangedAsync(parentNode);
                }
                for (int i = 1; i <= parentNode.getChildCount(); i++) {
                    refreshNonleafNodesAsync(parentNode.getChildAt(i - 1));
                }
            }
        });
    }

    /**
     * Direct call on the current thread.
     */
    public void nodesChangedSync(final TreeNode node, final int[] childIndices) {
        nodesChanged(node, childIndices);
    }

    @Override
    public void nodeStructureChanged(final TreeNode node) {
        // Tells listeners to treat the whole subtree under node as new.
        SwingAssertion.assertSwingSafe();
        super.nodeStructureChanged(node);
    }

    public void nodeStructureChangedAsync(final TreeNode node) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                nodeStructureChanged(node);
            }
        });

    }

    public void nodeStructureChangedSync(final TreeNode node) {
        nodeStructureChanged(node);
    }

    @Override
    public TreeNode[] getPathToRoot(final TreeNode aNode) {
        return super.getPathToRoot(aNode);
    }

    /**
     * The two-dimensional array serves only as a one-slot holder for the returned TreeNode[].
     */
    public TreeNode[] getPathToRootAsync(final TreeNode aNode) throws InvocationTargetException, InterruptedException {
        final TreeNode[][] result = new TreeNode[1][];
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                result[0] = getPathToRoot(aNode);
            }
        });
        return result[0];

    }

    public TreeNode[] getPathToRootSync(final TreeNode aNode) {
        return getPathToRoot(aNode);
    }

    @Override
    protected TreeNode[] getPathToRoot(final TreeNode aNode, final int depth) {
        return super.getPathToRoot(aNode, depth);
    }

    protected TreeNode[] getPathToRootAsync(final TreeNode aNode, final int depth) throws InvocationTargetException,
            InterruptedException {
        final TreeNode[][] result = new TreeNode[1][];
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                result[0] = getPathToRoot(aNode, depth);
            }
        });
        return result[0];
    }

    protected TreeNode[] getPathToRootSync(final TreeNode aNode, final int depth) {
        return getPathToRoot(aNode, depth);
    }

    @Override
    public void addTreeModelListener(final TreeModelListener l) {
        // Registration has no guard call, unlike event firing.
        super.addTreeModelListener(l);
    }

    /**
     * Because the event queue runs tasks in order, the listener receives no events fired by tasks
     * posted before this one.
     */
    public void addTreeModelListenerAsync(final TreeModelListener l) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                addTreeModelListener(l);
            }
        });
    }

    public void addTreeModelListenerSync(final TreeModelListener l) {
        addTreeModelListener(l);
    }

    @Override
    public void removeTreeModelListener(final TreeModelListener l) {
        super.removeTreeModelListener(l);
    }

    /**
     * Events from tasks already queued ahead of this one still reach the listener.
     */
    public void removeTreeModelListenerAsync(final TreeModelListener l) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                removeTreeModelListener(l);
            }
        });
    }

    public void removeTreeModelListenerSync(final TreeModelListener l) {
        removeTreeModelListener(l);
    }

    @Override
    protected void fireTreeNodesChanged(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        // super's node and nodes notification methods fire through these four methods, so each of
        // their events also passes this guard.
        SwingAssertion.assertSwingSafe();
        super.fireTreeNodesChanged(source, path, childIndices, children);
    }

    /**
     * source, path and the arrays are passed on by reference; listeners see them only when the
     * task runs.
     */
    protected void fireTreeNodesChangedAsync(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                fireTreeNodesChanged(source, path, childIndices, children);
            }
        });
    }

    protected void fireTreeNodesChangedSync(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        fireTreeNodesChanged(source, path, childIndices, children);
    }

    @Override
    protected void fireTreeNodesInserted(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        SwingAssertion.assertSwingSafe();
        super.fireTreeNodesInserted(source, path, childIndices, children);
    }

    protected void fireTreeNodesInsertedAsync(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                fireTreeNodesInserted(source, path, childIndices, children);
            }
        });
    }

    protected void fireTreeNodesInsertedSync(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        fireTreeNodesInserted(source, path, childIndices, children);
    }

    @Override
    protected void fireTreeNodesRemoved(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        SwingAssertion.assertSwingSafe();
        super.fireTreeNodesRemoved(source, path, childIndices, children);
    }

    protected void fireTreeNodesRemovedAsync(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                fireTreeNodesRemoved(source, path, childIndices, children);
            }
        });
    }

    protected void fireTreeNodesRemovedSync(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        fireTreeNodesRemoved(source, path, childIndices, children);
    }

    @Override
    protected void fireTreeStructureChanged(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        SwingAssertion.assertSwingSafe();
        super.fireTreeStructureChanged(source, path, childIndices, children);
    }

    protected void fireTreeStructureChangedAsync(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                fireTreeStructureChanged(source, path, childIndices, children);
            }
        });
    }

    protected void fireTreeStructureChangedSync(final Object source, final Object[] path, final int[] childIndices,
            final Object[] children) {
        fireTreeStructureChanged(source, path, childIndices, children);
    }

    /**
     * The insertion index is computed inside the task, so it reflects the children present when
     * the task runs and stays consistent with inserts posted earlier.
     */
    public void sortedInsertNodeIntoAsync(final Comparator comparator, final DefaultMutableTreeNode newChild,
            final DefaultMutableTreeNode parent) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                sortedInsertNodeIntoSync(comparator, newChild, parent);
            }
        });
    }

    /**
     * Inserts newChild into parent such that the children are still sorted once it's done, and
     * fires the tree model events for the insertion.
     */
    public void sortedInsertNodeIntoSync(final Comparator comparator, final DefaultMutableTreeNode newChild,
            final DefaultMutableTreeNode parent) {
        // The index is computed before anything changes; insertNodeIntoSync then applies it and
        // fires the insertion event.
        int insertionIndex = getSortedInsertionIndexForNewChild(comparator, newChild, parent);
        insertNodeIntoSync(newChild, parent, insertionIndex);
        // sortedAddChildNodeWithoutFiringTreeModelEventSync doesn't fire events, which the JTree
        // needs in order to refresh itself, so the insertion goes through insertNodeIntoSync
    }

    /**
     * Find index where we should insert newChild into parent such that comparator considers parent
     * to be sorted. Uses the underlying comparator method to perform a binary search.
     */
    private int getSortedInsertionIndexForNewChild(final Comparator comparator, final DefaultMutableTreeNode newChild,
            final DefaultMutableTreeNode parent) {
        // Preconditions: the children from the search start onward are already sorted by
        // comparator on their user objects, and every child is a DefaultMutableTreeNode, since
        // each probe is cast.
        SwingAssertion.assertSwingSafe();
        int numChildren = parent.getChildCount();
        int insertionIndex = 0;

        // A node whose name ends with the marker always goes first
        TreePath treePath = new TreePath(newChild.getPath());
        // newChild.getPath() ends with newChild itself, so this tests newChild's own toString
        // against the marker suffix.
        if (!treePath.getLastPathComponent().toString().endsWith("kmuerxnjasdfgdfhjwerhgiusadfoiuoherg")) {
            int low = 0;

            // keep a marker node at index 0 in front of all others
            if (numChildren > 0) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getChildAt(0);
                treePath = new TreePath(node.getPath());
                if (treePath.getLastPathComponent().toString().endsWith("kmuerxnjasdfgdfhjwerhgiusadfoiuoherg")) {
                    // With low at 1 the search range leaves out the marker child, so the smallest
                    // possible result is 1.
                    low = 1;
                }
            }

            // Binary search over [low, high]; on exit, low is the first position whose child
            // compares greater than newChild. Example with children b, d, f and new child e: mid 1
            // (d) sets low to 2, mid 2 (f) sets high to 1, the loop ends and e goes at 2. With no
            // children high is -1, the loop is skipped and the result is 0.
            int high = numChildren - 1;
            while (low <= high) {
                int mid = (low + high) / 2;
                DefaultMutableTreeNode midVal = (DefaultMutableTreeNode) parent.getChildAt(mid);
                // The comparison is between user objects, not nodes, through a raw Comparator, so
                // their types are not checked at compile time.
                int compare = comparator.compare(newChild.getUserObject(), midVal.getUserObject());
                if (compare > 0) {
                    low = mid + 1;
                } else if (compare < 0) {
                    high = mid - 1;
                } else {
                    // A user object that compares equal to an existing child is reported through
                    // wilyAssert as a failed assertion.
                    Assertion.wilyAssert(false, "Shouldn't be able to find a new child already there");
                }
            }

            insertionIndex = low;
            // Java assert, checked only when assertions are enabled; low cannot pass numChildren
            // because high starts at numChildren - 1.
            assert insertionIndex <= parent.getChildCount();

            return insertionIndex;
        }

        // Reached only when the new child carries the marker suffix.
        insertionIndex = 0;
        return insertionIndex;
    }

    /**
     * Uses the same sorted index but calls parent.insert directly, so no listener is told; views
     * on this model need a later reload or nodeStructureChanged on parent to show the child.
     * DefaultMutableTreeNode.insert first detaches newChild from any previous parent.
     */
    public void sortedAddChildNodeWithoutFiringTreeModelEventSync(final Comparator comparator,
            final DefaultMutableTreeNode newChild, final DefaultMutableTreeNode parent) {
        int insertionIndex = getSortedInsertionIndexForNewChild(comparator, newChild, parent);
        parent.insert(newChild, insertionIndex);
    }

}
