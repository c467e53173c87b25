/*
 * Builds a prefix tree of URL path segments under a root with an empty segment, with one node per
 * distinct segment under each parent, so paths with a common prefix share nodes.
 * getUrlGroupsInLevel collects every node at a given depth and turns each into a UrlGroup: the
 * sanitized segment is the key, the full path is the prefix and the raw segment is the format.
 */
package com.dorratra.util.urlgrouper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A <code>Tree</code> holds URL paths split into their path segments,
 * one node per segment.
 */
public class Tree {
	private Node root = new Node("", null);
	
	/**
	 * Constructs a new Tree
	 */
	public Tree() {
	}
	
	public void addNode(String urlPath) {
		// StringTokenizer drops empty tokens, so leading, trailing or doubled slashes add no
		// levels: "/a//b/" gives [a, b].
		String[] pathSegments = Tree.parseList(urlPath, "/");		
		Node curParent = root;
		for (int i=0; i < pathSegments.length; i++) {
			curParent = curParent.findOrAddChild(pathSegments[i]);
		}
	}
	
	/**
	 * Parses a list of elements delimited by the given separators.
	 * @param list  The list to parse.
	 * @param separators  The separators to use.
	 * @return The list of elements.
	 */
	public static String[] parseList(final String list, final String separators) {
		Vector elements = new Vector();
		StringTokenizer tokenizer = new StringTokenizer( list, separators );
		
		while ( tokenizer.hasMoreTokens() )
			elements.addElement( tokenizer.nextToken() );
			
		String[] result = new String[ elements.size() ];
		elements.copyInto( result );
		return result;
	}
	
	public int getNumberOfNodesInLevel(int level) {
		return getUrlGroupsInLevel(level).length;
	}
	
	public UrlGroup[] getUrlGroupsInLevel(int level) {
		Set curNodes = new HashSet();
		curNodes.add(root);
		// Each pass swaps the set for all children of its nodes; level 0 yields the root alone,
		// and a level deeper than every path yields no groups.
		for (int i=0; i < level; i++) {
			HashSet newNodes = new HashSet();
			for (Iterator it = curNodes.iterator(); it.hasNext();) {
				Node node = (Node)it.next();				
				newNodes.addAll(node.getAllKids());				
			}
			curNodes = newNodes;
		}
		ArrayList answer = new ArrayList();
		for (Iterator it = curNodes.iterator(); it.hasNext();) {
			Node n = (Node)it.next();
			answer.add(new UrlGroup(UrlGrouper.sanitize(n.urlSegment), n.toString(), n.urlSegment));
		}
		return (UrlGroup[])answer.toArray(new UrlGroup[]{});
	}
	
	private static class Node {
		public final Node parent;
		public final String urlSegment;
		public final HashMap children = new HashMap(); // String->Node, urlSegment->Node
		
		public Node(String urlSegment, Node parent) {
			this.urlSegment = urlSegment;
			this.parent = parent;
		}
		
		public Node findOrAddChild(String childUrlSegment) {
			Node kid = (Node)children.get(childUrlSegment);
			if (kid == null) {
				kid = new Node(childUrlSegment, this);
				children.put(childUrlSegment, kid);
			}
			return kid;
		}
		
		public Set getAllKids() {
			return new HashSet(children.values());
		}
		
		/**
		 * Walks parent links up to the root, whose empty segment gives the leading slash; for a/b,
		 * "b" becomes "a/b" and then "/a/b".
		 */
		public String toString() {
			String fullUrlPath = urlSegment;
			Node p = parent;
			while (p != null) {
				fullUrlPath = p.urlSegment + "/" + fullUrlPath;
				p = p.parent;
			}
			return fullUrlPath;
		}
	}
}
