package com.dorratra.util.io;

import java.io.DataInputStream;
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
	public FastGZIPInputStream(InputStream inputStream, Inflater inflater) throws IOException{
		super(inputStream, inflater);
		skipHeader();
	}

	private void skipHeader() throws IOException{
		// The fixed part is read in full, since skip may stop short; the flag byte tells which
		// optional fields (extra data, file name, comment, header CRC) follow it.
		DataInputStream header = new DataInputStream(in);
		byte[] fixed = new byte[10];
		header.readFully(fixed);
		if ((fixed[3] & 4) != 0)
			header.readFully(new byte[header.readUnsignedByte() | header.readUnsignedByte() << 8]);
		if ((fixed[3] & 8) != 0) while (header.readUnsignedByte() != 0);
		if ((fixed[3] & 16) != 0) while (header.readUnsignedByte() != 0);
		if ((fixed[3] & 2) != 0) header.readFully(new byte[2]);
	}

}
