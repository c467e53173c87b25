/*
 * Access-flag bit masks and special method names for Java class files; flags are combined with
 * bitwise OR and tested with AND.
 */
package com.dorratra.util.classfile.java;

/**
 * Static constants for use in Java class file implementations.
 */
public class KClassFileConstants
{

  public static final int kAccessFlagPublic = 0x0001;
  public static final int kAccessFlagPrivate = 0x0002;
  public static final int kAccessFlagProtected = 0x0004;
  public static final int kAccessFlagStatic = 0x0008;
  public static final int kAccessFlagFinal = 0x0010;
  /**
   * The same 0x0020 bit means super on a class and synchronized on a method, so its meaning
   * depends on what the flags belong to.
   */
  public static final int kAccessFlagSuper = 0x0020;
  public static final int kAccessFlagSynchronized = 0x0020;
  public static final int kAccessFlagVolatile = 0x0040;
  public static final int kAccessFlagTransient = 0x0080;
  public static final int kAccessFlagNative = 0x0100;
  public static final int kAccessFlagInterface = 0x0200;
  public static final int kAccessFlagAbstract = 0x0400;
  /**
   * The strictfp flag sits at 0x0800, just above kAccessFlagAbstract.
   */
  public static final int kAccessFlagStrict = 0x0800;

  public static final String kConstructorMethodName = "<init>";
  public static final String kStaticInitializerMethodName = "<clinit>";

}
