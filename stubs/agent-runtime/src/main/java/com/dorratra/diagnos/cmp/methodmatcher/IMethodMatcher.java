// Stand-in for the agent runtime's bytecode compiler: a matcher of methods named by a directive.
package com.dorratra.diagnos.cmp.methodmatcher;

public interface IMethodMatcher {
}
