/*
 * Serves one array's bytes as an InputStream from a single read position; the array is kept, not
 * copied, so later changes to it show in reads.
 */
package com.dorratra.util.io;

import java.io.InputStream;

/**
 * Reads a byte array, without the locking of java.io.ByteArrayInputStream.
 */
public class NonSyncByteArrayInputStream extends InputStream
{
    private final byte[] fData;
    private int fPos;

    public NonSyncByteArrayInputStream(byte[] data)
    {
        fData = data;
    }

    public int read()
    {
        // Masking with 0xff turns a stored byte such as -1 into 255, which keeps -1 free to mean
        // the end.
        return (fPos < fData.length) ? (fData[fPos++] & 0xff) : -1;
    }

    public int read(byte[] b, int off, int len)
    {
        if (fPos >= fData.length)
            return (len == 0) ? 0 : -1;
        int n = Math.min(len, fData.length - fPos);
        System.arraycopy(fData, fPos, b, off, n);
        fPos += n;
        return n;
    }

    public long skip(long n)
    {
        long skipped = Math.max(0, Math.min(n, fData.length - fPos));
        fPos += (int) skipped;
        return skipped;
    }

    public int available()
    {
        return fData.length - fPos;
    }
}
