package com.dorratra.util.classfile;

import com.dorratra.util.classfile.java.JavaClassSchemaPolicy;

/** Simple class that provides access to the class schema policy for a "native" solution. Class
 * schema policies are defaulted to a "vm specific" flavor as part of the build.
 */
public class NativeClassSchemaPolicy {

  /** Returns the underlying vm's default class schema policy for parsing & interrogating class
   * schemas.
   * 
   * @return the underlying vm's class schema policy
   */
  public static IClassSchemaPolicy getNativeClassSchemaPolicy() {
    // The native policy is always the Java class schema policy here.
    return JavaClassSchemaPolicy.getJavaClassSchemaPolicy();
  }
}
