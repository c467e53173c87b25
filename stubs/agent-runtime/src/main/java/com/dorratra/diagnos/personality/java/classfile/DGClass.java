// Stand-in for the agent runtime's bytecode compiler (class file model): reads a class file for real
// (constant pool, methods with their Code and Exceptions attributes). It does not write classes.
package com.dorratra.diagnos.personality.java.classfile;

import com.dorratra.diagnos.cmp.classfile.DGClassLoadingException;
import com.dorratra.diagnos.personality.java.classfile.attributes.DGCode;
import com.dorratra.diagnos.personality.java.classfile.attributes.DGExceptionsAttribute;
import com.dorratra.diagnos.personality.java.classfile.constants.DGConstant;
import com.dorratra.diagnos.personality.java.classfile.constants.DGFieldMethodRefConstant;
import com.dorratra.util.classfile.IClassName;
import com.dorratra.util.classfile.InvalidClassNameException;
import com.dorratra.util.classfile.java.ClassName;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DGClass {

    private final DGConstantPool constantPool;
    private final IClassName className;
    private final List<DGMethod> methods = new ArrayList<DGMethod>();

    public DGClass(InputStream input) throws IOException, DGClassLoadingException {
        DataInputStream in = new DataInputStream(input);
        if (in.readInt() != 0xCAFEBABE) {
            throw new DGClassLoadingException("Not a class file");
        }
        in.readUnsignedShort();
        in.readUnsignedShort();
        int count = in.readUnsignedShort();
        int[] tags = new int[count];
        Object[] raw = new Object[count];
        for (int i = 1; i < count; i++) {
            tags[i] = in.readUnsignedByte();
            switch (tags[i]) {
                case 1: raw[i] = in.readUTF(); break;
                case 3: case 4: in.readInt(); break;
                case 5: case 6: in.readLong(); i++; break;
                case 7: case 8: case 16: case 19: case 20: raw[i] = new int[] {in.readUnsignedShort()}; break;
                case 15: in.readUnsignedByte(); in.readUnsignedShort(); break;
                case 9: case 10: case 11: case 12: case 17: case 18:
                    raw[i] = new int[] {in.readUnsignedShort(), in.readUnsignedShort()};
                    break;
                default: throw new DGClassLoadingException("Unknown constant pool tag " + tags[i]);
            }
        }
        DGConstant[] constants = new DGConstant[count];
        // Only field, method and interface method references are resolved, in a second pass
        // because an entry may point to a higher index; every other used slot becomes a plain
        // DGConstant with no value.
        for (int i = 1; i < count; i++) {
            if (tags[i] == 9 || tags[i] == 10 || tags[i] == 11) {
                int[] ref = (int[]) raw[i];
                int[] nameAndType = (int[]) raw[ref[1]];
                constants[i] = new DGFieldMethodRefConstant((String) raw[((int[]) raw[ref[0]])[0]],
                        (String) raw[nameAndType[0]], (String) raw[nameAndType[1]]);
            } else if (tags[i] != 0) {
                constants[i] = new DGConstant();
            }
        }
        constantPool = new DGConstantPool(constants);
        in.readUnsignedShort();
        String name = (String) raw[((int[]) raw[in.readUnsignedShort()])[0]];
        try {
            className = ClassName.getClassName(name);
        } catch (InvalidClassNameException e) {
            throw new DGClassLoadingException("Invalid class name " + name);
        }
        in.readUnsignedShort();
        in.skipBytes(2 * in.readUnsignedShort());
        int fields = in.readUnsignedShort();
        for (int i = 0; i < fields; i++) {
            in.skipBytes(6);
            skipAttributes(in);
        }
        int methodCount = in.readUnsignedShort();
        for (int i = 0; i < methodCount; i++) {
            int access = in.readUnsignedShort();
            DGMethod method = new DGMethod(this, access, (String) raw[in.readUnsignedShort()],
                    (String) raw[in.readUnsignedShort()]);
            int attributes = in.readUnsignedShort();
            for (int j = 0; j < attributes; j++) {
                String attribute = (String) raw[in.readUnsignedShort()];
                int length = in.readInt();
                if ("Code".equals(attribute)) {
                    // max_stack is dropped; only max_locals, the code bytes and the exception
                    // table reach DGCode, and the Code attribute's own attributes are skipped.
                    in.readUnsignedShort();
                    int maxLocals = in.readUnsignedShort();
                    byte[] code = new byte[in.readInt()];
                    in.readFully(code);
                    DGCode.DGExceptionEntry[] table = new DGCode.DGExceptionEntry[in.readUnsignedShort()];
                    for (int k = 0; k < table.length; k++) {
                        table[k] = new DGCode.DGExceptionEntry(in.readUnsignedShort(), in.readUnsignedShort(),
                                in.readUnsignedShort(), in.readUnsignedShort());
                    }
                    skipAttributes(in);
                    method.setCode(new DGCode(method, code, table, maxLocals));
                } else if ("Exceptions".equals(attribute)) {
                    String[] types = new String[in.readUnsignedShort()];
                    for (int k = 0; k < types.length; k++) {
                        types[k] = (String) raw[((int[]) raw[in.readUnsignedShort()])[0]];
                    }
                    method.setExceptions(new DGExceptionsAttribute(types));
                } else {
                    in.skipBytes(length);
                }
            }
            // The class's own attributes after the methods are never read.
            methods.add(method);
        }
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        int attributes = in.readUnsignedShort();
        for (int i = 0; i < attributes; i++) {
            in.readUnsignedShort();
            in.skipBytes(in.readInt());
        }
    }

    public Iterator<DGMethod> getAllDeclaredMethods() {
        return methods.iterator();
    }

    public IClassName getClassName() {
        return className;
    }

    public DGConstantPool getConstantPool() {
        return constantPool;
    }
}
