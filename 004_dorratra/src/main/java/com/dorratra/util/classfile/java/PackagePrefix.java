package com.dorratra.util.classfile.java;

import com.dorratra.util.classfile.IPackageName;
import com.dorratra.util.classfile.IPackagePrefix;
import com.dorratra.util.classfile.InvalidPackageNameException;

/**
 * This class is used to represent the a prefix for Java package names.
 * The prefix may include a trailing separator.  "com/" and "com/dorratra"
 * are both valid prefixes.
 */
public final class PackagePrefix implements IPackagePrefix {

/***********************************************************************************************
	Instance variables
***********************************************************************************************/

  private final IPackageName fPackage;
  /**
   * Kept apart from fPackage, so "com" and "com/" are different prefixes that share a hash code.
   */
  private final boolean fIncludesTrailingSeparator;

/***********************************************************************************************
	Package methods
***********************************************************************************************/

  private PackagePrefix(IPackageName pkg, boolean includesTrailingSeparator) {
    super();
    fPackage = pkg;
    fIncludesTrailingSeparator = includesTrailingSeparator;
  }

/***********************************************************************************************
	PackagePrefix implementation methods
***********************************************************************************************/

  /**
   * Answers the package name for the prefix.
   */
  public IPackageName getPackage() {
    return getPackageName();
  }

  /**
   * Answers the package name for the prefix.
   */
  public IPackageName getPackageName() {
    return fPackage;
  }

  /**
   * Answers the string prefix for the package identifier, with a trailing (/)
   * if the prefix included a trailing separator.
   */
  public String getPrefixString() {
    if(includesTrailingSeparator())
      return (new StringBuffer()).append(getPackageName().getNameString()).append("/").toString();

    return getPackageName().getNameString();
  }

/***********************************************************************************************
	Misc services
***********************************************************************************************/

  /**
   * Answers a flag that indicates if a separator is included on the end of the
   * package name.
   */
  public boolean includesTrailingSeparator() {
    return fIncludesTrailingSeparator;
  }

/***********************************************************************************************
	String representations
***********************************************************************************************/

  /**
   * This answers a string with (/) separators instead of (.) separators.  This
   * is as it is stored internally.
   */
  public String toString() {
    return getPrefixString();
  }

/***********************************************************************************************
	Comparison services
***********************************************************************************************/

  /**
   * Answers true if the given object is an instance of the receiving
   * type and the receiving object and the given object have identical
   * prefix names.
   */
  public boolean equals(Object obj) {
    if(obj instanceof PackagePrefix) {
      PackagePrefix prefix = (PackagePrefix)obj;
      return (getPackageName().equals(prefix.getPackageName()) &&
            (includesTrailingSeparator() == prefix.includesTrailingSeparator()));
    }

    return false;
  }

  /**
   * Answers the hash code value associated with the receiver.
   */
  public int hashCode() {
    // The separator flag is left out of the hash, which stays consistent with equals because equal
    // prefixes share a package.
    return getPackageName().hashCode();
  }

/***********************************************************************************************
	Factory methods
***********************************************************************************************/

  /**
   * getPackagePrefix() can take either a dot separated or a slash separated name.  This keeps a
   * level of flexibility open for clients.  Also, an optional trailing separator (. or /) is
   * preserved for the prefix remainder.
   */
  public static PackagePrefix getPackagePrefix(String prefix) throws InvalidPackageNameException {
    // A null prefix throws NullPointerException here rather than InvalidPackageNameException.
    String corePackage = prefix;
    boolean endsWithSeparator = false;
    // Only one trailing separator is stripped, so "com//" leaves "com/", which then fails parsing.
    if(corePackage.endsWith(".") || corePackage.endsWith("/")) {
      corePackage = corePackage.substring(0, corePackage.length() - 1);
      endsWithSeparator = true;
    }

    // The default package is refused, so "" and "/" throw InvalidPackageNameException.
    PackageName name = PackageName.getNonDefaultPackageName(corePackage);

    return new PackagePrefix(name, endsWithSeparator);
  }

}
