package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.netweaver;

import java.io.IOException;
import java.io.InputStream;

public class NTW7ModifyHttpTransport {
	/**
	 * Returns the same stream after marking its current position. reset() on an exhausted stream
	 * needs an earlier mark; without one, most streams throw IOException. The largest read limit
	 * keeps the mark valid however much of the stream is read.
	 */
	public static InputStream markResponseStream(InputStream responseStream) throws IOException
	{
		InputStream input= responseStream;
		if (input != null) {		
			// rewind a fully consumed stream before marking it again
			if (input.available() == 0) {
				input.reset();
			}

			input.mark(Integer.MAX_VALUE);
		}
		
		return input;
	}

}
