package com.dorratra.util.urlgrouper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

/**
 * A <code>UrlSucker</code> visits files line by line to suck out the <em>url</em> fields.
 */
public class UrlSucker {
	private Set urlPaths = new HashSet();

	public UrlSucker(Reader in) throws IOException {
		init(in);
	}
	
	private void init(Reader in) throws IOException {
		LineNumberReader lnr = new LineNumberReader(in);
		String line = lnr.readLine();
		while (line != null) {
			try {
				// Any failure, including a line without a quote or a line that ends during a scan,
				// is reported and the line is skipped.
				parseLine(line.trim());
			} catch (Exception e) {
				System.err.println("bad line? " + line);					
			}
			line = lnr.readLine();
		}		
	}
	
	public UrlSucker(File logFile) throws IOException {
		FileReader fileIn = null;
		try {
			fileIn = new FileReader(logFile);
			init(fileIn);
		} finally {
			if (fileIn != null) fileIn.close();
		}
	}
	
	/**
	 * Cuts out the url path from the first quoted request of the line:
	 * the second word after the first quote, up to any question mark.
	 * 
	 * @param line
	 */
	private void parseLine(String line) {
		// If there is no quote, i is -1 and the first array access throws. The scans have no
		// bounds check, so they throw if the line ends first.
		int i = line.indexOf('"');
		char[] chars = line.toCharArray();
		StringBuffer urlPath = new StringBuffer();
		/* skip until we hit whitespace */
		while (Character.isWhitespace(chars[i])==false) i++;		
		/* skip until we hit nonwhitespace */
		while (Character.isWhitespace(chars[i])==true) i++;
		/* read until we hit whitespace or question mark */
		while (Character.isWhitespace(chars[i])==false && chars[i] != '?') {
			urlPath.append(chars[i]);
			i++;
		}
		// The set removes duplicates. A path that runs up to a '?' keeps only the part before it.
		urlPaths.add(urlPath.toString().trim());
	}

	public Set getAllUrlPaths() {
		// Returns a copy so callers cannot change the collected set.
		return new HashSet(urlPaths);
	}
}
