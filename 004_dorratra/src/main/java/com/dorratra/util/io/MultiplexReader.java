package com.dorratra.util.io;

import com.dorratra.wilyassert.Assertion;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Records every character read through it so they can be replayed after close.
 */
public class MultiplexReader extends FilterReader
{
    private final CharArrayWriter fContents = new CharArrayWriter();
    private char []fResults;

    public MultiplexReader(Reader input)
    {
        super(input);
    }

    public Reader getDuplicateReader()
    {
        // Valid only after close, when fResults is set; each call gives an independent reader.
        Assertion.wilyAssert(fResults != null);
        return new CharArrayReader(fResults);
    }

    public void close() throws IOException
    {
        try
        {
            super.close();
        }

        finally
        {
            // Runs even if closing the input throws; only the first close captures the recording.
            if(fResults == null)
            {
                fResults = fContents.toCharArray();
                fContents.reset();
            }
        }
    }

    public int read() throws IOException
    {
        int result = super.read();

        if(result >= 0)
           fContents.write(result);

        return result;
    }

    public int read(char[] cbuf, int off, int len) throws IOException
    {
        int result = super.read(cbuf,off,len);

        // The -1 end-of-input result is not recorded.
        if(result >= 0)
            fContents.write(cbuf,off,result);

        return result;
    }
}
