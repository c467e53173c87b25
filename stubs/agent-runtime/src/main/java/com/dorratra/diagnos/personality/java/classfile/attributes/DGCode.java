// Stand-in for the agent runtime's bytecode compiler (class file model): a method's Code attribute
// (the byte code and the exception table) as read from the class file.
package com.dorratra.diagnos.personality.java.classfile.attributes;

import com.dorratra.diagnos.personality.java.classfile.DGConstantPool;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;

public class DGCode {

    private final DGMethod method;
    private final byte[] codeBytes;
    private final DGExceptionEntry[] exceptionTable;
    private int maxLocals;

    public DGCode(DGMethod method, byte[] codeBytes, DGExceptionEntry[] exceptionTable, int maxLocals) {
        this.method = method;
        this.codeBytes = codeBytes;
        this.exceptionTable = exceptionTable;
        this.maxLocals = maxLocals;
    }

    public byte[] getCodeBytes() {
        return codeBytes;
    }

    public DGConstantPool getConstantPool() {
        return method.getConstantPool();
    }

    public DGExceptionEntry[] getExceptionTable() {
        return exceptionTable;
    }

    public DGMethod getMethod() {
        return method;
    }

    /** Reserves a new local variable slot and returns its index. */
    public int addLocal() {
        return maxLocals++;
    }

    public static int signedIntToInt(byte b1, byte b2, byte b3, byte b4) {
        return (b1 << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8) | (b4 & 0xff);
    }

    public static int signedShortToInt(byte b1, byte b2) {
        return (short) ((b1 << 8) | (b2 & 0xff));
    }

    /** One entry of the exception table; a catch type of 0 is a finally handler. */
    public static class DGExceptionEntry {

        private final int startPC;
        private final int endPC;
        private final int handlerPC;
        private final int catchTypeCPI;

        public DGExceptionEntry(int startPC, int endPC, int handlerPC, int catchTypeCPI) {
            this.startPC = startPC;
            this.endPC = endPC;
            this.handlerPC = handlerPC;
            this.catchTypeCPI = catchTypeCPI;
        }

        public int getStartPC() {
            return startPC;
        }

        public int getEndPC() {
            return endPC;
        }

        public int getHandlerPC() {
            return handlerPC;
        }

        public int getCatchTypeCPI() {
            return catchTypeCPI;
        }
    }
}
