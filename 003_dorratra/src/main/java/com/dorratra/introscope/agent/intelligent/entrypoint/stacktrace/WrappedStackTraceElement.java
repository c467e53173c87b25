/*
 * Wraps one stack trace element together with its position in its trace and that trace's length,
 * so filters can tell where a frame sits. Accessors delegate to the wrapped element and return
 * null, 0 or false when it is null. Equality requires an equal element, the same index and the
 * same size.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace;

import com.dorratra.introscope.agent.intelligent.detection.rules.CommonUtils;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;

public class WrappedStackTraceElement implements IndexAwareTraceElement {
	
	private final StackTraceElement actualTraceElement;
	private final int index;
	private final int sizeOfStackTrace;
	
	private static final String EMPTY_PACKAGE = ""; 
	private static final String PACKAGE_SEPARATOR = "."; 
	
	public WrappedStackTraceElement(StackTraceElement traceElement, int index, int sizeOfStackTrace) {
		this.actualTraceElement = traceElement;
		this.index = index;
		this.sizeOfStackTrace = sizeOfStackTrace;
	}
	
	/**
	 * Builds a wrapper holding the same element, index and size as any IndexAwareTraceElement.
	 */
	public WrappedStackTraceElement(IndexAwareTraceElement element) {
		this.actualTraceElement = element.getStackTraceElement();
		this.index = element.getIndex();
		this.sizeOfStackTrace = element.getSizeOfMyStackTrace();
	}

	public String getFileName() {
    	if(actualTraceElement != null) {
    		return actualTraceElement.getFileName();
    	} else {
    		return null;
    	}
	}
	
	public int getLineNumber() {
		if(actualTraceElement != null) {
    		return actualTraceElement.getLineNumber();
    	} else {
    		return 0;
    	}
	}

	public String getPackageName() {
		return findPackage(getClassName());
	}

	@Override
	public String getClassName() {
		if(actualTraceElement != null) {
    		return actualTraceElement.getClassName();
    	} else {
    		return null;
    	}
	}

	@Override
	public String getMethodName() {
		if(actualTraceElement != null) {
    		return actualTraceElement.getMethodName();
    	} else {
    		return null;
    	}
	}

	@Override
	public boolean isNativeMethod() {
		if(actualTraceElement != null) {
    		return actualTraceElement.isNativeMethod();
    	} else {
    		return false;
    	}
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public int getSizeOfMyStackTrace() {
		return sizeOfStackTrace;
	}
	
	@Override
	public StackTraceElement getStackTraceElement() {
		return actualTraceElement;
	}
	
    @Override
    public boolean equals(Object obj) {
    	if(obj == this) {
    		return true;
    	}
    	
    	// Accepts any IndexAwareTraceElement implementation, so a wrapper can equal an object of
    	// another type that has matching fields.
    	if(!(obj instanceof IndexAwareTraceElement)) {
    		return false;
    	}
    	
    	IndexAwareTraceElement e = (IndexAwareTraceElement)obj;
    	if(e.getStackTraceElement().equals(this.actualTraceElement) && 
    			(e.getIndex() == getIndex()) && 
    				(e.getSizeOfMyStackTrace() == getSizeOfMyStackTrace())) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    @Override
    public int hashCode() {
        // Equal wrappers of this class share element, index and size, so their sums match.
        return actualTraceElement.hashCode() + index + sizeOfStackTrace;
    }
	
	@Override
    public String toString() {
        return CommonUtils.formatStringRep(actualTraceElement.toString() + ", index: " + index + ", size: " + sizeOfStackTrace);
    }
	
	/**
	 * Splits at the last dot: "a.b.C" gives "a.b", "a.b.C$D" gives "a.b", and "C" gives the empty
	 * package. A null class name throws.
	 */
	public static String findPackage(String className) {
		int index = className.lastIndexOf(PACKAGE_SEPARATOR);
		return index > -1 ? className.substring(0, index) : EMPTY_PACKAGE;
	}

}
