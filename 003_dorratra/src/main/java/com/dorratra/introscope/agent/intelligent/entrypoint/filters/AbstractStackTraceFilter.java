/*
 * Base for stack trace filters that also lets callers pass a list. The list is copied into an
 * array of exactly its size and handed to the array-based filter that each subclass supplies. The
 * string form is the class's simple name, formatted by CommonUtils.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint.filters;

import com.dorratra.introscope.agent.intelligent.detection.rules.CommonUtils;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.StackTraceFilter;

import java.util.List;

public abstract class AbstractStackTraceFilter implements StackTraceFilter {
    public IndexAwareTraceElement[] filter(List<IndexAwareTraceElement> traceElements) {
        IndexAwareTraceElement[] traceArray = new IndexAwareTraceElement[traceElements.size()];
        return filter(traceElements.toArray(traceArray));
    }

    public abstract IndexAwareTraceElement[] filter(IndexAwareTraceElement[] traceElements);


    @Override
    public String toString() {
        return CommonUtils.formatStringRep(getClass().getSimpleName());
    }
}
