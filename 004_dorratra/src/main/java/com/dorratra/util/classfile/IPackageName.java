/*
 * A package name as text, flagging whether it is the default package.
 */
package com.dorratra.util.classfile;

public interface IPackageName
{
	public String getNameString();
	
	public boolean isDefaultPackage();
}
