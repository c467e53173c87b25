package com.dorratra.util.io;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * A PrintWriter that forwards every call to each writer in fOutStreams, in array order. All
 * methods but checkError are synchronized on this, so one call reaches every writer before the
 * next call through this object starts. With an empty array every call does nothing.
 */
public class MultiplexPrintWriter extends PrintWriter
{
    protected PrintWriter fOutStreams[];

    public MultiplexPrintWriter(PrintWriter outStreams[])
    {
        // The ByteArrayOutputStream given to super is never written by these overrides.
        super(new ByteArrayOutputStream());

        // The array is cloned, so later changes to the caller's array do not alter the targets;
        // the writers themselves are shared.
        fOutStreams = outStreams.clone();
    }

    // PrintWriter overrides

    public synchronized void flush()
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].flush();
    }

    /**
     * Closes every writer, including any also held by other code.
     */
    public synchronized void close()
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].close();
    }

    /**
     * Not synchronized. Stops at the first writer reporting an error; PrintWriter.checkError also
     * flushes, so later writers are neither checked nor flushed.
     */
    public boolean checkError()
    {
        for(int i = 0; i < fOutStreams.length; i++)
        {
            if(fOutStreams[i].checkError())
                return true;
        }

        return false;
    }

    public synchronized void write(int b)
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].write(b);
    }

    public synchronized void write(char characters[], int off, int len)
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].write(characters, off, len);
    }

    public synchronized void write(char characters[])
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].write(characters);
    }

    public synchronized void write(String string, int off, int len)
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].write(string, off, len);
    }

    public synchronized void write(String string)
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].write(string);
    }

    public synchronized void print(boolean b)
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].print(b);
    }

    public synchronized void print(char c)
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].print(c);
    }

    public synchronized void print(int i)
    {
        for(int j = 0; j < fOutStreams.length; j++)
            fOutStreams[j].print(i);
    }

    public synchronized void print(long l)
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].print(l);
    }

    public synchronized void print(float f)
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].print(f);
    }

    public synchronized void print(double d)
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].print(d);
    }

    public synchronized void print(char chars[])
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].print(chars);
    }

    public synchronized void print(String s)
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].print(s);
    }

    public synchronized void print(Object obj)
    {
        for(int i = 0; i < fOutStreams.length; i++)
            fOutStreams[i].print(obj);
    }

    /**
     * Each writer is flushed after every line, whatever its own auto-flush setting.
     */
    public synchronized void println()
    {
        for(int i = 0; i < fOutStreams.length; i++)
        {
            fOutStreams[i].println();
            fOutStreams[i].flush();
        }
    }

    public synchronized void println(boolean b)
    {
        for(int i = 0; i < fOutStreams.length; i++)
        {
            fOutStreams[i].println(b);
            fOutStreams[i].flush();
        }
    }

    public synchronized void println(char c)
    {
        for(int i = 0; i < fOutStreams.length; i++)
        {
            fOutStreams[i].println(c);
            fOutStreams[i].flush();
        }
    }

    public synchronized void println(int i)
    {
        for(int j = 0; j < fOutStreams.length; j++)
        {
            fOutStreams[j].println(i);
            fOutStreams[j].flush();
        }
    }

    public synchronized void println(long l)
    {
        for(int i = 0; i < fOutStreams.length; i++)
        {
            fOutStreams[i].println(l);
            fOutStreams[i].flush();
        }
    }

    public synchronized void println(float f)
    {
        for(int i = 0; i < fOutStreams.length; i++)
        {
            fOutStreams[i].println(f);
            fOutStreams[i].flush();
        }
    }

    public synchronized void println(double d)
    {
        for(int i = 0; i < fOutStreams.length; i++)
        {
            fOutStreams[i].println(d);
            fOutStreams[i].flush();
        }
    }

    public synchronized void println(char chars[])
    {
        for(int i = 0; i < fOutStreams.length; i++)
        {
            fOutStreams[i].println(chars);
            fOutStreams[i].flush();
        }
    }

    public synchronized void println(String s)
    {
        for(int i = 0; i < fOutStreams.length; i++)
        {
            fOutStreams[i].println(s);
            fOutStreams[i].flush();
        }
    }

    public synchronized void println(Object obj)
    {
        for(int i = 0; i < fOutStreams.length; i++)
        {
            fOutStreams[i].println(obj);
            fOutStreams[i].flush();
        }
    }

}
