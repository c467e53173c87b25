/*
 * A container's name, offered as a name string and a simple name.
 */
package com.dorratra.util.classfile;

public interface IContainerName
{
	public String getNameString();
	
	public String getSimpleName();
}
