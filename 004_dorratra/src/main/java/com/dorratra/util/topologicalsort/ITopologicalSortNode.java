package com.dorratra.util.topologicalsort;

/**
 * The <code>ITopologicalSortNode</code> specifies an interface which must be satisfied by the target
 * object in order to be topologically sorted with other target objects.  The nodes are sorted
 * so that every node comes after the nodes it depends on.  It's important to detect cycles
 * when doing the topological sort because otherwise, the ordering would be ambiguous.  Beware
 * of declaring one node as dependent on another node while the other node is also
 * declared dependent on that node -- this creates a cycle.
 * <br/><br/>
 * If ordering via this interface is insufficient, then use an intelligent {@link java.util.Comparator} implementation
 * instead.
 */
public interface ITopologicalSortNode
{
	/**
	 * This method has an important precondition: it must be true that this node's id
	 * cannot change during the course of the sort.  The reason is because if this node's
	 * id changes, when other nodes are added to the sort and their dependencies are
	 * retrieved, and the dependencies are on this node, that dependency must match this
	 * node's id to know that it is a dependency on this node, and not on some other node.
	 * 
	 * @return the id belonging to this node.
	 */
	String ITopologicalSortNode_getId();
	
	/**
	 * @return the dependendencies of this node.  It is fine to return a null array or a zero-length array
	 */
	String[] ITopologicalSort_getDependencies();
	
	/**
	 * Sets the rank for this node.
	 * 
	 * @param rank partial order number for this node so that it can be seen in sorted order of nodes.
	 */
	void ITopologicalSort_setRank(int rank);
	
	/**
	 * Gets the last-set rank, which might not exist depending the state of the TopologicalSort algorithm, for
	 * the given node
	 * 
	 * @return the rank for this node.
	 */
	int ITopologicalSort_getRank();
}
