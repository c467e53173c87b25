// Stand-in for the agent runtime's bytecode compiler (class file model): a method read from a class
// file, with its byte code, exception table and declared exceptions.
package com.dorratra.diagnos.personality.java.classfile;

import com.dorratra.diagnos.cmp.classfile.DGClassLoadingException;
import com.dorratra.diagnos.personality.java.classfile.attributes.DGCode;
import com.dorratra.diagnos.personality.java.classfile.attributes.DGExceptionsAttribute;
import com.dorratra.diagnos.personality.java.classfile.constants.DGConstant;
import com.dorratra.diagnos.personality.java.classfile.constants.DGFieldMethodRefConstant;
import com.dorratra.util.classfile.IMethodName;
import com.dorratra.util.classfile.IMethodSignature;
import com.dorratra.util.classfile.java.MethodName;

import java.util.ArrayList;
import java.util.List;

public class DGMethod {

    private final DGClass dgClass;
    private final int accessFlags;
    private final String name;
    private final MethodName methodName;
    private DGCode code;
    private DGExceptionsAttribute exceptions;

    DGMethod(DGClass dgClass, int accessFlags, String name, String descriptor) throws DGClassLoadingException {
        this.dgClass = dgClass;
        this.accessFlags = accessFlags;
        this.name = name;
        try {
            // Any exception from parsing name plus descriptor becomes a DGClassLoadingException.
            this.methodName = MethodName.getMethodNameWithDescriptor(name + descriptor);
        } catch (Exception e) {
            throw new DGClassLoadingException("Invalid method " + name + descriptor);
        }
    }

    void setCode(DGCode code) {
        this.code = code;
    }

    void setExceptions(DGExceptionsAttribute exceptions) {
        this.exceptions = exceptions;
    }

    public DGClass getDGClass() {
        return dgClass;
    }

    /**
     * Gives the same DGClass object as getDGClass.
     */
    public DGClass getModeledClass() {
        return dgClass;
    }

    public String getName() {
        return name;
    }

    public int getAccessFlags() {
        return accessFlags;
    }

    public DGConstantPool getConstantPool() {
        return dgClass.getConstantPool();
    }

    /** Null for abstract and native methods. */
    public DGCode getCode() {
        return code;
    }

    public DGExceptionsAttribute getExceptions() {
        return exceptions;
    }

    public IMethodName getMethodName() {
        return methodName;
    }

    /** The method descriptor, e.g. (I)V. */
    public IMethodSignature getSignature() {
        return methodName.getSignature();
    }

    public boolean isInstanceConstructor() {
        return "<init>".equals(name);
    }

    /**
     * A method is complex when its code branches or calls a method other than a constructor; getters,
     * setters and constructors that only call their super constructor are not.
     */
    public boolean isComplex() {
        if (code == null) {
            return false;
        }
        byte[] bytes = code.getCodeBytes();
        for (int pc = 0; pc < bytes.length; pc += instructionLength(bytes, pc)) {
            int opcode = bytes[pc] & 0xff;
            if ((opcode >= 0x99 && opcode <= 0xab) || (opcode >= 0xc6 && opcode <= 0xc9)) {
                return true;
            }
        }
        for (DGFieldMethodRefConstant invocation : getInvocations()) {
            if (!"<init>".equals(invocation.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The method references its code invokes, in code order. */
    public List<DGFieldMethodRefConstant> getInvocations() {
        List<DGFieldMethodRefConstant> invocations = new ArrayList<DGFieldMethodRefConstant>();
        if (code == null) {
            return invocations;
        }
        byte[] bytes = code.getCodeBytes();
        int pc = 0;
        while (pc < bytes.length) {
            int opcode = bytes[pc] & 0xff;
            if (opcode >= 0xb6 && opcode <= 0xb9) {
                // An index outside the pool gives null from getConstant, so that call is left out
                // of the list.
                DGConstant constant = getConstantPool().getConstant(((bytes[pc + 1] & 0xff) << 8) | (bytes[pc + 2] & 0xff));
                if (constant instanceof DGFieldMethodRefConstant) {
                    invocations.add((DGFieldMethodRefConstant) constant);
                }
            }
            pc += instructionLength(bytes, pc);
        }
        return invocations;
    }

    private static int instructionLength(byte[] bytes, int pc) {
        int opcode = bytes[pc] & 0xff;
        switch (opcode) {
            case 0x10: case 0x12: case 0x15: case 0x16: case 0x17: case 0x18: case 0x19:
            case 0x36: case 0x37: case 0x38: case 0x39: case 0x3a: case 0xa9: case 0xbc:
                return 2;
            case 0x11: case 0x13: case 0x14: case 0x84: case 0xb2: case 0xb3: case 0xb4: case 0xb5:
            case 0xb6: case 0xb7: case 0xb8: case 0xbb: case 0xbd: case 0xc0: case 0xc1: case 0xc6: case 0xc7:
                return 3;
            case 0xc5:
                return 4;
            case 0xb9: case 0xba: case 0xc8: case 0xc9:
                return 5;
            case 0xc4:
                return (bytes[pc + 1] & 0xff) == 0x84 ? 6 : 4;
            case 0xaa: {
                int p = (pc + 4) & ~3;
                int low = DGCode.signedIntToInt(bytes[p + 4], bytes[p + 5], bytes[p + 6], bytes[p + 7]);
                int high = DGCode.signedIntToInt(bytes[p + 8], bytes[p + 9], bytes[p + 10], bytes[p + 11]);
                return p + 12 + 4 * (high - low + 1) - pc;
            }
            case 0xab: {
                int p = (pc + 4) & ~3;
                int pairs = DGCode.signedIntToInt(bytes[p + 4], bytes[p + 5], bytes[p + 6], bytes[p + 7]);
                return p + 8 + 8 * pairs - pc;
            }
            default:
                return opcode >= 0x99 && opcode <= 0xa8 ? 3 : 1;
        }
    }

    @Override
    public String toString() {
        return dgClass.getClassName().getPackageAndNameString() + "." + methodName.getNameAndSignatureString();
    }
}
