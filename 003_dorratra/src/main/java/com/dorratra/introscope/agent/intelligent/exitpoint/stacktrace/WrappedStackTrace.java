/*
 * Pairs a captured stack trace with an invocation id and classifies it as READ, WRITE or UNKNOWN.
 * The class is chosen by the top frame's method name after agent frames are filtered out.
 * Classification runs on the first findAndGetType, description or toString call and is cached
 * after that.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace;

import com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace.StackTraceRepository;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class WrappedStackTrace {

	public static enum Type {

		/**
		 * Names match exactly, and the sets live on the enum constants, so addAffliatedMethod
		 * changes how every later classification behaves.
		 */
		READ("read", "receive"), WRITE("write", "send"), UNKNOWN;

		private Set<String> affliatedMethods = new HashSet<>();

		private Type(final String... methods) {
			for (final String method : methods) {
				affliatedMethods.add(method);
			}
		}

		public boolean isAffliatedMethod(final String methodName) {
			return affliatedMethods.contains(methodName);
		}
		
		public boolean addAffliatedMethod(final String methodName) {
			return affliatedMethods.add(methodName);
		}
	}

	private final int invocationId;
	private final StackTraceElement[] trace;
	private WrappedStackTrace.Type type; // lazily evaluated

	public WrappedStackTrace(final int invocationId, final StackTraceElement[] trace) {
		this(invocationId, trace, null);
	}

	private WrappedStackTrace(final int invocationId, final StackTraceElement[] trace,
			final WrappedStackTrace.Type type) {
		this.invocationId = invocationId;
		this.trace = trace;
		setType(type);
	}

	public int getInvocationId() {
		return invocationId;
	}

	public StackTraceElement[] getTrace() {
		return trace;
	}

	protected WrappedStackTrace.Type getType() {
		return type;
	}

	private void setType(final WrappedStackTrace.Type type) {
		this.type = type;
	}

	/**
	 * Once a type is set it is never recomputed, even if affiliated methods are added later.
	 */
	public void findAndSetType() {
		if (getType() == null) {
			setType(findType(getTrace()));
		}
	}

	public WrappedStackTrace.Type findAndGetType() {
		findAndSetType();
		return getType();
	}

	/**
	 * Constants are tried in declaration order, READ before WRITE. For example, a top method named
	 * send gives WRITE, while write0 gives UNKNOWN because matching is exact. A null or empty
	 * filtered trace gives UNKNOWN.
	 */
	public static WrappedStackTrace.Type findType(final StackTraceElement[] trace) {
		final StackTraceElement[] actualTrace = StackTraceRepository.getAgentElementsFilter().filter(trace);
		if (actualTrace != null && actualTrace.length > 0) {
			final String topMethodName = actualTrace[0].getMethodName();
			for (final WrappedStackTrace.Type type : EnumSet.allOf(WrappedStackTrace.Type.class)) {
				if (type.isAffliatedMethod(topMethodName)) {
					return type;
				}
			}
		}
		return Type.UNKNOWN;
	}

	public String description() {
		return String.format("[type:%s, invId:%d]", findAndGetType(), invocationId);
	}

	@Override
	public String toString() {
		// Unlike description(), this also reports the frame count, so it needs a non-null trace.
		return String.format("[type:%s, invId:%d, elementsCount:%d]", findAndGetType(), invocationId, trace.length);
	}
}
