package com.dorratra.util.classfile;

import com.dorratra.util.text.ILocalizableMessage;

/** ClassName exception thrown when method names are invalid.
 */
public final class InvalidMethodNameException extends ClassFileException {
  /**
   * The offending method name, kept apart from the localized message so callers can report or
   * match on it directly.
   */
  private final String fMethodName;

  /**
   * Serial ID needed because parent implements java.io.Serializable.
   */
  private static final long serialVersionUID = -3009407094031758249L;

  /** Instantiates a new Class File Exception with the message specified.
   * 
   * @param userMessage
   *          Localizable User Message
   */
  public InvalidMethodNameException(ILocalizableMessage userMessage, String methodName) {
    super(userMessage);
    fMethodName = methodName;
  }

  public String getMethodName() {
    return fMethodName;
  }
};
