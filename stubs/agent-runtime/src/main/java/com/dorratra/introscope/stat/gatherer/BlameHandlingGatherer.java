// Stand-in for the agent runtime's gatherer that keeps one gatherer per blame stack (the runtime is
// not in this code); the stand-in keeps only the one for the empty blame stack.
package com.dorratra.introscope.stat.gatherer;

import com.dorratra.introscope.stat.blame.BlameStackSnapshot;

public class BlameHandlingGatherer {

	private final Object gatherer;

	public BlameHandlingGatherer(Object gatherer) {
		this.gatherer = gatherer;
	}

	public Object getGathererForBlameStackSnapshot(BlameStackSnapshot snapshot) {
		return gatherer;
	}
}
