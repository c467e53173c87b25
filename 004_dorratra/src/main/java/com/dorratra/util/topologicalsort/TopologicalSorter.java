package com.dorratra.util.topologicalsort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>TopologicalSorter</code> contains the algorithm for running an in-place
 * topological sort.  It examines the source ITopologicalSortNodes to determine what
 * dependencies need to be sorted, then in place sorts the contents of the input
 * list or array, analogous to {@link java.util.Arrays#sort(Object[] arr)}.
 */
public class TopologicalSorter
{
	/**
	 * Entries are keyed by id. Duplicate ids share one Node, and the first occurrence becomes its
	 * external node.
	 */
	Map/*<String id, Node node>*/ fNodes = new HashMap();
	
	/**
	 * Creates a data structure that represents explicit dependencies among the passed nodes.
	 * 
	 * @param nodes the nodes to process.  If the collection contains ITopologicalNodes with the same id,
	 * 	they are treated as the same node
	 */
	private TopologicalSorter(Collection nodes)
	{
		super();
		if (nodes == null)
			return; /** no nodes, no dependencies */
		
		/** add each ITopologicalSortNode to the nodes {@link Map} */
		for(Iterator iter = nodes.iterator(); iter.hasNext(); )
		{
			ITopologicalSortNode n = (ITopologicalSortNode) iter.next();
			Node nodeRef = (Node) fNodes.get(n.ITopologicalSortNode_getId());
			if (nodeRef == null)
			{
				fNodes.put(n.ITopologicalSortNode_getId(), new Node(n));
			}
			else
			{
				nodeRef.incrOccurenceCount();
			}
		}
		
		/** Fill in each node's incoming edges set */
		for(Iterator iter = fNodes.values().iterator(); iter.hasNext(); )
		{
			Node currNode = (Node) iter.next();
			// Only the first occurrence's dependencies are read. Dependencies of duplicate nodes
			// are ignored.
			String[] incomingEdges = currNode.getExternalNode().ITopologicalSort_getDependencies();
			
			if (incomingEdges == null)
				continue; // no dependencies
			
			for(int i = 0; i < incomingEdges.length; i++)
			{
				/** find the target and add the edge to this node's incoming list */
				Node incomingNode = ((Node) fNodes.get(incomingEdges[i]));
				// Dependencies on ids that are not among the input nodes are silently dropped, so
				// they do not constrain the order.
				if (incomingNode != null) currNode.addIncomingNode(incomingNode);
			}
		}
	}
	
	/**
	 * Recursive depth-first visit of a node and its dependencies
	 * 
	 * @param n {@link Node}
	 * @param outputList {@link List<Node>} in the final topologically sorted order
	 */
	private void traverseNode(Node n, List /*<Node>*/ outputList)
		throws CycleExistsException
	{
		/** one of our descendants lists us as an dependency -- we have a cycle */
		if (n.getColor() == Node.kGray)
			throw new CycleExistsException("Cycle exists involving node " + n.getExternalNode().ITopologicalSortNode_getId());
		
		/** we don't need to traverse dependencies that we have already seen */
		if (n.getColor() == Node.kBlack)
			return;
		
		/** we started traversing this node */
		n.setColor(Node.kGray);
		
		List incomingNodes = n.getIncomingNodes();
		
		for(int i = 0; i < incomingNodes.size(); i++)
		{
			Node v = (Node) incomingNodes.get(i);
			traverseNode(v, outputList);
		}
		
		// The rank is the node's position among distinct nodes, not its final index when
		// duplicates are present. For example, with A, A, B, B has rank 1 but ends at index 2.
		int rank = outputList.size();
		/** assign the rank, then add this object to the output list */
		n.getExternalNode().ITopologicalSort_setRank(rank);
		outputList.add(n);
			
		/** we have been visited and we don't have any cycles on the output */
		n.setColor(Node.kBlack);
	}
	
	/**
	 * Fills the given list with the result of the performed (post-order) traversal
	 * TopologicalSort on this set of nodes
	 * 
	 * @param outputList {@link List<Node>} to fill with the results of the sort.
	 */
	private void doSort(List outputList) throws CycleExistsException
	{
        // HashMap iteration order is unspecified, so nodes with no ordering between them can come
        // out in any order.
        for(Iterator iter = fNodes.values().iterator(); iter.hasNext(); )
		{
			Node n = (Node) iter.next();
			// Recursion depth grows with the longest dependency chain, so very long chains can
			// overflow the stack.
			traverseNode(n, outputList);
		}
	}
	
	/**
	 * Takes an input list of {@link ITopologicalSortNode}s and topologically sorts the list, changing it to the post-order
	 * output.  The algorithm will not process anything if there are no nodes to sort.
	 * <br/> <b>NB:</b> The contents of inputList will be changed to contain the topologically-sorted list
	 * 
	 * @param inputList {@link List<ITopologicalSortNode>} to topologically sort in-place
	 * @throws CycleExistsException if the dependencies contain a cycle.
	 * @throws IllegalArgumentException if inputList is null
	 */
	public static void sort(List /*<ITopologicalSortNode>*/ inputList) throws CycleExistsException
	{
		if (inputList == null) throw new IllegalArgumentException("inputList cannot be null");
		
		/** get the results of the sort */
		TopologicalSorter t = new TopologicalSorter(inputList);
		ArrayList output = new ArrayList();
		t.doSort(output);
		
		/** now change the inputList */
		int count = 0;
		for(int i = 0; i < output.size(); i++)
		{
			Node n = (Node) output.get(i);
			for(int j = 0; j < n.getOccurenceCount(); j++)
			{
				/** place the external nodes into the same positions in the original output */
				inputList.set(count++, n.getExternalNode());
			}
		}
	}

	/**
	 * Takes an input array of {@link ITopologicalSortNode}s and topologically sorts the array, changing it to the post-order
	 * output.  The algorithm will not process anything if there are no nodes to sort.
	 * <br/> <b>NB:</b> The contents of inputList will be changed to contain the topologically-sorted list
	 * 
	 * @param inputList {@link ITopologicalSortNode}<sup>[]</sup> to topologically sort in-place
	 * @throws CycleExistsException if the dependencies contain a cycle.
	 * @throws IllegalArgumentException if inputList is null
	 */
	public static void sort(ITopologicalSortNode[] inputList) throws CycleExistsException
	{
		// Arrays.asList reads the array directly, and the whole sort runs before any element is
		// written.
		if (inputList == null) throw new IllegalArgumentException("inputList cannot be null");
		
		/** get the results of the sort */
		TopologicalSorter t = new TopologicalSorter(Arrays.asList(inputList));
		ArrayList output = new ArrayList();
		t.doSort(output);
		
		/** now change the inputList */
		int count = 0;
		for(int i = 0; i < output.size(); i++)
		{
			Node n = (Node) output.get(i);
			for(int j = 0; j < n.getOccurenceCount(); j++)
			{
				/** place the external nodes into the same positions in the original output */
				inputList[count++] = n.getExternalNode();
			}
		}
	}
}
