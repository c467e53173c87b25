/*
 * Message that is already final text: rendering ignores the localizer and returns the stored
 * string.
 */
package com.dorratra.util.text;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LocalizedMessage implements ILocalizableMessage, Externalizable {
	private static final long serialVersionUID = 8533730963758294514L;

	private String fMessage;
	
	public LocalizedMessage() { super(); }
	public LocalizedMessage(String message){
		super();
		// Stores a null as "null", which keeps fMessage non-null so writeExternal's writeUTF does
		// not fail.
		if (message == null) message = "null";
		fMessage = message;
	}
	public String ILocalizableMessage_getLocalizedMessage(IStringLocalizer localizer) { return fMessage; }
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		fMessage = in.readUTF();
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(fMessage);
	}
}
