/*
 * Static helpers that the rules use to test a frame's package against compiled patterns, plus
 * helpers that format names and traces for log output. Package tests take the class name, derive
 * its package through WrappedStackTraceElement.findPackage and require a full-string match, so
 * each pattern must describe the whole package and not just a part of it.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace.WrappedStackTraceElement;

import java.util.Set;
import java.util.regex.Pattern;

/**
 * Helpers shared by the rules, filters and finders of boundary detection.
 */
public class CommonUtils {

	/**
	 * Stands in for a null element in sanitizetraceElement; it has a line number of -1 and a null
	 * file name.
	 */
	private static final StackTraceElement UNKNOWN_ELEMENT = new StackTraceElement("", "", null, -1);

	/**
	 * Turns a package name into a regex that matches the package and its sub-packages, so that
	 * "java" matches "java.util" but not "javax".
	 */
	public static String convertToPackageRegex(String pkg) {
		// Pattern.quote keeps dots and any other regex characters of the name literal, and the
		// optional group admits only a suffix that begins with a dot.
		return Pattern.quote(pkg) + "(\\..*)?";
	}

	public static boolean doesElementPackageMatch(StackTraceElement element, Set<Pattern> patterns) {
		return doesPackageMatch(element.getClassName(), patterns);
	}

	public static boolean doesElementPackageMatch(IndexAwareTraceElement element, Set<Pattern> patterns) {
		return doesPackageMatch(element.getClassName(), patterns);
	}

	/**
	 * Returns true on the first pattern that matches the whole package string; an empty set of
	 * patterns gives false.
	 */
	private static boolean doesPackageMatch(String className, Set<Pattern> patterns) {
		String pkg = WrappedStackTraceElement.findPackage(className);
		for (Pattern pattern : patterns) {
			if (pattern.matcher(pkg).matches()) {
				return true;
			}
		}
		return false;
	}

	public static String formatStringRep(String text) {
		return "[" + text + "]";
	}

	public static String getFqMethodName(String className, String methodName) {
		return className + "." + methodName;
	}

	public static StackTraceElement sanitizetraceElement(StackTraceElement element) {
		return element != null ? element : UNKNOWN_ELEMENT;
	}

	/**
	 * Each element becomes a tab, "at ", the element's toString and a newline, in the layout of a
	 * JVM stack dump; a null trace produces no text.
	 */
	public static String getStringRepresentationOfTrace(StackTraceElement[] trace) {
		StringBuilder text = new StringBuilder();
		if (trace != null) {
			for (StackTraceElement element : trace) {
				text.append("\tat ").append(element).append('\n');
			}
		}
		return text.toString();
	}

	/**
	 * Same layout, built from the stack trace element that each wrapped frame carries.
	 */
	public static String getStringRepresentationOfTrace(IndexAwareTraceElement[] trace) {
		StringBuilder text = new StringBuilder();
		if (trace != null) {
			for (IndexAwareTraceElement element : trace) {
				text.append("\tat ").append(element.getStackTraceElement()).append('\n');
			}
		}
		return text.toString();
	}
}
