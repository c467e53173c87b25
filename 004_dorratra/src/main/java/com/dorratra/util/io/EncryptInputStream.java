package com.dorratra.util.io;

import com.dorratra.util.obfuscation.IStatefulByteTransformer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input filter for java.io.InputStreams which unscrambles data using a minimum number
 * of source buffering.
 */
public final class EncryptInputStream extends FilterInputStream
{
    public EncryptInputStream(InputStream in, IStatefulByteTransformer decryptor)
    {
        super(in);
        fDecryptor = decryptor;
    }
    
    /**
     * Reads the next byte of data from the input stream. The value byte is returned as an int in the 
     * range 0 to 255. 
     */
    public final int read()
        throws IOException
    {
        int rawRead = super.read();

        if (rawRead == -1)
            return rawRead;
        else
            return fDecryptor.transform((byte) rawRead) & 0xFF;
    }

    /**
     * Reads up to byte.length bytes of data from the stream into the array byte. This is equivalent to calling 
     * read(byte, 0, byte.length )
     */
    public int read(byte[] b)
        throws IOException
    {
        // Delegates so whole-array reads also get the in-place transform.
        return read(b, 0, b.length);
    }
    
    /**
     * Reads up to len bytes of data from the input stream into an array of bytes. An attempt is made to read as 
     * many as len bytes, but a smaller number may be read, possibly zero. The number of bytes actually read is 
     * returned as an integer. 
     */
    public int read(byte[] b, int off, int len)
        throws IOException
    {
        int result = super.read(b, off, len);

        // Decrypt what we got in place
        if (result > 0)
            fDecryptor.transformInPlace(b, off, result);
        
        return result;
    }

    /**
     * Skips over and discards n bytes of data from this input stream. The skip method may, for a variety of reasons, 
     * end up skipping over some smaller number of bytes, possibly 0.  The actual number of bytes skipped is returned.
     */
    public long skip(long n)
        throws IOException
    {
        long num = super.skip(n);

        // Skip the equivalent number of bytes in our cipher text stream
        for (int i = 0; i < num; i++) 
            fDecryptor.transform((byte) 0);

        return num;
    }

    /**
     * Mark/reset is not supported, since the decryptor state cannot be rewound.
     */
    public boolean markSupported()
    {
        return false;
    }

    /**
     * Left empty, because reset() always throws.
     */
    public void mark(int readlimit)
    {
    }

    public void reset()
        throws IOException
    {
        throw new IOException("mark/reset not supported");
    }

    private final IStatefulByteTransformer fDecryptor;
}
