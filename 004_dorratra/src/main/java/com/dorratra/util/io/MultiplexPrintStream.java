package com.dorratra.util.io;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * A PrintStream that sends every call to the original stream first, then to the sniff stream. The
 * ByteArrayOutputStream given to super is never written by these overrides.
 */
public class MultiplexPrintStream extends PrintStream
{
	private final PrintStream fOriginalStream;
	private final PrintStream fSniffStream;

	public MultiplexPrintStream(PrintStream originalPrintStream, PrintStream sniffPrintStream)
	{
		super(new ByteArrayOutputStream());

		// Each method reads the streams under the lock on this but calls them outside it, so
		// concurrent callers are not serialized here and their output may interleave differently
		// in the two targets.
		synchronized(this)
		{
			fOriginalStream = originalPrintStream;
			fSniffStream = sniffPrintStream;
		}
	}

	// PrintStream overrides

    public void flush()
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.flush();
		sniffPrintStream.flush();
    }

    public void close()
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		// Closing this closes both targets, so neither can be used again through other references.
		originalPrintStream.close();
		sniffPrintStream.close();
	}

    public boolean checkError()
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		// True if either target has failed. PrintStream.checkError also flushes, and the sniff
		// stream is neither checked nor flushed when the original already reports an error.
		if(originalPrintStream.checkError())
			return true;

		if(sniffPrintStream.checkError())
			return true;

		return false;
	}

    public void write(int b)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		// PrintStream methods throw no IOException; a failed write shows only through checkError.
		originalPrintStream.write(b);
		sniffPrintStream.write(b);
	}

    public void write(byte buf[], int off, int len)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.write(buf, off, len);
		sniffPrintStream.write(buf, off, len);
	}

    public void print(boolean b)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.print(b);
		sniffPrintStream.print(b);
	}

    public void print(char c)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.print(c);
		sniffPrintStream.print(c);
	}

    public void print(int integer)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.print(integer);
		sniffPrintStream.print(integer);
	}

    public void print(long l)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.print(l);
		sniffPrintStream.print(l);
	}

    public void print(float f)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.print(f);
		sniffPrintStream.print(f);
	}

    public void print(double d)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.print(d);
		sniffPrintStream.print(d);
	}

    public void print(char s[])
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		// A null array makes the original stream throw NullPointerException, so the sniff stream
		// never receives the call.
		originalPrintStream.print(s);
		sniffPrintStream.print(s);
	}

    public void print(String s)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		// A null string is printed as "null" on both streams.
		originalPrintStream.print(s);
		sniffPrintStream.print(s);
	}

    public void print(Object obj)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.print(obj);
		sniffPrintStream.print(obj);
	}

    public void println()
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		// Each println flushes the sniff stream after the line; the original is flushed only by
		// its own settings.
		originalPrintStream.println();
		sniffPrintStream.println();
		sniffPrintStream.flush();
	}

    public void println(boolean x)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.println(x);
		sniffPrintStream.println(x);
		sniffPrintStream.flush();
	}

    public void println(char x)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.println(x);
		sniffPrintStream.println(x);
		sniffPrintStream.flush();
	}

    public void println(int x)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.println(x);
		sniffPrintStream.println(x);
		sniffPrintStream.flush();
	}

    public void println(long x)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.println(x);
		sniffPrintStream.println(x);
		sniffPrintStream.flush();
	}

    public void println(float x)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.println(x);
		sniffPrintStream.println(x);
		sniffPrintStream.flush();
	}

    public void println(double x)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.println(x);
		sniffPrintStream.println(x);
		sniffPrintStream.flush();
	}

    public void println(char x[])
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.println(x);
		sniffPrintStream.println(x);
		sniffPrintStream.flush();
	}

    public void println(String x)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.println(x);
		sniffPrintStream.println(x);
		sniffPrintStream.flush();
	}

    public void println(Object x)
	{
		PrintStream originalPrintStream;
		PrintStream sniffPrintStream;

		synchronized(this)
		{
			originalPrintStream = fOriginalStream;
			sniffPrintStream = fSniffStream;
		}

		originalPrintStream.println(x);
		sniffPrintStream.println(x);
		sniffPrintStream.flush();
	}
}
