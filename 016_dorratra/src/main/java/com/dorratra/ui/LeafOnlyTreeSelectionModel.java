package com.dorratra.ui;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This selection model removes any TreeNode items that are not "leaf" nodes
 * from the selection list.  It uses a discontiguous selection model in JTree.
 */
public class LeafOnlyTreeSelectionModel extends DefaultTreeSelectionModel {

	private static final long serialVersionUID = 367131020217329641L;

	public LeafOnlyTreeSelectionModel() {
        super();
        // Discontiguous mode lets leaves from different branches be selected together.
        setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }

    public void setSelectionPaths(TreePath[] pPaths) {
        // Filtering here and in addSelectionPaths keeps non-leaf nodes out of the selection on
        // either path.
        super.setSelectionPaths(getFilteredList(pPaths));
    }

    public void addSelectionPaths(TreePath[] pPaths) {
        super.addSelectionPaths(getFilteredList(pPaths));
    }

    /**
     * Creates a new list of TreePath objects that only contain "leaf" nodes.
     * @param pOriginalList The original list of TreePaths
     * @return A list of TreePaths that don't include non "leaf" nodes, or null if none remain.
     */
    private TreePath[] getFilteredList(TreePath[] pOriginalList) {
        if(pOriginalList != null) {
            
            Vector bag = new Vector();
            for(int x=0; x < pOriginalList.length; x++) {
                // Assumes every node is a DefaultMutableTreeNode. Any other node type throws
                // ClassCastException.
                DefaultMutableTreeNode sTestNode = (DefaultMutableTreeNode)pOriginalList[x].getLastPathComponent();
                if(allowSelection(sTestNode)) {
                    bag.addElement(pOriginalList[x]);
                }
            }
            int goodElementCount = bag.size();
            if(goodElementCount > 0) {
                // Return the original list when nothing was filtered out
                if(goodElementCount == pOriginalList.length) {
                    return pOriginalList;
                }
                TreePath[] sFilteredPaths = new TreePath[goodElementCount];
                bag.copyInto(sFilteredPaths);
                return sFilteredPaths;
            }
            // When nothing is a leaf, null is passed on, so setSelectionPaths clears the selection
            // and addSelectionPaths adds nothing.
            return (TreePath[])null;
        }
        return pOriginalList;
    }

    /**
     * Should this node be allowed to be selected.
     * @param pTestVal The node to check.
     * @return true if the node is allowed to be selected.
     */
    private boolean allowSelection(DefaultMutableTreeNode pTestVal) {
        return pTestVal.isLeaf();
    }
}
