// Stand-in for the agent runtime's bytecode compiler: a change to a method's byte code.
package com.dorratra.diagnos.cmp.mutate;

public interface IMutation {
}
