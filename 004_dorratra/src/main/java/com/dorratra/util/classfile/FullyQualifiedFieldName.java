/*
 * Immutable pairing of a class name and a field name whose text form is the class name's toString,
 * a dot, then the field name.
 */
package com.dorratra.util.classfile;

public final class FullyQualifiedFieldName
{
  private final IClassName fClassName;
  private final IFieldName fFieldName;

  public FullyQualifiedFieldName(IClassName className, IFieldName fieldName)
  {
    this.fClassName = className;
    this.fFieldName = fieldName;
  }

  public IClassName getClassName()
  {
    return fClassName;
  }

  public IFieldName getFieldName()
  {
    return fFieldName;
  }

  public String getFullyQualifiedNameString()
  {
    return new StringBuffer().append(fClassName.toString()).append(".").append(fFieldName).toString();
  }

  public String toString()
  {
    return getFullyQualifiedNameString();
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof FullyQualifiedFieldName)
    {
      FullyQualifiedFieldName other = (FullyQualifiedFieldName) obj;
      // Equality and hashCode both rest on that text, so two instances built from different
      // objects but printing the same are equal.
      return getFullyQualifiedNameString().equals(other.getFullyQualifiedNameString());
    }
    return false;
  }

  public int hashCode()
  {
    return toString().hashCode();
  }
}
