/*
 * Static helpers for class and method name strings: they intern descriptors, turn dotted names
 * into slash form, locate or split off the package part, and join class, method and descriptor
 * into one full method name.
 */
package com.dorratra.util.classfile;

public abstract class NameUtilities {
  public final static String kConstructorMethodName = "<init>";

  private static final char kSeparatorChar = '/';
  private static final char kOptionalSeparatorChar = '.';

  /**
   * Private constructor on an abstract class, so no instance or outside subclass can be created.
   */
  private NameUtilities() {}

  public static String convertClassNameStringJavaToNative(String javaFlavor) {
    return javaFlavor.intern();
  }

  public static String convertMethodDescriptorStringJavaToNative(String javaFlavor) {
    return javaFlavor.intern();
  }

  public static String normalizeClassName(String fullClassName) {
    return fullClassName.replace(kOptionalSeparatorChar, kSeparatorChar);
  }

  public static int findContainerEndIndex(String fullClassName) {
    return -1;
  }

  /**
   * Returns -1 when no slash is present; for "java/lang/String" it returns 9.
   */
  public static int findPackageEndIndex(String fullClassName) {
    return fullClassName.lastIndexOf(kSeparatorChar);
  }

  public static String generateFullMethodName(String className, String methodName,
      String methodDescriptor) {
    return new StringBuffer().append(className).append(".").append(methodName)
        .append(methodDescriptor).toString();
  }

  public static String getFullClassName(Object object) {
    return object.getClass().getName();
  }

  public static String parseContainerName(String fullClassName) {
    return "";
  }

  public static String parsePackageName(String fullClassName) {
    // Splits on the last dot: "java.lang.String" gives "java.lang", while a name without a dot has
    // package "".
    int classNameSeparator = fullClassName.lastIndexOf('.');
    if (classNameSeparator >= 0) {
      return fullClassName.substring(0, classNameSeparator);
    } else {
      return "";
    }
  }

  /**
   * "java.lang.String" yields "String"; a slash-form name has no dot and is returned whole.
   */
  public static String parseSimpleClassName(String fullClassName) {
    int classNameSeparator = fullClassName.lastIndexOf('.');
    if (classNameSeparator >= 0) {
      return fullClassName.substring(classNameSeparator + 1);
    } else {
      return fullClassName;
    }
  }

  public static String parsePackageAndClassName(String fullClassName) {
    return fullClassName;
  }

}
