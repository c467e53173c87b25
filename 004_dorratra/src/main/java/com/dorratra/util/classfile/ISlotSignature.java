/*
 * Classifies one slot type: signed and unsigned integers from 8 to 64 bits, floating point, void,
 * boolean, char, references, String and Object.
 */
package com.dorratra.util.classfile;

public interface ISlotSignature
{
	public boolean isSInt8();
	
	public boolean isSInt16();
	
	public boolean isSInt32();
	
	public boolean isSInt64();
	
	public boolean isUInt8();

	public boolean isUInt16();

	public boolean isUInt32();

	public boolean isUInt64();
	
	public boolean isDouble();
	
	public boolean isFloat();
	
	public boolean isVoid();

	public boolean isBoolean(); 

	public boolean isChar();
	
	public boolean isNonArrayReference();
	
	public boolean isArrayReference();
	
	public boolean isAnyReference();
	
	public boolean isString();
	
	public boolean isExactlyObject();
	
	public String getSignatureString();

	/**
	 * ClassFileUtilities calls this for slot matching and for each slot of a method signature.
	 */
	public boolean looselyMatches( ISlotSignature root );
}
