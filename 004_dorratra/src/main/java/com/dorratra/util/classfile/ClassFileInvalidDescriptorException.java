/*
 * Reports a bad descriptor string and keeps the string itself so callers can read it back through
 * getDescriptor.
 */
package com.dorratra.util.classfile;

import com.dorratra.util.text.FormattedLocalizableMessage;

public class ClassFileInvalidDescriptorException extends ClassFileException
{ 

	private static final long serialVersionUID = 1087512231585473204L;

	private static final String kInternalMessage = "An invalid descriptor was supplied";
	
  private String fDescriptor;
  
	public ClassFileInvalidDescriptorException( String descriptor )
	{
    // The descriptor is also the format argument of the localizable message, beside a fixed
    // English internal message.
    super(kInternalMessage, new FormattedLocalizableMessage("Class_File_Parsing_Invalid_Descriptor",descriptor));
    fDescriptor = descriptor;
	}
  
  public String getDescriptor()
  {
    return fDescriptor;
  }
}
