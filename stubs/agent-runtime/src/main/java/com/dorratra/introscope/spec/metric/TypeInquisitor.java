// Stand-in for the agent runtime's metric type codes (the runtime is not in this code).
// A type code is a set of bits: value kind, then what the value means.
package com.dorratra.introscope.spec.metric;

public class TypeInquisitor {

	public static final int kInteger = 1;
	public static final int kLong = 2;
	public static final int kConstant = 16;
	public static final int kAverage = 64;
	public static final int kCounter = 256;
	public static final int kRate = 512;
	public static final int kInterval = 1048576;

	public static boolean isConstant(int type) {
		return (type & kConstant) != 0;
	}

	public static boolean isCounter(int type) {
		return (type & kCounter) != 0;
	}

	public static boolean isRate(int type) {
		return (type & kRate) != 0;
	}

	public static boolean isIntervalCounter(int type) {
		return (type & (kInterval | kCounter)) == (kInterval | kCounter);
	}
}
