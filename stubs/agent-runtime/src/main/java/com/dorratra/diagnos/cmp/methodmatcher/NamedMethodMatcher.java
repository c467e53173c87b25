// Stand-in for the agent runtime's bytecode compiler: a matcher of one method by its name.
package com.dorratra.diagnos.cmp.methodmatcher;

import com.dorratra.util.classfile.IMethodName;

public class NamedMethodMatcher implements IMethodMatcher {

    private final IMethodName methodName;

    public NamedMethodMatcher(IMethodName methodName) {
        this.methodName = methodName;
    }

    public IMethodName getMethodName() {
        return methodName;
    }
}
