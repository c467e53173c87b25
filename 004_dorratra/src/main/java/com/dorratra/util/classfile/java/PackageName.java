package com.dorratra.util.classfile.java;

import com.dorratra.util.classfile.IPackageName;
import com.dorratra.util.classfile.InvalidIdentifierException;
import com.dorratra.util.classfile.InvalidPackageNameException;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.SimpleLocalizableMessage;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used to hold the name of a package in the java package tree.
 */
public final class PackageName implements IPackageName
{

/***********************************************************************************************
    static final members
***********************************************************************************************/

  /**
   * This is the default token used to separate Java package names.
   */
  public static final String kDefaultPackageSeparator = "/";

  /**
   * This is the default token used to separate Java package names.
   */
  public static final char kDefaultPackageSeparatorChar = '/';

  /**
   * In Java-language class names (instead of class file class names), a '.'
   * can be used to separate packages
   */
  public static final char kOptionalPackageSeparatorChar = '.';

  /**
   * isDefaultPackage compares by identity, so the default package must only ever be this instance.
   */
  private static final PackageName kDefaultPackage = new PackageName();

/***********************************************************************************************
	Instance variables
***********************************************************************************************/

  private final String[] fPackages;


/***********************************************************************************************
	Constructors
***********************************************************************************************/

  private PackageName()
  {
    super();
    fPackages = new String[0];
  }

  private PackageName(String[] packages)
  {
    super();
    fPackages = packages;
  }

/***********************************************************************************************
	IPackageName implementation methods
***********************************************************************************************/

  public String getNameString() {
    return toString();
  }

  /**
   * Returns true if receiver represents the default package.
   */
  public boolean isDefaultPackage()
  {
    // This works because every empty or null input returns kDefaultPackage rather than a new empty
    // instance.
    return this == kDefaultPackage;
  }

  /**
   * Returns the number of possible package segments found in
   * the receiver.
   */
  public int getPackageCount()
  {
    return fPackages.length;
  }

  /**
   * Answers a string representing the package segment with the
   * specified index.
   */
  public String getPackageSegment(int index)
  {
    // The index must be in the range 0 to getPackageCount()-1, or ArrayIndexOutOfBoundsException
    // is thrown.
    return fPackages[index];
  }

/***********************************************************************************************
	Misc services
***********************************************************************************************/

  /**
   * Answers the package identifier subparts using (.) instead of the
   * default separator (/).  This is generally used for import statements.
   */
  public String getDotSeparatedName()
  {
    return buildString('.');
  }

/***********************************************************************************************
	String representations
***********************************************************************************************/

  /**
   * Answers the package identifier subparts using the class file separator
   * character (/).
   */
  public String toString()
  {
    return buildString('/');
  }

  private String buildString(char separator)
  {
    // The default package renders as "".
    if(fPackages.length == 0)
      return "";

    StringBuffer buffer = new StringBuffer();
    for(int i = 0; i < fPackages.length; i++)
    {
      buffer.append(fPackages[i]);
      // The separator goes only between segments, so {"a","b"} gives "a/b".
      if(i < fPackages.length - 1)
        buffer.append(separator);
    }

    return buffer.toString();
  }

/***********************************************************************************************
	Comparison services
***********************************************************************************************/

  /**
   * Answers true if the given object is an instance of the receiving
   * type and the receiving object and the given object have identical
   * package values.
   */
  public boolean equals(Object obj)
  {
    if(obj instanceof PackageName)
      return (this.toString().equals(obj.toString()));

    return false;
  }

  /**
   * Answers the hash code value associated with the receiver.
   */
  public int hashCode()
  {
    return this.toString().hashCode();
  }

/***********************************************************************************************
	Factory methods
***********************************************************************************************/

  /**
   * getPackageName() can take either a dot separated or a slash separated name.  This keeps a
   * level of flexibility open for clients.
   */
  public static PackageName getPackageName(String packageName) throws InvalidPackageNameException
  {
    if((packageName == null) || (packageName.length() == 0))
      return kDefaultPackage;

    // Dots become slashes, so "java.lang" and "java/lang" parse the same.
    String normalizedName = packageName.replace(kOptionalPackageSeparatorChar, kDefaultPackageSeparatorChar);

    return parseSlashSeparatedPackageName(normalizedName, true);
  }

  /**
   * This method is identical to getPackageName() except it does not allow the empty string
   * to identify the default package.
   */
  public static PackageName getNonDefaultPackageName(String packageName) throws InvalidPackageNameException
  {
    if((packageName == null) || (packageName.length() == 0))
      throw new InvalidPackageNameException(new FormattedLocalizableMessage("Class_File_Invalid_Package_Name", packageName), packageName);

    String normalizedName = packageName.replace(kOptionalPackageSeparatorChar, kDefaultPackageSeparatorChar);

    return parseSlashSeparatedPackageName(normalizedName, false);
  }

  private static PackageName parseSlashSeparatedPackageName(String name, boolean allowDefaultPackage) throws InvalidPackageNameException
  {
    try
    {
      String[] packages = PackageName.separatePackages(name);
      // Only an input made of separators alone could reach here, and separatePackages throws for
      // that first.
      if((packages == null) || (packages.length == 0))
      {
        if(allowDefaultPackage)
          return kDefaultPackage;

        throw new InvalidPackageNameException(new FormattedLocalizableMessage("Class_File_Invalid_Package_Name", name), name);
      }

      return new PackageName(packages);
    }
    catch(InvalidIdentifierException iie)
    {
      throw new InvalidPackageNameException(new FormattedLocalizableMessage("Class_File_Invalid_Package_Name", name), name);
    }
  }

/***********************************************************************************************
	Parsing utility methdos
***********************************************************************************************/

  /**
   * Answers the constituent parts of a class name based on the separator (/)
   * characters used in the class file constant pool.
   */
  public static String[] separatePackages(String name) throws InvalidIdentifierException
  {
    Vector results = new Vector();
    StringTokenizer tokenizer = new StringTokenizer(name, "/", true);
    // This starts as true so that a leading "/" is rejected as an empty identifier.
    boolean lastWasSeparator = true;
    while(tokenizer.hasMoreTokens())
    {
      String token = tokenizer.nextToken();
      if(token.equals("/"))
      {
        // Two separators in a row mean an empty segment, as in "a//b".
        if(lastWasSeparator)
          throw new InvalidIdentifierException(new SimpleLocalizableMessage("Class_File_Empty_Identifier"), name);

        lastWasSeparator = true;
        continue;
      }

      ClassFileValidationUtilities.validateSimpleJavaIdentifier(token);
      results.addElement(token);
      lastWasSeparator = false;
    }

    // This catches a trailing separator and empty input. "" gives no tokens and so throws.
    if(lastWasSeparator)
      throw new InvalidIdentifierException(new SimpleLocalizableMessage("Class_File_Empty_Identifier"), name);

    String[] identifiers = new String[results.size()];
    results.copyInto(identifiers);
    return identifiers;
  }

}
