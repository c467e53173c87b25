package com.dorratra.util.classfile.java;

import com.dorratra.util.classfile.IMethodSignature;
import com.dorratra.util.classfile.ISlotSignature;
import com.dorratra.util.classfile.InvalidFieldDescriptorException;
import com.dorratra.util.classfile.InvalidMethodDescriptorException;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.SimpleLocalizableMessage;

import java.util.StringTokenizer;
import java.util.Vector;

/** Class provides the implementation for a method descriptor & signature. Provides support for
 * parsing the string representation into an object that can be interrogated by the caller to extract
 * the parameters, return values, etc.
 * 
 * Class File Format:
 * u2				:	CP: Method Name
 * u2              : 	the method reference field
 * MethodDescriptor: 
 * 				MethodDescriptor:
 *  		fFields ReturnType
 * 			fFields fFields FieldType
 * 			FieldType: 
 *	       		BaseType 
 *             	objectType 
 *             	arrayType
 * 			BaseType 
 *             	u1 = computational intType tag 
 * 			objectType: 
 *             	[n/a] = (base type, L)objectType tag 
 *             	u2: <index> Index into the constant class pool (data type Utf8_Info) 
 * 			arrayType
 * 				[n/a] = componentType tag 
 * 				[n/a] = componentType tag
 */
public class ClassFileMethodDescriptor implements IMethodSignature {
  /**
   * Used both as the tokenizer delimiter and as the required first token of every descriptor.
   */
  private static final String kInitialTypeList = "(";

  /** String containing the base method descriptor. */
  private String fMethodDescriptor;

  /** Container storing the set of fields in the method descriptor list. */
  private Vector fArguments;

  /** Descriptor containing the current return value. */
  private ClassFileFieldDescriptor fReturnValue;

  /** Constructor for the class file descriptor. Initializes default data structures. */
  public ClassFileMethodDescriptor() {
    fArguments = new Vector();
    // A fresh descriptor means "()V": no arguments and void return, though fMethodDescriptor stays
    // null.
    fReturnValue = ClassFileFieldDescriptor.getVoidDescriptor();
  }

  /** Constructor for the class file descriptor that will build the descriptor parameters and
   * datastructures. This parses String of the Format "(<parameter>.*)<return value>"
   * 
   * @param methodDescriptor
   *          String to parse
   * @throws InvalidMethodDescriptorException
   *           if the string is invalid in some way
   */
  public ClassFileMethodDescriptor(String methodDescriptor)
      throws InvalidMethodDescriptorException {
    setMethodDescriptor(methodDescriptor);
  }

  /** Method to set the string describing the method and re-parse it.
   * 
   * @param methodDescriptor
   *          string to describe the method and parse it.
   * @throws InvalidMethodDescriptorException
   *           if the method descriptor is invalid for some reason
   */
  protected void setMethodDescriptor(String methodDescriptor)
      throws InvalidMethodDescriptorException {
    fMethodDescriptor = methodDescriptor;
    parseDescriptor();
  }

  /** Parse the method descriptor and fill up the fArguments & fReturnValue
   * 
   * @throws InvalidMethodDescriptorException
   *           if the method descriptor is invalid for some reason
   */
  private void parseDescriptor() throws InvalidMethodDescriptorException {
    // Cleared first so that an invalid descriptor does not keep the arguments from an earlier
    // parse.
    fArguments = new Vector();
    fReturnValue = null;

    if (fMethodDescriptor == null)
      throw new InvalidMethodDescriptorException(new SimpleLocalizableMessage(
          "Class_File_Method_Descriptor_Empty"), "");

    // get the list of slots and return value; don't flush empty strings.
    StringTokenizer argumentList = new StringTokenizer(fMethodDescriptor, kInitialTypeList, true);

    if (!argumentList.hasMoreTokens())
      throw new InvalidMethodDescriptorException(new SimpleLocalizableMessage(
          "Class_File_Method_Descriptor_Empty"), fMethodDescriptor);

    // Get the first token; check for '('.
    if (!argumentList.nextToken().equals(kInitialTypeList)) {
      throw new InvalidMethodDescriptorException(new FormattedLocalizableMessage(
          "Class_File_Method_Descriptor_Missing_Start_Parameter_List", fMethodDescriptor),
          fMethodDescriptor);
    }

    try {
      try {
        // We need to parse all the parameters first.
        while (true) {
          ClassFileFieldDescriptor field = new ClassFileFieldDescriptor(argumentList);
          if (field.isValid()) {
            fArguments.addElement(field);
          } else {
            // The end of the parameter list has been reached.
            break;
          }
        }
      } catch (InvalidFieldDescriptorException ifde) {
        // The inner catch is needed so parameter errors get their own message and are not reported
        // by the outer catch as a return type error.
        throw new InvalidMethodDescriptorException(new FormattedLocalizableMessage(
            "Class_File_Method_Descriptor_Invalid_Parameter", fMethodDescriptor), fMethodDescriptor);
      }

      // Now grab the return value
      // Note that there is a special flag that can allow the return type to be void!!
      fReturnValue = new ClassFileFieldDescriptor(argumentList, true);
      // Input that ends right after ")" leaves no return type, and is rejected.
      if (!fReturnValue.isValid()) {
        throw new InvalidMethodDescriptorException(new FormattedLocalizableMessage(
            "Class_File_Method_Descriptor_Missing_Return_Type", fMethodDescriptor), fMethodDescriptor);
      }
      if (argumentList.hasMoreTokens()) {
        throw new InvalidMethodDescriptorException(new FormattedLocalizableMessage(
            "Class_File_Method_Descriptor_Invalid_Return_Type", fMethodDescriptor), fMethodDescriptor);
      }

    } catch (InvalidFieldDescriptorException ifde) {
      throw new InvalidMethodDescriptorException(new FormattedLocalizableMessage(
          "Class_File_Method_Descriptor_Invalid_Return_Type", fMethodDescriptor), fMethodDescriptor);
    }
  }

