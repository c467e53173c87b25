// Stand-in for the agent runtime's blame stack snapshot (the runtime is not in this code).
package com.dorratra.introscope.stat.blame;

public class BlameStackSnapshot {

	public static final BlameStackSnapshot kEmptyBlameStackSnapshot = new BlameStackSnapshot();
}
