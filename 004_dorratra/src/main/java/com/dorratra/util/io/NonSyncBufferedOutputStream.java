/*
 * Collects small writes in an 8192-byte buffer and passes them to the wrapped stream in blocks;
 * fCount is the number of pending bytes. flush and close empty the buffer before flushing or
 * closing the wrapped stream.
 */
package com.dorratra.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A buffered output stream without the locking of java.io.BufferedOutputStream, for streams that
 * one thread writes.
 */
public class NonSyncBufferedOutputStream extends OutputStream
{
    private static final int kDefaultBufferSize = 8192;

    private final OutputStream fOut;
    private final byte[] fBuffer;
    private int fCount;

    public NonSyncBufferedOutputStream(OutputStream out)
    {
        fOut = out;
        fBuffer = new byte[kDefaultBufferSize];
    }

    private void flushBuffer() throws IOException
    {
        if (fCount > 0)
        {
            fOut.write(fBuffer, 0, fCount);
            fCount = 0;
        }
    }

    public void write(int b) throws IOException
    {
        if (fCount >= fBuffer.length)
            flushBuffer();
        fBuffer[fCount++] = (byte) b;
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        // Writes of at least a buffer's length go straight through, after the pending bytes, so
        // output order is kept.
        if (len >= fBuffer.length)
        {
            flushBuffer();
            fOut.write(b, off, len);
            return;
        }
        // Flushes only when the new bytes would not fit, for example 8000 pending plus 300 new.
        if (len > fBuffer.length - fCount)
            flushBuffer();
        System.arraycopy(b, off, fBuffer, fCount, len);
        fCount += len;
    }

    public void flush() throws IOException
    {
        flushBuffer();
        fOut.flush();
    }

    public void close() throws IOException
    {
        flush();
        fOut.close();
    }
}
