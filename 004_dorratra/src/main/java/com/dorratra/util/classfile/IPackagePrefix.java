/*
 * A package prefix giving its package name and prefix text.
 */
package com.dorratra.util.classfile;

public interface IPackagePrefix
{
  public IPackageName getPackageName();
  
  public String getPrefixString();
}
