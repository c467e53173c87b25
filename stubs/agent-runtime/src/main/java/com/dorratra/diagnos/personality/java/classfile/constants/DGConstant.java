// Stand-in for the agent runtime's bytecode compiler (class file model): an entry of a class file's constant pool.
package com.dorratra.diagnos.personality.java.classfile.constants;

public class DGConstant {
}
