package com.dorratra.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * This class creates an enumeration of a tree model.  It goes depth
 * first and left to right.
 *
 */

public class TreeModelEnumerator  implements Enumeration
	{
	/**
	 * All nodes are collected up front, so changes to the tree after construction are not seen by
	 * this enumeration.
	 */
	private Enumeration fNodeEnumeration;
	
	/**
	 * Create an enumeration of the tree model passed in.
	 */
	
	public TreeModelEnumerator(TreeModel treeModel)
		{
		// get our list of nodes ready
		Vector nodes = new Vector();
		
		// recurse down the tree model adding the nodes
		addNodes((DefaultMutableTreeNode)treeModel.getRoot(), nodes);

		fNodeEnumeration = nodes.elements();
		}
		
	/**
	 * Here we do a depth first adding of the nodes to the vector
	 *
	 */
	
	private void addNodes(DefaultMutableTreeNode startNode, Vector nodes)
		{
		// add the node
		nodes.add(startNode);
		
		// add all of the children
		Enumeration nodeChildren = startNode.children();
		
		// Children are visited in index order after their parent, which gives depth-first,
		// left-to-right order. A very deep tree can overflow the stack because this recurses.
		while (nodeChildren.hasMoreElements())
			{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)nodeChildren.nextElement();
			
			addNodes(child, nodes);
			}
		}
		
	/******************************/
	/* Enumeration implementation */
	/******************************/
	
	public boolean hasMoreElements()
		{
		return fNodeEnumeration.hasMoreElements();
		}
		
	public Object nextElement()
		{
		return fNodeEnumeration.nextElement();
		}
	}
