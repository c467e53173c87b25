/*
 * Rejects a container name and keeps it for getContainerName. One constructor passes only a
 * localizable message to the parent, while the other also passes an internal message, placed first
 * as in ClassFileException.
 */
package com.dorratra.util.classfile;

import com.dorratra.util.text.ILocalizableMessage;

public final class InvalidContainerNameException extends ClassFileException
{
	private static final long serialVersionUID = -9039471896012328742L;

	private final String fContainerName;

	public InvalidContainerNameException(ILocalizableMessage message, String containerName )
	{
    super(message);
    this.fContainerName = containerName;
	}
    
    public InvalidContainerNameException(String internalMessage, ILocalizableMessage message, String containerName )
    {
      super(internalMessage, message);
      this.fContainerName = containerName;
    }
	
	public String getContainerName()
	{
		return fContainerName;
	}
}
