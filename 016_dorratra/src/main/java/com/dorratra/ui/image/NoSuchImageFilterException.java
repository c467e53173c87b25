/*
 * Checked exception raised when no image filter can be produced for an ID; the message quotes that
 * ID.
 */
package com.dorratra.ui.image;

public class NoSuchImageFilterException extends Exception
{
	private static final long serialVersionUID = 172439963223174149L;

	public NoSuchImageFilterException()
    {
    }

    public NoSuchImageFilterException(String filterID)
    {
        super("Couldn't find an image filter for \"" + filterID + "\"");
    }
}
