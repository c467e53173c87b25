// Stand-in for the agent runtime's bytecode compiler (class file model): a Fieldref, Methodref or
// InterfaceMethodref constant, with its class (internal form), member name and descriptor resolved.
package com.dorratra.diagnos.personality.java.classfile.constants;

public class DGFieldMethodRefConstant extends DGConstant {

    private final String className;
    private final String name;
    private final String type;

    public DGFieldMethodRefConstant(String className, String name, String type) {
        this.className = className;
        this.name = name;
        this.type = type;
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
