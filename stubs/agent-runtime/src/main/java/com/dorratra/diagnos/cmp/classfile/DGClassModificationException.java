// Stand-in for the agent runtime's bytecode compiler: thrown when a class cannot be changed.
package com.dorratra.diagnos.cmp.classfile;

public class DGClassModificationException extends Exception {
}
