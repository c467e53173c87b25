package com.dorratra.util.classfile.java;

import com.dorratra.util.classfile.IClassName;
import com.dorratra.util.classfile.IContainerName;
import com.dorratra.util.classfile.IPackageName;
import com.dorratra.util.classfile.InvalidClassNameException;
import com.dorratra.util.classfile.InvalidIdentifierException;
import com.dorratra.util.classfile.InvalidPackageNameException;
import com.dorratra.util.text.FormattedLocalizableMessage;

/**
 * Class used to hold information about the name of a Java class in the
 * java package tree.
 */
public final class ClassName implements IClassName
{

/***********************************************************************************************
	Instance variables
***********************************************************************************************/

  private final PackageName fPackage;
  /**
   * The simple name with no package part; getClassName validates it as a Java identifier.
   */
  private final String fClassName;
  private final String fFullyQualifiedDotSeparatedClassName;
  private final String fFullyQualifiedSlashSeparatedClassName;

/***********************************************************************************************
	Constructors
***********************************************************************************************/

  private ClassName(PackageName pkg, String className)
  {
    super();
    fPackage = pkg;
    fClassName = className;
    // Both forms are computed once here, so fPackage and fClassName must already be set above.
    fFullyQualifiedDotSeparatedClassName = calculateDotSeparatedClassName();
    fFullyQualifiedSlashSeparatedClassName = calculateSlashSeparatedClassName();
  }

/***********************************************************************************************
	Private utility methods
***********************************************************************************************/

  private String calculateDotSeparatedClassName()
  {
    // The default package has an empty name, so joining it would give a leading separator such as
    // ".Foo".
    if((fPackage == null) || fPackage.isDefaultPackage())
      return fClassName;

    // For example, package "java/lang" with class "String" gives "java.lang.String".
    return (new StringBuffer()).append(fPackage.getDotSeparatedName()).append(".").append(fClassName).toString();
  }

  private String calculateSlashSeparatedClassName()
  {
    if((fPackage == null) || fPackage.isDefaultPackage())
      return fClassName;

    // PackageName.toString() is slash separated, so "java/lang" and "String" give
    // "java/lang/String".
    return (new StringBuffer()).append(fPackage.toString()).append("/").append(fClassName).toString();
  }

/***********************************************************************************************
	IClassName implementation
***********************************************************************************************/

  /**
   * Answers true if the receiver knows its container name.
   */
  public boolean hasContainerName()
  {
    // Java names carry no container, so this is always false and getContainerName always answers
    // null.
    return false;
  }

  /**
   * Answers the name of the container contiaing classes with this name.
   * null is returned if the receiver does not know its container name.
   */
  public IContainerName getContainerName()
  {
    return null;
  }

  /**
   * Answers the package name associated with the receiving class name
   * that indicates where classes with this name are found. null is
   * returned if the receiver does not know its package name.
   */
  public IPackageName getPackageName()
  {
    return getPackage();
  }

  /**
   * Answers the base name of the class with all package and container
   * information trimmed out.
   */
  public String getNameString()
  {
    return fClassName;
  }

  /**
   * Answers a string that contains the package name and class name
   * that indicates where classes with this name are found.
   */
  public String getPackageAndNameString()
  {
    // This slash form is what toString, equals and hashCode all rely on.
    return fFullyQualifiedSlashSeparatedClassName;
  }

  /**
   * Answers a string that contains the container name, package name, and
   * class name that indicates where classes with this name are found
   */
  public String getContainerAndPackageAndNameString()
  {
    // There is no container part, so this is the same as the package and name string.
    return getPackageAndNameString();
  }

/***********************************************************************************************
	Access to Class Name Components
***********************************************************************************************/

  /**
   * Answers the Java package associated with the receiving class name.
   * The returned package name does not contain the class name, just the
   * package.
   */
  public PackageName getPackage()
  {
    return fPackage;
  }

/***********************************************************************************************
	Misc services
***********************************************************************************************/

