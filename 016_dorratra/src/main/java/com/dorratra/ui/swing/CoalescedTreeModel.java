/*
 * Merges several TreeModels under one root. Adding a model inserts its root node as a child of the
 * delegate's root, appended at the end or placed by the comparator when one is given, and
 * registers a shared listener on the added model. That listener re-fires each sub-model event with
 * the delegate as source and a path that starts at the delegate's root. The delegate is this model
 * unless another CoalescedTreeModel is passed in; then inserts, removals and all fire calls go to
 * it, so its listeners see them. Sync methods act on the calling thread, Async ones queue the same
 * call on the Swing event thread with invokeLater, and list models join through
 * ListToTreeModelAdapter.
 */
package com.dorratra.ui.swing;

import com.dorratra.ui.ListToTreeModelAdapter;

import java.util.Comparator;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

public class CoalescedTreeModel extends SynchronizedTreeModel {
    private static final long serialVersionUID = -2970701566374729479L;
    
    private CoalescedTreeModelListener fCoalescedListener;

    private Comparator fComparator;
    
    /**
     * Set by the constructor to the given delegate, or to this when none is given.
     */
    private CoalescedTreeModel fDelegate; 
    //@ invariant fDelegate != null
    
    public CoalescedTreeModel(String rootName) {
        this(rootName, null);
    }

    public CoalescedTreeModel(Object rootUserObject, Comparator comparator) {
        this(rootUserObject, comparator, null);
    }
    
    public CoalescedTreeModel(Object rootUserObject, Comparator comparator, CoalescedTreeModel delegate) {
        super(new DefaultMutableTreeNode(rootUserObject));
        
        fComparator = comparator;

        setAsksAllowsChildrenSync(true);
        
        fCoalescedListener = new CoalescedTreeModelListener();
        
        if (delegate == null) {
            fDelegate = this;
        } else {
            fDelegate = delegate;
        }
    }

    public void addTreeModelSync(TreeModel model) {
        // Both casts below rely on this; a root of another type fails with ClassCastException.
        assert model.getRoot() instanceof DefaultMutableTreeNode;
        
    	// Without a comparator the root is appended at an index equal to the delegate root's
    	// current child count; with one, its position is left to sortedInsertNodeIntoSync.
    	if (fComparator == null) {
    		fDelegate.insertNodeIntoSync((DefaultMutableTreeNode)model.getRoot(), (DefaultMutableTreeNode)fDelegate.getRoot(), ((DefaultMutableTreeNode)fDelegate.getRoot()).getChildCount());
    	} else {
    		fDelegate.sortedInsertNodeIntoSync(fComparator, (DefaultMutableTreeNode)model.getRoot(), (DefaultMutableTreeNode)fDelegate.getRoot());
    	}
        // The listener is attached after the insert, so changes made inside the sub-model from
        // this point on are forwarded.
        model.addTreeModelListener(fCoalescedListener);
    }
   
    protected Comparator getComparator() {
    	return fComparator;
    }
    
    public void addTreeModelAsync(final TreeModel model) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                addTreeModelSync(model);
            }
        });
    }
    
    public void removeTreeModelSync(TreeModel model) {
        // Forwarding stops before the sub-model's root is detached from the delegate's tree.
        model.removeTreeModelListener(fCoalescedListener);
        fDelegate.removeNodeFromParentSync((MutableTreeNode)model.getRoot()); 
    }
    
    public void removeTreeModelAsync(final TreeModel model) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeTreeModelSync(model);
            }
        });
    }

    public void addListModelSync(final ListModel model, final String parentName) {
        // Wraps the list so it can be merged like any tree, with parentName passed to the adapter.
        TreeModel fakeTreeModel = new ListToTreeModelAdapter(model, parentName);
        addTreeModelSync(fakeTreeModel);
    }
    
    public void addListModelAsync(final ListModel model, final String parentName) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                addListModelSync(model, parentName);
            }
        });
    }

    public DefaultMutableTreeNode getRootDefaultMutableTreeNode() {
    	return (DefaultMutableTreeNode)getRoot();
    }
    
	
    protected void fireTreeNodesChangedSync(Object source, Object[] path, int[] childIndices, Object[] children) {
        // Each fire method hands the call to the delegate until it reaches a model whose delegate
        // is itself; that model then notifies its own listeners through the superclass.
        if (fDelegate != this) {
            fDelegate.fireTreeNodesChangedSync(source, path, childIndices, children);
        } else {
            super.fireTreeNodesChangedSync(source, path, childIndices, children);
        }
    }

    protected void fireTreeNodesInsertedSync(Object source, Object[] path, int[] childIndices, Object[] children) {
        if (fDelegate != this) {
            fDelegate.fireTreeNodesInsertedSync(source, path, childIndices, children);
        } else {
            super.fireTreeNodesInsertedSync(source, path, childIndices, children);
        }
    }

    protected void fireTreeNodesRemovedSync(Object source, Object[] path, int[] childIndices, Object[] children) {
        if (fDelegate != this) {
            fDelegate.fireTreeNodesRemovedSync(source, path, childIndices, children);
        } else {
            super.fireTreeNodesRemovedSync(source, path, childIndices, children);
        }
    }

    protected void fireTreeStructureChangedSync(Object source, Object[] path, int[] childIndices, Object[] children) {
        if (fDelegate != this) {
            fDelegate.fireTreeStructureChangedSync(source, path, childIndices, children);
        } else {
            super.fireTreeStructureChangedSync(source, path, childIndices, children);
        }
    }

    /**
     * When the tree model delegates each underlying model's event to the
     * listeners of the delegate, the source path must change to include the
     * delegate's root. This method fixes the source path by searching to see if
     * the delegate's root is included in the path, and if not it injects it
     * into the path at the beginning.
     * 
     * @param path
     * @return source path
     */
    protected static Object[] translatePath(Object[] path, Object realRoot) {
        Object[] correctPath = null;
        
        int pathElementCount = path.length;
        // With realRoot R, the path [A, B] becomes a new array [R, A, B], while [R, A] is returned
        // as the same array. Every element is checked, so R anywhere in the path counts as
        // present.
        for (int i = 0; i < pathElementCount; i++ ) {
            if (path[i] == realRoot) {
                correctPath = path;
            }
        }
        
        if (correctPath == null) {
            int oldPathLength = path.length;
            correctPath = new Object[oldPathLength + 1];
            correctPath[0] = realRoot;
            System.arraycopy(path, 0, correctPath, 1, oldPathLength);
        }
        return correctPath;
    }

	public void tearDown() {
	}	
	
	private class CoalescedTreeModelListener implements TreeModelListener {

        public void treeNodesChanged(TreeModelEvent e) {
            // The delegate is named as the event source, so its listeners see the event as coming
            // from the merged tree rather than from the sub-model.
            fireTreeNodesChangedSync(fDelegate, translatePath(e.getPath(), fDelegate.getRootSync()), 
                    e.getChildIndices(), e.getChildren());
        }

        public void treeNodesInserted(TreeModelEvent e) {
            fireTreeNodesInsertedSync(fDelegate, translatePath(e.getPath(), fDelegate.getRootSync()), 
                    e.getChildIndices(), e.getChildren());
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            fireTreeNodesRemovedSync(fDelegate, translatePath(e.getPath(), fDelegate.getRootSync()), 
                    e.getChildIndices(), e.getChildren());
        }
        
        public void treeStructureChanged(TreeModelEvent e) {
            fireTreeStructureChangedSync(fDelegate, translatePath(e.getPath(), fDelegate.getRootSync()), 
                    e.getChildIndices(), e.getChildren());
        }

	}
}
