/*
 * Checks the class-file name model: method descriptors built from reflected methods, and the
 * identifier rules that the class, method and field name parsers enforce.
 */
package com.dorratra.util.classfile;

import static org.junit.Assert.*;

import com.dorratra.util.classfile.java.ClassName;
import com.dorratra.util.classfile.java.FieldName;
import com.dorratra.util.classfile.java.MethodName;

import java.util.Map;

import org.junit.Test;

/** The class-file name model and its identifier rules. */
public class ClassFileNamesTest {
    @Test
    public void reflectedMethodGetsItsDescriptor() throws Exception {
        // Descriptor form: indexOf(String, int) returning int becomes (Ljava/lang/String;I)I, with
        // object types written as L...; and primitives as single letters.
        assertEquals("indexOf(Ljava/lang/String;I)I", MethodName.getMethodName(
            String.class.getMethod("indexOf", String.class, int.class), true).getNameAndSignatureString());
        assertEquals("put(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", MethodName.getMethodName(
            Map.class.getMethod("put", Object.class, Object.class), true).getNameAndSignatureString());
        assertEquals("arraycopy", MethodName.getMethodName(System.class.getMethod("arraycopy",
            Object.class, int.class, Object.class, int.class, int.class), false).getNameString());
    }

    @Test
    public void namesFollowTheJavaIdentifierRules() throws Exception {
        assertEquals("java/util/Map$Entry", ClassName.getClassName("java/util/Map$Entry").toString());
        assertEquals("<init>", MethodName.getMethodNameWithDescriptor("<init>()V").getNameString());
        assertEquals("count", FieldName.getFieldName("count").getNameString());
        // Rejected as field names: a leading digit, a hyphen, a null or boolean literal, and a
        // keyword.
        String[] badFields = { "9lives", "a-b", "null", "true", "class" };
        for (String bad : badFields) {
            try {
                FieldName.getFieldName(bad);
                fail(bad);
            } catch (InvalidFieldNameException expected) {
            }
        }
        try {
            // Q is not a descriptor type letter, so the whole descriptor is refused.
            MethodName.getMethodNameWithDescriptor("run(Q)V");
            fail();
        } catch (InvalidMethodDescriptorException expected) {
        }
        try {
            // A package segment starting with a digit makes the class name invalid, while the $ of
            // an inner class name is accepted above.
            ClassName.getClassName("java/1util/Map");
            fail();
        } catch (InvalidClassNameException expected) {
        }
    }
}
