package com.dorratra.ui.swing;

import com.dorratra.wilyassert.Assertion;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * This allows you to specify an arbitrary number of nested sub-trees which have a 
 * {@link javax.swing.tree.TreeCellRenderer} that should apply to their children.
 * So you could have a top-level tree that should be rendered using a certain renderer unless
 * you specify that a particular child node should apply its own renderer to the sub-tree below
 * that node. 
 */
public class DelegatingTreeCellRenderer implements TreeCellRenderer {

    private TreeCellRenderer fDefaultTreeCellRenderer;
    private HashMap fSubTreeToTreeCellRendererMap;

    public DelegatingTreeCellRenderer(TreeCellRenderer defaultTreeCellRenderer) {
        fDefaultTreeCellRenderer = defaultTreeCellRenderer;
        fSubTreeToTreeCellRendererMap = new HashMap();
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
        Assertion.wilyAssert(value instanceof TreeNode, "DelegatingTreeCellRenderer can only be used with nodes implementing javax.swing.tree.TreeNode");

        // Uses the renderer registered for the nearest node going up from this one, itself
        // included; with none registered, the default renderer is used.
        return getTreeCellRendererForNode((TreeNode)value).getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, hasFocus);
    }

    /**
     * Keyed on the node object. The renderer covers that node and everything below it, unless a
     * deeper node has a renderer of its own.
     */
    public void delegateTreeCellRendererForSubtree(TreeNode subTreeRootNode, TreeCellRenderer treeCellRenderer) {
        fSubTreeToTreeCellRendererMap.put(subTreeRootNode, treeCellRenderer);
    }

    /**
     * Walks up through the parents; the recursion depth equals the node's depth in the tree.
     */
    private TreeCellRenderer getTreeCellRendererForNode(TreeNode treeNode) {
        TreeCellRenderer treeCellRenderer = getSubTreeCellRenderer(treeNode);

        if (treeCellRenderer == null) {
            if (treeNode.getParent() == null) {
                // If we've reached the root and didn't find a sub-tree use our default tree cell renderer
                treeCellRenderer = fDefaultTreeCellRenderer;
            } else {
                // Retrieve the tree cell renderer which applies to this node's parent
                treeCellRenderer = getTreeCellRendererForNode(treeNode.getParent());
            }
        }

        return treeCellRenderer;
    }

    private TreeCellRenderer getSubTreeCellRenderer(TreeNode subTree) {
        return (TreeCellRenderer)fSubTreeToTreeCellRendererMap.get(subTree);
    }

}
