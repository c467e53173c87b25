/*
 * Buffers written bytes in an array that grows on demand; toByteArray returns a copy of the bytes
 * written so far.
 */
package com.dorratra.util.io;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * Collects written bytes in a growing array, without the locking of java.io.ByteArrayOutputStream.
 */
public class NonSyncByteArrayOutputStream extends OutputStream
{
    private byte[] fBuffer;
    private int fCount;

    public NonSyncByteArrayOutputStream()
    {
        fBuffer = new byte[256];
    }

    private void ensureCapacity(int capacity)
    {
        if (capacity > fBuffer.length)
            fBuffer = Arrays.copyOf(fBuffer, Math.max(capacity, fBuffer.length * 2));
    }

    public void write(int b)
    {
        ensureCapacity(fCount + 1);
        fBuffer[fCount++] = (byte) b;
    }

    public void write(byte[] b, int off, int len)
    {
        ensureCapacity(fCount + len);
        System.arraycopy(b, off, fBuffer, fCount, len);
        fCount += len;
    }

    public byte[] toByteArray()
    {
        return Arrays.copyOf(fBuffer, fCount);
    }
}
