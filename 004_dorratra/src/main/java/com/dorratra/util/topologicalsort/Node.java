package com.dorratra.util.topologicalsort;

import com.dorratra.wilyassert.Assertion;

import java.util.ArrayList;
import java.util.List;

public class Node
{
	/** we haven't visited this node yet */
	static final int kWhite = 0;
	
	/** we are currently visiting this node */
	static final int kGray = 1;
	
	/** we've post-visited this node */
	static final int kBlack = 2;
	
	/** the color of this node, either gray, white, or black */
	int fColor = 0;
	
	/** the number of times this id was seen via node addition to the TopologicalSort algorithm */
	int fOccurenceCount = 1;
	
	/** the ID of the external node */
	String fId;
	
	/** reference to the external node */
	ITopologicalSortNode fExtNode;
	
	/** {@link List<Node>} of nodes that are dependencies of this node */
	List fIncomingNodes = new ArrayList();
	
	/**
	 * The id is read only once. This is why the id must not change during the sort.
	 */
	public Node(ITopologicalSortNode n)
	{
		super();
		fId = n.ITopologicalSortNode_getId();
		fExtNode = n;
	}

	public int getColor()
	{
		return fColor;
	}

	/**
	 * Sets the color of this context in the traversal algorithm.
	 * 
	 * @param color must be kWhite, kGray, or kBlack
	 */
	public void setColor(int color)
	{
		// This only checks that the current color is not black; it does not check the new color
		// value.
		Assertion.wilyAssert(fColor == kWhite || fColor == kGray || fColor != kBlack);
		fColor = color;
	}

	public ITopologicalSortNode getExternalNode()
	{
		return fExtNode;
	}

	public void addIncomingNode(Node incomingNode)
	{
		fIncomingNodes.add(incomingNode);
	}
	
	public List getIncomingNodes()
	{
		return fIncomingNodes;
	}

	public int getOccurenceCount()
	{
		return fOccurenceCount;
	}
	
	public void incrOccurenceCount()
	{
		fOccurenceCount++;
	}
}
