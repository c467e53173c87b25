/*
 * Base for the class-file exceptions here, holding a localizable message and, through the second
 * constructor, a separate plain-text message passed first.
 */
package com.dorratra.util.classfile;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

public class ClassFileException extends ALocalizableException 
{
	private static final long serialVersionUID = 5127258489992526587L;

  public ClassFileException( ILocalizableMessage message )
  {
    super(message);
  }
    
  public ClassFileException( String message, ILocalizableMessage exceptionMessage )
  {
    super(message, exceptionMessage);
  }
}
