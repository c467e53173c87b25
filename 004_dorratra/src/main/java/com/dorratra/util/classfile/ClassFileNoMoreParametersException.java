/*
 * Signals that parameters ran out; its one constructor takes no arguments and always carries the
 * same fixed internal text and message key.
 */
package com.dorratra.util.classfile;

import com.dorratra.util.text.SimpleLocalizableMessage;

public class ClassFileNoMoreParametersException extends ClassFileException
{
	private static final long serialVersionUID = -8299146935545095951L;

	private static final String kInternalMessage = "There are no more parameters";
	
	public ClassFileNoMoreParametersException()
	{
    super(kInternalMessage, new SimpleLocalizableMessage("Class_File_Parsing_No_More_Parameters"));
	}
}
