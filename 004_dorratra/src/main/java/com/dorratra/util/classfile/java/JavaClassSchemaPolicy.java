package com.dorratra.util.classfile.java;

import com.dorratra.util.classfile.FullyQualifiedFieldName;
import com.dorratra.util.classfile.FullyQualifiedMethodName;
import com.dorratra.util.classfile.IClassName;
import com.dorratra.util.classfile.IClassSchemaPolicy;
import com.dorratra.util.classfile.IContainerName;
import com.dorratra.util.classfile.IContainerPrefix;
import com.dorratra.util.classfile.IMethodName;
import com.dorratra.util.classfile.IMethodSignature;
import com.dorratra.util.classfile.IPackageName;
import com.dorratra.util.classfile.IPackagePrefix;
import com.dorratra.util.classfile.ISlotSignature;
import com.dorratra.util.classfile.InvalidClassNameException;
import com.dorratra.util.classfile.InvalidContainerNameException;
import com.dorratra.util.classfile.InvalidFieldDescriptorException;
import com.dorratra.util.classfile.InvalidFieldNameException;
import com.dorratra.util.classfile.InvalidMethodDescriptorException;
import com.dorratra.util.classfile.InvalidMethodNameException;
import com.dorratra.util.classfile.InvalidPackageNameException;

/**
 * The JavaClassSchemaPolicy represents the policy for validating and constructing
 * various class name components
 */
public class JavaClassSchemaPolicy implements IClassSchemaPolicy
{

/***********************************************************************************************
	Static fields
***********************************************************************************************/

  private static final IClassSchemaPolicy sSingleton = new JavaClassSchemaPolicy();

/***********************************************************************************************
	Constructors
***********************************************************************************************/

  /**
   * Class must be instantiated using factor method in order to guarantee only
   * a single instantiation.
   */
  private JavaClassSchemaPolicy()
  {
    super();
  }

/***********************************************************************************************
	Factory methods
***********************************************************************************************/

  public static IClassSchemaPolicy getJavaClassSchemaPolicy()
  {
    return sSingleton;
  }

/***********************************************************************************************
	IClassSchemaPolicy implementation
***********************************************************************************************/

  /**
   * Answers the container name for the specified name string.  Java VMs
   * have a single container, so the default container name is always answered.
   */
  public IContainerName getContainerName(String containerName) throws InvalidContainerNameException
  {
    // The argument is ignored, so any string, including null, yields the single container.
    return ContainerName.getDefaultContainerName();
  }

  /**
   * Answers the container prefix for the specified name string.  Java VMs
   * have a single container, so the default container prefix is always answered.
   */
  public IContainerPrefix getContainerPrefix(String prefix) throws InvalidContainerNameException {
    // The argument is ignored, and the same empty prefix is always answered.
    return ContainerPrefix.getDefaultContainerPrefix();
  }

  /**
   * Creates and answers a class name based on the specified name
   * string.  The method throws if the policy defines that the class
   * name is invalid or if the string is null.
   */
  public IClassName getClassName(String className) throws InvalidClassNameException
  {
    return ClassName.getClassName(className);
  }

  /**
   * Creates and answers a package name based on the specified name
   * string.  The method throws if the policy defines that the package
   * name is invalid.  A null or empty string answers the default package.
   */
  public IPackageName getPackageName(String packageName) throws InvalidPackageNameException
  {
    return PackageName.getPackageName(packageName);
  }

  /**
   * Creates and answers a non-default package name based on the specified
   * name string.  The method throws if the policy defines that the package
   * name is invalid or if the string is null.  Unlike getPackageName,
   * getNonDefaultPackageName will not answer the default package.
   */
  public IPackageName getNonDefaultPackageName(String packageName) throws InvalidPackageNameException {
    return PackageName.getNonDefaultPackageName(packageName);
  }

  /**
   * The prefix must not be null; for example, "com/" keeps its trailing separator.
   */
  public IPackagePrefix getPackagePrefix(String prefix) throws InvalidPackageNameException {
    return PackagePrefix.getPackagePrefix(prefix);
  }

  /**
   * Answers a void slot signature suitable for use in method signatures.
   */
  public ISlotSignature getVoidSlotSignature()
  {
      return ClassFileFieldDescriptor.getVoidDescriptor();
  }

  /**
   * Creates and answers a slot signature (such as a field signature)
   * based on the specified name string.  The method throws if the
   * policy defines that the descriptor is invalid or if the string
   * is null.
   */
  public ISlotSignature getSlotSignature(String descriptor) throws InvalidFieldDescriptorException
  {
    return ClassFileFieldDescriptor.getFieldDescriptor(descriptor);
  }

  /**
   * Creates and answers an empty method signature that can be filled out
   * by clients.
   */
  public IMethodSignature getMethodSignature()
  {
    return new ClassFileMethodDescriptor();
  }

