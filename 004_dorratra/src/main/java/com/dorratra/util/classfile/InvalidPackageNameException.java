package com.dorratra.util.classfile;

import com.dorratra.util.text.ILocalizableMessage;

/** Class exception thrown when package names are invalid.
 */
public final class InvalidPackageNameException extends ClassFileException {
  /**
   * The offending package name, kept apart from the localized message so callers can report or
   * match on it directly.
   */
  private final String fPackageName;

  /**
   * Serial ID needed because parent implements java.io.Serializable.
   */
  private static final long serialVersionUID = -9039471896012328742L;

  /** Instantiates a new Class File Exception with the message specified.
   * 
   * @param userMessage
   *          Localizable User Message
   */
  public InvalidPackageNameException(ILocalizableMessage userMessage, String packageName) {
    super(userMessage);
    fPackageName = packageName;
  }

  public String getPackageName() {
    return fPackageName;
  }
};
