/*
 * Wraps an input stream with a fixed 8192-byte buffer. fPos and fCount bound the unread bytes
 * fBuffer[fPos..fCount). read, skip and available use those bytes first, and refill the buffer or
 * turn to the wrapped stream only once they are used up.
 */
package com.dorratra.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered input stream without the locking of java.io.BufferedInputStream, for streams that one
 * thread reads. No mark/reset.
 */
public class NonSyncBufferedInputStream extends InputStream
{
    private static final int kDefaultBufferSize = 8192;

    private InputStream fIn;
    private final byte[] fBuffer;
    private int fPos;
    private int fCount;

    public NonSyncBufferedInputStream(InputStream in)
    {
        fIn = in;
        fBuffer = new byte[kDefaultBufferSize];
    }

    /**
     * The window is reset before reading so that a failed or empty read leaves no stale bytes; a
     * return of 0 is treated like end of stream.
     */
    private boolean fill() throws IOException
    {
        fPos = 0;
        fCount = 0;
        int n = fIn.read(fBuffer, 0, fBuffer.length);
        if (n <= 0)
            return false;
        fCount = n;
        return true;
    }

    public int read() throws IOException
    {
        if (fPos >= fCount && !fill())
            return -1;
        // Masks to 0..255 so that the byte value -1 is not mistaken for end of stream.
        return fBuffer[fPos++] & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        if (len == 0)
            return 0;
        int available = fCount - fPos;
        if (available <= 0)
        {
            // A large read bypasses the buffer.
            if (len >= fBuffer.length)
                return fIn.read(b, off, len);
            // Smaller reads refill the buffer and return at most one buffer's worth, so a call may
            // return fewer than len bytes.
            if (!fill())
                return -1;
            available = fCount;
        }
        int n = Math.min(available, len);
        System.arraycopy(fBuffer, fPos, b, off, n);
        fPos += n;
        return n;
    }

    public long skip(long n) throws IOException
    {
        int available = fCount - fPos;
        if (available > 0)
        {
            // Skips only within the buffer even when n is larger; the caller gets the smaller
            // count and must skip again.
            int skipped = (int) Math.min(available, n);
            fPos += skipped;
            return skipped;
        }
        return fIn.skip(n);
    }

    public int available() throws IOException
    {
        return (fCount - fPos) + fIn.available();
    }

    /**
     * Reads everything up to the end of the stream.
     */
    public byte[] readAvailable() throws IOException
    {
        NonSyncByteArrayOutputStream out = new NonSyncByteArrayOutputStream();
        byte[] chunk = new byte[fBuffer.length];
        int n;
        while ((n = read(chunk, 0, chunk.length)) > 0)
        {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    public void close() throws IOException
    {
        if (fIn != null)
        {
            fIn.close();
            fIn = null;
        }
    }
}
