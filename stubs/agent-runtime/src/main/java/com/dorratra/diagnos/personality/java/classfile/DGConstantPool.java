// Stand-in for the agent runtime's bytecode compiler (class file model): the constant pool of a class
// file, numbered as in the file itself (index 0 and the second slot of long/double are empty).
package com.dorratra.diagnos.personality.java.classfile;

import com.dorratra.diagnos.personality.java.classfile.constants.DGConstant;

public class DGConstantPool {

    private final DGConstant[] constants;

    DGConstantPool(DGConstant[] constants) {
        this.constants = constants;
    }

    public DGConstant getConstant(int index) {
        return index > 0 && index < constants.length ? constants[index] : null;
    }

    /** The stand-in does not change classes: nothing is added, and no index is handed out. */
    public int addInterfaceMethodReferenceIfNecessary(String className, String name, String descriptor) {
        return 0;
    }
}
