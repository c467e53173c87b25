/*
 * A field name with an optional slot signature, checked through hasSignature.
 */
package com.dorratra.util.classfile;

public interface IFieldName
{
	public boolean hasSignature();
	
	public ISlotSignature getSignature();
	
	public String getNameString();
}
