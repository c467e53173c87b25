/*
 * View of a class name with an optional container, a package and a simple name, several string
 * forms, and loose matching.
 */
package com.dorratra.util.classfile;

public interface IClassName
{
	public boolean hasContainerName();
	
	public IContainerName getContainerName();
	
	public IPackageName getPackageName();
	
	public String getNameString();
	
	public String getPackageAndNameString();

	public String getContainerAndPackageAndNameString();
  
  public String getReflectionFriendlyQualifiedNameString();
  
	public boolean looselyMatches( IClassName cn );
}
