package com.dorratra.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * SpaceAllotter keeps track of allotted spaces and refuses spaces that overlap them
 */
public class SpaceAllotter {
	
	// allotted ranges
	private Vector fTokens = new Vector();
	
	// padding added around each space being allotted
	private int fPadding = 0;
	
	public SpaceAllotter() {
		this(0);
	}
	
	/**
	 * fPadding always stays 0, so allotted spaces are exactly [start, start + length).
	 */
	public SpaceAllotter(int padding) {
		// the padding argument is currently ignored
	}
	
	/**
	 * allotSpace
	 * @param start position to start allotting from
	 * @param length to allot
	 * @return whether the space can be allocated (no conflicts) or not
	 */
	public boolean allotSpace(int start, int length) {
		// create a space token that represents this space
		SpaceToken token = new SpaceToken(start - fPadding, start + length + fPadding);
		
		// check to see if the token conflicts with any of the already allocated tokens
		Enumeration tokens = fTokens.elements();
		// Each request is checked linearly against every space already allotted. A rejected
		// request is not recorded.
		while (tokens.hasMoreElements() ) {
			SpaceToken candidate = (SpaceToken)tokens.nextElement();
			if (candidate.conflictsWith(token) ) {
				return false;
			}
		}
		
		// allottment is valid, so add the space token
		fTokens.addElement(token);
		
		return true;
	}
	
	/**
	 * SpaceToken
	 */
	private class SpaceToken {
		public int fStart;
		public int fEnd;
		
		/**
		 * The span is half-open, running from fStart up to but not including fEnd.
		 */
		public SpaceToken(int start, int end) {
			fStart = start;
			fEnd = end;
		}
		
		/**
		 * conflictsWith
		 * @param token
		 * @returns boolean whether there is an overlap between this token and the one passed in
		 */
		public boolean conflictsWith(SpaceToken token) {
			// this is the easy way to check for overlaps
			return (fStart < token.fEnd) && (token.fStart < fEnd);
		}
	}
}