  /** Fetch the number of class file descriptors currently in the method descriptor list.
   * 
   * @return the number of class file descriptors in the method descriptor list
   */
  public int getArgumentCount() {
    return fArguments.size();
  }

  /** Returns the parameter descriptor at the specified location.
   * 
   * @param index
   *          location of field descriptor
   * @return the field descriptor at the specified location.
   */
  public ClassFileFieldDescriptor getArgumentAt(int index) {
    return (ClassFileFieldDescriptor) fArguments.elementAt(index);
  }

  /** Returns the return type field descriptor.
   * 
   * @return the return type field descriptor.
   */
  public ClassFileFieldDescriptor getReturnType() {
    return fReturnValue;
  }

  /* IMETHOD SIGNATURE INTERFACE */

  /** Get the number of parameter value descriptors associated with the method signature.
   * 
   * @return the number of parameter value descriptors associated with the method signature
   */
  public int getParameterCount() {
    return getArgumentCount();
  }

  /** Get the parameter value descriptor associated with the method signature.
   * 
   * @param index
   *          the index number of the parameter description signature to retrieve.
   * @return the parameter value signature associated with the method signature
   */
  public ISlotSignature getParameterSignatureByIndex(int index) {
    return getArgumentAt(index);
  }

  /** Get the return value signature associated with the method signature.
   * 
   * @return the return value signature associated with the method signature
   */
  public ISlotSignature getReturnSlotSignature() {
    return getReturnType();
  }

  /* END OF IMETHOD SIGNATURE INTERFACE */

  /** Returns whether the class file method descriptor can be considered as equal to another object.
   * The implementation checks each class file field descriptor and compares them.
   * 
   * @param obj
   *          Object to match against.
   * @return true if equal; false if not
   * @see java.lang.Object#equals
   */
  public boolean equals(Object obj) {
    // Compares parsed arguments and the return type, not descriptor text, while hashCode uses the
    // text; both are the same for parsed descriptors.
    if (obj instanceof ClassFileMethodDescriptor) {
      ClassFileMethodDescriptor desc = (ClassFileMethodDescriptor) obj;
      if (getArgumentCount() != desc.getArgumentCount()) {
        return false;
      } else {
        for (int i = 0; i < getArgumentCount(); i++) {
          if (!getArgumentAt(i).equals(desc.getArgumentAt(i))) {
            return false;
          }
        }
      }
      if (!getReturnType().equals(desc.getReturnType())) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  /** Return an appropriate hash code.
   * 
   * @return returns the hash code
   */
  public int hashCode() {
    // A descriptor made with the no-argument constructor has no text and hashes as "()V".
    return (fMethodDescriptor == null) ? "()V".hashCode() : fMethodDescriptor.hashCode();
  }

  /** Returns the method descriptor
   * 
   * @return the method descriptor
   */
  public String toString() {
    return fMethodDescriptor;
  }

  /** Returns displayable "denoted method signature". The output is comma-delimeted and self-braces
   * args up. No special markup of classes is specified.
   * 
   * @return the formatted text of the signature
   */
  public String getSignatureString() {
    int argumentCount = getArgumentCount();
    // Starting capacity is a guess of about 30 characters per argument; the buffer grows as
    // needed.
    StringBuffer formatted = new StringBuffer(argumentCount * 30);

    formatted.append("(");

    for (int i = 0; i < argumentCount; i++) {
      ClassFileFieldDescriptor field = getArgumentAt(i);

      formatted.append(field.getSignatureString());

      if ((i + 1) < argumentCount) {
        formatted.append(", ");
      }
    }

    // The return type is left out; for "(I[Ljava/lang/String;)V" the result is "(int,
    // java.lang.String[])".
    formatted.append(")");

    return formatted.toString();
  }

}
