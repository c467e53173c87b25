/*
 * A method name with an optional signature and a combined string form.
 */
package com.dorratra.util.classfile;

public interface IMethodName
{
	public boolean hasSignature();
	
	public IMethodSignature getSignature();
	
	public String getNameString();

	public String getNameAndSignatureString();
}
