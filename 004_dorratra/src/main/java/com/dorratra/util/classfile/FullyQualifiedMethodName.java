/*
 * Immutable pairing of a class name and a method name. Its text form joins the container, package
 * and name string with the method's name and signature, while equals and hashCode use the two
 * component objects' own equals and hashCode.
 */
package com.dorratra.util.classfile;

import com.dorratra.util.HashCodeUtils;

public final class FullyQualifiedMethodName
{
  private final IClassName fClassName;
  private final IMethodName fMethodName;

  public FullyQualifiedMethodName(IClassName className, IMethodName methodName)
  {
    this.fClassName = className;
    this.fMethodName = methodName;
  }

  public IClassName getClassName()
  {
    return fClassName;
  }

  public IMethodName getMethodName()
  {
    return fMethodName;
  }

  public String getFullyQualifiedNameString()
  {
    return new StringBuffer().append(fClassName.getContainerAndPackageAndNameString()).append(".").append(
      fMethodName.getNameAndSignatureString()).toString();
  }

  public String toString()
  {
    return getFullyQualifiedNameString();
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof FullyQualifiedMethodName)
    {
      FullyQualifiedMethodName name = (FullyQualifiedMethodName) obj;
      return getClassName().equals(name.getClassName()) && getMethodName().equals(name.getMethodName());
    }
    return false;
  }

  public int hashCode()
  {
    // Starts from 17 and folds in the class hash, then the method hash, so equal instances as
    // defined by equals hash alike.
    int hash = 17;
    hash = HashCodeUtils.accumulateHashCode(hash, getClassName().hashCode());
    hash = HashCodeUtils.accumulateHashCode(hash, getMethodName().hashCode());
    return hash;
  }
}
