/*
 * Static helpers for property files and string maps: renumbering indexed keys in a file, reading a
 * map entry with a default, splitting a delimited value into trimmed parts, and checking that a
 * map holds only Strings.
 */
package com.dorratra.util.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PropertiesUtils {

	private PropertiesUtils() {}

	public static final boolean kIgnoreComments = true;
	public static final boolean kIncludeComments = false;
	public static final String [] kNoStringArrayProperties = new String[] {};
	public static final String kDefaultDelimiter = ",";

	/**
	 * Copies inFile to inOutFile line by line, rewriting each key whose last dot segment is an
	 * integer so that every prefix's indices run 0, 1, 2 in the order the lines appear; all other
	 * lines are echoed unchanged. With inIgnoreComments (kIgnoreComments), lines starting with '#'
	 * are copied as is; otherwise they are renumbered too.
	 */
	public static void renumberIndexedPropertiesInFile( final File inFile,
														final File inOutFile,
														final boolean inIgnoreComments )
			throws IOException {
		final FileInputStream inStream = new FileInputStream(inFile);
		final LineNumberReader in = new LineNumberReader(new InputStreamReader(inStream));

		final FileOutputStream outStream = new FileOutputStream( inOutFile );
		final PrintStream out = new PrintStream( outStream );

		final Map keyMap = new HashMap();

		String line;
		while( (line = in.readLine()) != null ) {

			// Ignore comments ?
			if( inIgnoreComments && line.length() > 0 && line.charAt(0) == '#' ) {
				out.println( line );
				continue;
			}

			// Is there a key?
			final int equalsIndex = line.indexOf( "=" );
			if( equalsIndex != -1 ) {

				// Key contains indexes ?
				final String key = line.substring( 0, equalsIndex );
				final int lastDotIndex = key.lastIndexOf( "." );
				if( lastDotIndex != -1 ) {

					// Extract just index
					final String lastSegment = key.substring( lastDotIndex + 1 );
					try {
						// Only the parse's success matters here: a segment with spaces, as in
						// 'foo.1 =x', fails to parse and the line is echoed.
						Integer.parseInt( lastSegment );

						// Key contains indexes !
						final String linePrefix = key.substring( 0, lastDotIndex );
						final String lineSuffix = line.substring( equalsIndex );

						// Extract uni-qualifying prefix
						final String keyPrefix = linePrefix.substring(
								linePrefix.lastIndexOf( "#" ) + 1 );

						// The counter is keyed on the text after the last '#', so a commented line
						// shares its count with the live key: with comments included, 'foo.1=a',
						// 'foo.5=b', '#foo.9=c' become 'foo.0=a', 'foo.1=b', '#foo.2=c'.
						final Integer lastIndex = (Integer) keyMap.remove( keyPrefix );
						int nextIndex = 0;
						if( lastIndex != null ) {
							nextIndex = lastIndex.intValue() + 1;
						}
						keyMap.put( keyPrefix, new Integer( nextIndex ) );

						out.println( linePrefix + "." + nextIndex +  lineSuffix );

						continue;

					} catch( NumberFormatException e ) {
						// last segment wasn't an index
						// just echo the line
						out.println( line );
						continue;
					}

				} else {
					out.println( line );
					continue;
				}

			} else {
				out.println( line );
			}
		}

		inStream.close();
		outStream.close();
	}

	public static String getProperty( final Map inProperties, final String inKey ) {
		return (String) inProperties.get( inKey );
	}

	/**
	 * Falls back to inDefaultValue when the key is absent or is mapped to null.
	 */
	public static String getProperty(
			final Map inProperties,
			final String inKey,
			final String inDefaultValue ) {
		String value = getProperty( inProperties, inKey );
		if( value == null ) {
			value = inDefaultValue;
		}
		return value;
	}

	/**
	 * Each character of inDelimiters separates tokens, empty tokens are skipped and each token is
	 * trimmed, so 'a, b,,c' with ',' gives a, b, c.
	 */
	public static String [] getStringArray( final String inValue, final String inDelimiters ) {
		final StringTokenizer tokenizer =
				new StringTokenizer( inValue, inDelimiters );
		final List elements = new ArrayList();
		while( tokenizer.hasMoreElements() ) {
			final String element =
					(String) tokenizer.nextElement();
			elements.add( element.trim() );
		}

		// Passing the shared zero-length array makes the result a String[]; when there are no
		// tokens, toArray returns that shared instance itself.
		return (String[]) elements.toArray( kNoStringArrayProperties );
	}

	/**
	 * "Safe" in this case refers to detecting errors in built-in data sets at developer time,
	 * scanning for non-Strings.
	 * This will throw an exception that we will let tumble downhill in the debugger.
	 *
	 * @param inProperties The Properties or Map to check
	 * Assertion that all keys and values are Strings
	 */
	public static void checkEntryTypes ( final Map inProperties ) throws Exception {
		// Stops at the first offending entry in the map's iteration order; a null key or value
		// also fails the instanceof test.
		final Iterator iter = inProperties.entrySet().iterator();
		while( iter.hasNext() ) {
			final Map.Entry entry = (Map.Entry) iter.next();
			final Object key = entry.getKey();
			if ( !(key instanceof String) ) {
				throw new Exception ("Entry key is not a string: " + key);
			}

			final Object value = entry.getValue();
			if ( !(value instanceof String) ) {
				throw new Exception ("Entry value is not a string: " + value);
			}
		}
	}


}
