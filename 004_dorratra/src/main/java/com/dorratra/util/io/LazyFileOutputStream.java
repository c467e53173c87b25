package com.dorratra.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The file is opened, and so created or truncated, only on the first write.
 */
public class LazyFileOutputStream extends OutputStream
{
	private final File fFile;
	private FileOutputStream fOutput;

	public LazyFileOutputStream(File file)
	{
		fFile = file;
		fOutput = null;
	}

    private void createIfNecessary() throws IOException
	{
		//create file if necessary
		if(fOutput == null)
			fOutput = new FileOutputStream(fFile);
	}

    public void write(int b) throws IOException
	{
		createIfNecessary();
		fOutput.write(b);
	}

    public void write(byte b[]) throws IOException
	{
		createIfNecessary();
		fOutput.write(b);
	}

    public void write(byte b[], int off, int len) throws IOException
	{
		createIfNecessary();
		fOutput.write(b,off,len);
	}

    public void flush() throws IOException
	{
		if(fOutput != null)
			fOutput.flush();
	}

    /**
     * The reference is kept after close, so a later write reaches the closed file and throws.
     */
    public void close() throws IOException
	{
		if(fOutput != null)
			fOutput.close();
	}
}
