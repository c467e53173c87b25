package com.dorratra.util.classfile.java;

import com.dorratra.util.classfile.IMethodName;
import com.dorratra.util.classfile.IMethodSignature;
import com.dorratra.util.classfile.InvalidIdentifierException;
import com.dorratra.util.classfile.InvalidMethodDescriptorException;
import com.dorratra.util.classfile.InvalidMethodNameException;
import com.dorratra.util.text.FormattedLocalizableMessage;

/**
 * This class is used to represent the name of a Java method.  All Java methods have
 * both a name and a signature.  However, if a caller needs to construct an
 * instance for partial information only (so that is can be matched against
 * other partial information class members), a signature does not have to be specified.
 */
public final class MethodName implements IMethodName
{

/***********************************************************************************************
	Instance variables
***********************************************************************************************/

  private final String fMethodName;
  /**
   * This is null when the name was parsed without '(' and no descriptor was required.
   */
  private final ClassFileMethodDescriptor fMethodDescriptor;

/***********************************************************************************************
	Constructors
***********************************************************************************************/

  private MethodName(String methodName, ClassFileMethodDescriptor methodDescriptor)
  {
    super();
    fMethodName = methodName;
    fMethodDescriptor = methodDescriptor;
  }

/***********************************************************************************************
	Access to method name
***********************************************************************************************/

  /**
   * Answers the name of the method.
   */
  public String getMethodName()
  {
    return fMethodName;
  }

  /**
   * Answers the name of the method.  Method names do not include the
   * package name they are declared in, so this method and getMethodName()
   * return the same string.
   */
  public String getNameString()
  {
    return getMethodName();
  }

/***********************************************************************************************
	Access to methor descriptor
***********************************************************************************************/

  /**
   * Answers if the receiver has a method descriptor.
   */
  public boolean hasMethodDescriptor()
  {
    return getMethodDescriptor() != null;
  }

  /**
   * Answers the method descriptor for this method.
   */
  public ClassFileMethodDescriptor getMethodDescriptor()
  {
    return fMethodDescriptor;
  }

  /**
   * Answers true if receiver has a signature associated with it.
   */
  public boolean hasSignature()
  {
    return hasMethodDescriptor();
  }

  /**
   * Answers the signature associated with receiver.
   */
  public IMethodSignature getSignature()
  {
    return getMethodDescriptor();
  }

/***********************************************************************************************
	String representations
***********************************************************************************************/

  /**
   * Answers a string that uniquely identifies the name and signature.
   * Note that this is in *internal* format.
   */
  public String getNameAndSignatureString()
  {
    // For example, "run" with descriptor "()V" gives "run()V".
    if(fMethodDescriptor != null)
      return fMethodName + fMethodDescriptor.toString();

    return fMethodName;
  }

  /**
   * Answers a string that uniquely identifies the name and signature.
   * It is just a wrapper for the getNameAndSignatureString() method.
   */
  public String toString()
  {
    return getNameAndSignatureString();
  }

/***********************************************************************************************
	Comparison services
***********************************************************************************************/

  public boolean equals(Object obj)
  {
    if(obj instanceof MethodName)
      return (toString().equals(obj.toString()));

    return false;
  }

  public int hashCode()
  {
    return toString().hashCode();
  }

/***********************************************************************************************
	Factory methods
***********************************************************************************************/

  public static MethodName getMethodName(String name) throws InvalidMethodDescriptorException, InvalidMethodNameException
  {
    return parseMethodName(name, false);
  }

  public static MethodName getMethodNameWithDescriptor(String name) throws InvalidMethodDescriptorException, InvalidMethodNameException
  {
    return parseMethodName(name, true);
  }

  /**
   * The name of a reflected method; with withDescriptor, also its descriptor, such as
   * indexOf(Ljava/lang/String;I)I.
   */
  public static MethodName getMethodName(java.lang.reflect.Method method, boolean withDescriptor) throws InvalidMethodDescriptorException, InvalidMethodNameException
  {
    if(!withDescriptor)
      return parseMethodName(method.getName(), false);

    StringBuffer descriptor = new StringBuffer(method.getName()).append('(');
    Class[] parameterTypes = method.getParameterTypes();
    for(int i = 0; i < parameterTypes.length; i++)
      descriptor.append(parameterTypes[i].descriptorString());
    descriptor.append(')').append(method.getReturnType().descriptorString());
    return parseMethodName(descriptor.toString(), true);
  }

/***********************************************************************************************
	Parsing utility methods
***********************************************************************************************/

  private static MethodName parseMethodName(String name, boolean descriptorIsRequired)  throws InvalidMethodDescriptorException, InvalidMethodNameException
  {
    String methodName = name;
    String methodDescriptor = null;

    // The first '(' starts the descriptor. Names like "<init>" can pass because special method
    // names are accepted.
    int separator = name.indexOf('(');
    if(separator != -1)
    {
      methodName = name.substring(0, separator);
      methodDescriptor = name.substring(separator);
    }

    try
    {
      ClassFileValidationUtilities.validateRegularOrSpecialJavaMethodName(methodName);
    }
    catch(InvalidIdentifierException iie)
    {
      throw new InvalidMethodNameException(new FormattedLocalizableMessage("Class_File_Invalid_Method_Name", name), name);
    }

    ClassFileMethodDescriptor descriptor = null;
    // When a descriptor is required but absent, null is passed on and ClassFileMethodDescriptor
    // decides the error.
    if(descriptorIsRequired || (methodDescriptor != null))
      descriptor = new ClassFileMethodDescriptor(methodDescriptor);

    return new MethodName(methodName, descriptor);
  }

}
