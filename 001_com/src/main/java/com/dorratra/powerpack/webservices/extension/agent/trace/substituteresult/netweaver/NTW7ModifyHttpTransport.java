package com.dorratra.powerpack.webservices.extension.agent.trace.substituteresult.netweaver;

import java.io.IOException;
import java.io.InputStream;

public class NTW7ModifyHttpTransport {
	/**
	 * Returns the same stream after marking its current position. reset() on an exhausted stream
	 * needs an earlier mark; a stream without one, such as a fresh one whose bytes have not arrived,
	 * is left where it is. The largest read limit keeps the mark valid however much of the stream
	 * is read.
	 */
	public static InputStream markResponseStream(InputStream responseStream) throws IOException
	{
		InputStream input= responseStream;
		if (input != null) {		
			// rewind a fully consumed stream before marking it again
			if (input.available() == 0) {
				try {
					input.reset();
				} catch (IOException e) {
					// never marked: there is no position to go back to
				}
			}

			input.mark(Integer.MAX_VALUE);
		}
		
		return input;
	}

}