  /**
   * Creates and answers a method signature based on the specified signature
   * string.  The method throws if the policy defines that the signature is
   * invalid or if the string is null.
   */
  public IMethodSignature getMethodSignature(String methodDescriptor) throws InvalidMethodDescriptorException
  {
    return new ClassFileMethodDescriptor(methodDescriptor);
  }

  /**
   * Creates and answers a method name based on the specified name string.
   * The method throws if the policy defines that the name is invalid or if
   * the string is null.  If a signature is necessary to distinguish the method,
   * the method must use the policy's default signature (if any) for that
   * method.
   */
  public IMethodName getMethodName(String name) throws InvalidMethodDescriptorException, InvalidMethodNameException
  {
    return MethodName.getMethodName(name);
  }

  /**
   * Creates and answers a method name based on the specified name string, which
   * must include a descriptor.  This method throws if the policy defines that the
   * name is invalid or if the string is null or if a descriptor is not specified
   * in the name and cannot be calculated.
   */
  public IMethodName getMethodNameWithDescriptor(String name) throws InvalidMethodDescriptorException, InvalidMethodNameException
  {
    return MethodName.getMethodNameWithDescriptor(name);
  }

  /**
   * Creates and answers a fully qualified field name based on the specified name string.  The field name
   * must have a separator between the class name and the field name.  For the Java schema, this is
   * a (.) or (/) character.
   */
  public FullyQualifiedFieldName getFullyQualifiedFieldName(String name) throws InvalidClassNameException, InvalidFieldNameException, InvalidFieldDescriptorException
  {
    // This creates a field name with no descriptor.
    return getFullyQualifiedFieldNameWithDescriptor(name, null);
  }

  /**
   * Creates and answers a fully qualified field name based on the specified name string.  The field name
   * must have a separator between the class name and the field name.  The descriptor must optionally be
   * filled in.  It is not used to validate the field name portion of the string.
   */
  public FullyQualifiedFieldName getFullyQualifiedFieldNameWithDescriptor(String name, ISlotSignature descriptor) throws InvalidClassNameException, InvalidFieldNameException, InvalidFieldDescriptorException
  {
    // Null becomes "", which then fails field-name validation.
    String normalizedName = (name == null? "" : name.replace('.', '/'));
    String className = "";
    String fieldName = normalizedName;

    // Everything after the last separator is the field, so "a.b.C.f" gives class "a/b/C" and field
    // "f".
    int separatorIndex = normalizedName.lastIndexOf('/');
    if(separatorIndex != -1)
    {
      className = normalizedName.substring(0, separatorIndex);
      fieldName = normalizedName.substring(separatorIndex + 1);
    }

    // With no separator, the class name stays "" and this throws InvalidClassNameException.
    ClassName cls = ClassName.getClassName(className);
    // The cast throws if the descriptor is an ISlotSignature of another implementation.
    FieldName field = FieldName.getFieldName(fieldName, (ClassFileFieldDescriptor)descriptor);

    return new FullyQualifiedFieldName(cls, field);
  }

  public FullyQualifiedMethodName getFullyQualifiedMethodName(String name) throws InvalidClassNameException, InvalidMethodNameException, InvalidMethodDescriptorException
  {
    return parseMethodName(name == null? "" : name, false);
  }

  public FullyQualifiedMethodName getFullyQualifiedMethodNameWithDescriptor(String name) throws InvalidClassNameException, InvalidMethodNameException, InvalidMethodDescriptorException
  {
    return parseMethodName(name == null? "" : name, true);
  }

  private static FullyQualifiedMethodName parseMethodName(String name, boolean descriptorIsRequired) throws InvalidClassNameException, InvalidMethodNameException, InvalidMethodDescriptorException
  {
    String fullyQualifiedMethodName = name;
    String methodDescriptor = "";

    // The split at '(' must come first, because the descriptor can itself contain '/' and would
    // confuse the class and method split below.
    int separatorIndex = name.indexOf('(');
    if(separatorIndex != -1)
    {
      fullyQualifiedMethodName = name.substring(0, separatorIndex);
      methodDescriptor = name.substring(separatorIndex);
    }

    // The null test here never fires, because callers already replace null with "".
    String normalizedName = (fullyQualifiedMethodName == null? "" : fullyQualifiedMethodName.replace('.', '/'));
    String className = "";
    String methodName = normalizedName;

    // For example, "a.b.C.run()V" gives class "a/b/C" and method "run" with descriptor "()V".
    separatorIndex = normalizedName.lastIndexOf('/');
    if(separatorIndex != -1)
    {
      className = normalizedName.substring(0, separatorIndex);
      methodName = normalizedName.substring(separatorIndex + 1);
    }

    ClassName cls = ClassName.getClassName(className);
    MethodName method = null;
    if(descriptorIsRequired)
      method = MethodName.getMethodNameWithDescriptor(methodName + methodDescriptor);
    else
      method = MethodName.getMethodName(methodName + methodDescriptor);

    return new FullyQualifiedMethodName(cls, method);
  }

}
