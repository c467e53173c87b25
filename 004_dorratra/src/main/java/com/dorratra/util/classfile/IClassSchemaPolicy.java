/*
 * Factory that turns strings into the container, package, class, signature and fully qualified
 * name objects used by the other types here. Each string-taking method declares the matching
 * Invalid...Exception types for input it rejects.
 */
package com.dorratra.util.classfile;

public interface IClassSchemaPolicy
{
  public IContainerName getContainerName(String name) throws InvalidContainerNameException;

  public IContainerPrefix getContainerPrefix(String name) throws InvalidContainerNameException;
  
	public IClassName getClassName( String name ) throws InvalidClassNameException;
	
  public IPackageName getPackageName(String name) throws InvalidPackageNameException;
  
  public IPackageName getNonDefaultPackageName(String name) throws InvalidPackageNameException;
  
  public IPackagePrefix getPackagePrefix(String name) throws InvalidPackageNameException;
  
	/**
	 * Takes no input and declares no exception, unlike the string-based slot lookup below.
	 */
	public ISlotSignature getVoidSlotSignature();
	
	public ISlotSignature getSlotSignature( String name ) throws InvalidFieldDescriptorException;
	
	/**
	 * The no-argument form declares no exception; the string form may reject a bad descriptor.
	 */
	public IMethodSignature getMethodSignature();
	
	public IMethodSignature getMethodSignature( String name ) throws InvalidMethodDescriptorException;
	
	public IMethodName getMethodName( String name ) throws InvalidMethodDescriptorException, InvalidMethodNameException;
  
  public IMethodName getMethodNameWithDescriptor( String name ) throws InvalidMethodDescriptorException, InvalidMethodNameException;
	
	public FullyQualifiedFieldName getFullyQualifiedFieldName(String className)
			throws InvalidClassNameException, InvalidFieldNameException, InvalidFieldDescriptorException;
  
  /**
   * Takes the field's slot signature as an already-built object rather than parsing it from the
   * string.
   */
  public FullyQualifiedFieldName getFullyQualifiedFieldNameWithDescriptor(String className, ISlotSignature descriptor)
      throws InvalidClassNameException, InvalidFieldNameException, InvalidFieldDescriptorException;
	
	public FullyQualifiedMethodName getFullyQualifiedMethodName(String className)
		throws InvalidClassNameException, InvalidMethodNameException, InvalidMethodDescriptorException;
    
    public FullyQualifiedMethodName getFullyQualifiedMethodNameWithDescriptor(String className)
        throws InvalidClassNameException, InvalidMethodNameException, InvalidMethodDescriptorException;
}
