/*
 * Queries over one modeled method: owning class, name, signature, constructor, static, entry-point
 * and remote flags, bytecode presence, annotations and complexity, optionally following calls.
 */
package com.dorratra.util.classfile;

public interface IModeledMethod
{
	public IModeledClass getModeledClass();

	public IMethodName getMethodName();

	public IMethodSignature getSignature();

	public boolean isInstanceConstructor();
	
	public boolean isClassConstructor();
	
	public boolean isStatic();
	
	public boolean isEntryPoint();
	
	public boolean hasBytecode();
	
	public boolean isComplex();
	
	public boolean containsAnnotation( IClassName annotationClassName );
	
	public boolean isComplex( boolean followCalls );

	public boolean isRemote();
}
