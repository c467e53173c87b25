/*
 * A method signature: indexed parameter slot signatures, a return slot, and text.
 */
package com.dorratra.util.classfile;

public interface IMethodSignature
{
	public int getParameterCount();
	
	public ISlotSignature getParameterSignatureByIndex( int index );
	
	public ISlotSignature getReturnSlotSignature();
	
	public String getSignatureString();
}
