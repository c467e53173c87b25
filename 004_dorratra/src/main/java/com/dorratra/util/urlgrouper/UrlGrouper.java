package com.dorratra.util.urlgrouper;

import java.util.Iterator;
import java.util.Set;

/**
 * A <code>UrlGrouper</code> returns a <code>UrlGroup[]</code>
 * for the user-supplied <code>Set</code> of url paths;
 */
public class UrlGrouper {
	private UrlGroup[] groups;

	/**
	 * Constructs a new UrlGrouper
	 */
	public UrlGrouper(Set urlPaths) {
		Iterator it = urlPaths.iterator();
		Tree t = new Tree();
		while (it.hasNext()) {
			String urlPath = (String) it.next();
			t.addNode(urlPath);
		}
		int bestLevel = getBestLevel(t);
		groups = t.getUrlGroupsInLevel(bestLevel);
	}
	
	/**
	 * Return the first level that does not have exactly one node.
	 */
	private int getBestLevel(Tree t) {
		int curLevel = 0;
		// Descends while a level has exactly one node. For example, with /a/x and /a/y, level 1 is
		// {a} and level 2 is {x, y}, so the result is 2. With no paths, level 0 is just the root
		// and level 1 is empty, which returns 1.
		while (t.getNumberOfNodesInLevel(curLevel) == 1) {
			curLevel++;
		}
		return curLevel;
	}

	public UrlGroup[] getGroups() {
		return groups;
	}
	
	/**
	 * Sanitizes a urlSegment to make a key by replacing dots with underscores
	 * because dot isn't allowed in key values.
	 * 
	 * @param urlSegment
	 * @return a valid key
	 */
	public static String sanitize(String urlSegment) {
		// Only dots are replaced; other characters stay as they are.
		return urlSegment.replace('.', '_');
	}
}
