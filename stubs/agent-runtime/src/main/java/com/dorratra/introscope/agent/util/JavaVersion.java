// Stand-in for the agent runtime's Java version check (the runtime is not in this code).
package com.dorratra.introscope.agent.util;

public class JavaVersion {

	public static final JavaVersion CURRENT = new JavaVersion(System.getProperty("java.specification.version"));

	private final String version;

	private JavaVersion(String version) {
		this.version = version;
	}

	/** Answers a requirement such as "&gt;=1.7"; "1.7" and "7" name the same version. */
	public boolean satisfies(String requirement) {
		String op = requirement.replaceAll("[0-9.]", "");
		int cmp = Double.compare(feature(version), feature(requirement.substring(op.length())));
		switch (op) {
		case ">=": return cmp >= 0;
		case ">": return cmp > 0;
		case "<=": return cmp <= 0;
		case "<": return cmp < 0;
		default: return cmp == 0;
		}
	}

	private static double feature(String v) {
		return Double.parseDouble(v.startsWith("1.") ? v.substring(2) : v);
	}

	@Override
	public String toString() {
		return version;
	}
}
