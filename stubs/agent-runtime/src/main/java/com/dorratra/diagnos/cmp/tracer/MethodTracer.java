// Stand-in for the agent runtime's bytecode compiler: a tracer named by a directive.
package com.dorratra.diagnos.cmp.tracer;

public class MethodTracer {
}
