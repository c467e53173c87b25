package com.dorratra.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 *	This class is an implementation of InflaterInputStream, except that
 * it does not check for any CRC header or trailer.
 **/

public class FastGZIPInputStream extends InflaterInputStream
{
	/**
	 * The inflater must take raw deflate data, since none of the header is passed to it.
	 */
	public FastGZIPInputStream(InputStream inputStream, Inflater inflater) throws IOException{
		super(inputStream, inflater);
		skipHeader();
	}

	/**
	 * Skips only the fixed 10-byte GZIP header, so the stream must carry no optional header
	 * fields.
	 */
	private void skipHeader() throws IOException{
		in.skip(10);
	}

}