 /**
  * Answers a string that can be used to load a class using reflection (Class.forName(...),
  * ClassLoader.loadClass(...), etc).  This is the dot separated fully qualified name.
  */
 public String getReflectionFriendlyQualifiedNameString() {
  // Unlike toString, this uses dots, for example "java.lang.String".
  return fFullyQualifiedDotSeparatedClassName;
 }

/***********************************************************************************************
	Comparison services
***********************************************************************************************/

  /**
   * Answers a string containing the fully qualified name of the class
   */
  public String toString()
  {
    return getPackageAndNameString();
  }

  /**
   * Answers true if the given object is an instance of the receiving
   * type and the receiving object and the given object have identical
   * type names.
   */
  public boolean equals(Object obj)
  {
    // Equality compares the slash-separated full name, so "a.b.C" and "a/b/C" parse to equal
    // instances.
    if(obj instanceof ClassName)
      return (this.toString().equals(obj.toString()));

    return false;
  }

  /**
   * Answers the hash code value associated with the receiver.
   */
  public int hashCode()
  {
    // Kept consistent with equals by hashing the same string.
    return this.toString().hashCode();
  }

  /**
   * To support certain data structure elements (such as Set and Map), ClassName objects
   * must implement a looser sense of equals.  Certain schemas need to permit two class
   * names that refer to the same class to be identified, even if they are not exactly 
   * equal.  However, these two class names must still be representing instances of the
   * same class type.
   *
   * For example, a Java ClassName could be considered loosely equal if its package and
   * name matched.  Certain container names do not reliably match up in a persistent storage
   * scheme, so they cannot be used for class name equality.
   *
   * Another example would be a schema that represented internal and inner classes.  This
   * is unlikely, but could occur.  In this case, the caller might want to construct a
   * schema restricted name that ignored the nesting of classes.
   *
   * Loose equality is a partial order relation that must be:
   *   1) reflexive
   *   2) symmetric
   *   3) transitive
   *   4) never true if a.equals(b) is false
   *
   * Put a different way, the semantics are:
   *   a.looselyMatches(b) == true --> !a.equals(b) || a.equals(b)
   */
  public boolean looselyMatches(IClassName candidate) {
   // The cast throws ClassCastException when the candidate is an IClassName of another
   // implementation.
   ClassName other = (ClassName) candidate;
   return this.getPackageAndNameString().equals(other.getPackageAndNameString());
  }

/***********************************************************************************************
	Factory Methods
***********************************************************************************************/

  public static ClassName getClassName(String className) throws InvalidClassNameException
  {
    // Dots are turned into slashes so that both Java-language and class-file spellings are
    // accepted. Null becomes "", which later fails validation as an identifier.
    String normalizedName = (className == null? "" : className.replace('.', '/'));
    return parseSlashSeparatedClassName(normalizedName);
  }

  private static ClassName parseSlashSeparatedClassName(String name) throws InvalidClassNameException
  {
    String className;
    String packageName = null;
    PackageName pkg;

    try
    {
      className = name;

      // The last slash divides the package from the class, so "a/b/C" gives package "a/b" and
      // class "C".
      int separatorIndex = name.lastIndexOf('/');
      if(separatorIndex != -1)
      {
        packageName = name.substring(0, separatorIndex);
        className = name.substring(separatorIndex + 1);
      }

      // A null package name (no slash in the input) yields the default package.
      pkg = PackageName.getPackageName(packageName);
      ClassFileValidationUtilities.validateSimpleJavaIdentifier(className);
    }
    catch(InvalidIdentifierException iie)
    {
      // Both failure kinds are reported as an invalid class name that carries the whole input.
      throw new InvalidClassNameException(new FormattedLocalizableMessage("Class_File_Invalid_Class_Name", name), name);
    }
    catch(InvalidPackageNameException ipe)
    {
      throw new InvalidClassNameException(new FormattedLocalizableMessage("Class_File_Invalid_Class_Name", name), name);
    }

    return new ClassName(pkg, className);
  }

}
