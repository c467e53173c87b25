package com.dorratra.util.adt;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 *
 * A <code>NonSyncBufferedWriter</code> is just like a normal
 * <code>BufferedWriter</code>, except it is implemented without
 * synchronization.
 *
 */
public final class NonSyncBufferedWriter extends FilterWriter {

    protected static final int kDefaultBufferSize = 8192;
    private char[] fBuffer;
    private int fBufferIndex;

    /**
     *
     * Creates a new <code>NonSyncBufferedWriter</code>
     * with the default size buffer.
     *
     * @param out - the <code>Writer</code> to wrap
     *
     */
    public NonSyncBufferedWriter(Writer out) {
        super(out);
        fBuffer = new char[kDefaultBufferSize];
    }

    /**
     *
     * Closes the <code>NonSyncBufferedWriter</code> and the
     * underlying <code>Writer</code>.
     *
     * @exception IOException - thrown by the underlying <code>Writer</code>.
     *
     */
    public void close() throws IOException {

        checkWriter();
        // Any buffered characters go out before the wrapped writer is closed.
        if (fBufferIndex != 0) {
            flush();
        }
        out.close();
        // Clearing out makes every later call fail in checkWriter with an IOException.
        out = null;
    }

    /**
     *
     * Flushes the buffer out to the <code>Writer</code>.
     *
     * @exception IOException - thrown by the underlying <code>Writer</code>.
     *
     */
    public void flush() throws IOException {

        checkWriter();
        // The buffer is emptied only after the write succeeds; if the write throws, the characters
        // are kept for the next flush.
        out.write(fBuffer, 0, fBufferIndex);
        out.flush();
        fBufferIndex = 0;
    }

    /**
     *
     * Writes a portion of a character array to the buffer.
     * Whenever the buffer fills up, it is flushed to the
     * underlying <code>Writer</code> before writing continues.
     *
     * @param cbuf - the character array to write
     * @param off - the offset to start at
     * @param len - the number of characters to write
     *
     * @exception IOException - thrown by the underlying <code>Writer</code>.
     *
     */
    public void write(char[] cbuf, int off, int len) throws IOException {

        checkWriter();
        do {
            // A full buffer is flushed before copying, so a chunk never goes past
            // kDefaultBufferSize.
            if (fBufferIndex == kDefaultBufferSize) {
                flush();
            }

            int bufferLeft = kDefaultBufferSize - fBufferIndex;
            int newOff = -1;
            int newLen = -1;
            // With 8192 chars free and len 10000, 8192 are copied now and the remaining 1808 start
            // at off+8192 on the next pass.
            if (len > bufferLeft) {
                newLen = len - bufferLeft;
                newOff = off + bufferLeft;
                len = bufferLeft;
            }
            // With len 0 this copies nothing; the loop runs once and ends because newLen is -1.
            System.arraycopy(cbuf, off, fBuffer, fBufferIndex, len);
            fBufferIndex+= len;
            len = newLen;
            off = newOff;
        } while (len > 0);
    }

    /**
     *
     * Writes a character to the buffer.
     * If the buffer is full, it is flushed to the underlying
     * <code>Writer</code> first.
     *
     * @param c - the character to write
     *
     * @exception IOException - thrown by the underlying <code>Writer</code>.
     *
     */
    public void write(int c) throws IOException {

        checkWriter();
        if (fBufferIndex == kDefaultBufferSize) {
            flush();
        }
        fBuffer[fBufferIndex++] = (char)c;
    }

    /**
     *
     * Writes a portion of a string to the buffer.
     * Whenever the buffer fills up, it is flushed to the
     * underlying <code>Writer</code> before writing continues.
     *
     * @param str - the string to write
     * @param off - the offset to start at
     * @param len - the number of characters to write
     *
     * @exception IOException - thrown by the underlying <code>Writer</code>.
     *
     */
    public void write(String str, int off, int len) throws IOException {

        // The whole string is copied into a char array first, even when only part of it is
        // written.
        write(str.toCharArray(), off, len);
    }

    private void checkWriter() throws IOException {
        if (out == null) {
            throw new IOException("Writer may have been closed");
        }
    }
}
