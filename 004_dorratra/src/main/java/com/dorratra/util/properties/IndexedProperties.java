package com.dorratra.util.properties;

import com.dorratra.util.IComparer;
import com.dorratra.util.Sorter;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

/**
 *
 * Property convenience functions for properties with numbers
 * subscripted after the property key.
 *
 * <hr>
 * The functions
 * <blockquote><pre>
 *      getAndCondenseAllIndexedProperties(String)
 *      getAndCondenseAllTrimmedIndexedProperties(String)
 * </pre></blockquote>
 * make it easier to read data sets where indexed
 * properties are increasing sequentially but not necessarialy
 * consecutively. Also,
 * reading indexed properties in this manner prevents data loss
 * if you didn't know the correct index to stop at. If properties
 * file contains keys <b>foo.1=hello</b>
 * <b>foo.2=world</b> <b>foo.3=kansas</b> <b>foo.6=dorothy</b>
 * <b>foo.7=toto</b>, then the result of this function call is
 * the array
 * <blockquote><pre>
 *       [5]["hello","world","kansas","dorothy","toto"]
 * </pre></blockquote>
 *
 *
 */
public class IndexedProperties extends Properties {

	private static final long serialVersionUID = -4663651679944106520L;

	private static final String kCanonicalBooleanTrueValue = "true";
	private static final String kCanonicalBooleanFalseValue = "false";
	private static final String kCanonicalBooleanMaybeValue = "maybe";

	private static final Random sRandomSource = new Random();

	public IndexedProperties() {
		super();
	}

	public IndexedProperties( final Properties defaults ) {
		super(defaults);
	}

	/**
	 * Every key and value in the map must be a String, or the cast throws ClassCastException.
	 */
	public IndexedProperties(final Map initialValues) {
		super();
		Iterator entries = initialValues.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry current = (Map.Entry)entries.next();
			setProperty((String)current.getKey(), (String)current.getValue());
		}
	}

	/**
	 * propertyNames also walks the defaults of inProperties, so inherited values end up as plain
	 * entries in the flat copy.
	 */
	public static IndexedProperties newInstance( final IndexedProperties inProperties ) {
		IndexedProperties outIndexedProperties = new IndexedProperties();
		final Enumeration enumeration = inProperties.propertyNames();
		while ( enumeration.hasMoreElements() ) {
			final String propertyKey = (String) enumeration.nextElement();
			final String propertyValue = inProperties.getProperty(propertyKey);
			outIndexedProperties.setProperty( propertyKey, propertyValue );
		}
		return outIndexedProperties;
	}



	/**
	 *
	 * @param inPropertyName
	 * @param inIndex the index in the series of indexed properties
	 * @return the property value held at the inIndex value
	 */
	public String getIndexedProperty( final String inPropertyName, final int inIndex) {
		// Keys take the form name.index. Example: ("foo", 3) looks up "foo.3".
		return getProperty( inPropertyName + '.' + inIndex );
	}


	/**
	 *
	 * @param inPropertyName
	 * @param inIndex the index in the series of indexed properties
	 * @return the property value held at the inIndex value
	 */
	public String getTrimmedIndexedProperty( final String inPropertyName, final int inIndex) {
		return getTrimmedProperty( inPropertyName + '.' + inIndex );
	}

	/**
	 *
	 * @param inPropertyName
	 * @param inIndex the index in the series of indexed properties
	 * @param inNewPropertyValue the property value held at the inIndex value (post-addition)
	 */

	public void putIndexedProperty( final String inPropertyName, final int inIndex, final String inNewPropertyValue ) {
		// Stores directly with put, so a subclass that overrides put still sees this write.
		put( inPropertyName + '.' + inIndex, inNewPropertyValue );
	}

	/**
	 * Returns array of consecutive indexed properties. Parsing will stop at the
	 * first missing property index. That is, ii will consider properties starting with index
	 * 0 as property label.0, then index 1 as property_label.1, etc. If property_label.0,
	 * property_label.1, and property_label.3 exist but property_label.2 does
	 * not, only property_label.0 and property_label.1 will be found.
	 *
	 * @param inPropertyName name of the property to parse
	 * @return an array containing property values associated with inPropertyName.
	 */
	public String[] getIndexedProperties(final String inPropertyName) {
		return getIndexedProperties(inPropertyName, false );
	}

	/**
	 * Returns array of consecutive indexed properties that have had their value trimmed.
	 * Parsing will stop at the first missing property index. That is, it will consider properties
	 * starting with index 0 as property label.0, then index 1 as property_label.1, etc. If we
	 * have property_label.0, property_label.1, and property_label.3 exist but property_label.2 does
	 * not, only property_label.0 and property_label.1 will be found.
	 *
	 * @param inPropertyName name of the property to parse
	 * @return an array containing property values associated with inPropertyName.
	 */
	public String[] getTrimmedIndexedProperties(final String inPropertyName) {
		return getIndexedProperties(inPropertyName, true );
	}


	/**
	 * Reading stops at the first index that has no value, so a gap hides every later entry. The
	 * lookup that fails still moves i along, but i is not used after that.
	 */
	private synchronized String[] getIndexedProperties( final String inPropertyName, final boolean inTrimValues) {
		final Vector v = new Vector();
		int i = 0;

		boolean done = false;
		while (!done) {
			final String prop = inTrimValues ? getTrimmedIndexedProperty(inPropertyName,i) : getIndexedProperty(inPropertyName,i);

			if ( prop != null){
				v.addElement(prop);
			} else {
				done = true;
			}

			i++;
		}

		final String []props = new String[v.size()];
		v.copyInto(props);

		return props;
	}

	/**
	 * Returns array of all indexed properties. Parsing will
	 * scan for any indexed properties and condense them into
	 * an array of consecutive order. Order will be determined
	 * by indexes.
	 *
	 * @param inPropertyName name of the property to parse
	 * @return an array containing property values associated with inPropertyName.
	 */
	public String[] getAndCondenseAllIndexedProperties(final String inPropertyName) {
		return getAndCondenseAllIndexedProperties(inPropertyName, false );
	}

	/**
	 * Returns array of all indexed properties that have had their value trimmed.
	 * Parsing will scan for any indexed properties and condense them into
	 * an array of consecutive order. Order will be determined
	 * by indexes.
	 *
	 * @param inPropertyName name of the property to parse
	 * @return an array containing property values associated with inPropertyName.
	 */
	public String[] getAndCondenseAllTrimmedIndexedProperties(final String inPropertyName) {
		return getAndCondenseAllIndexedProperties(inPropertyName, true );
	}


	private synchronized String[] getAndCondenseAllIndexedProperties( final String inPropertyName, final boolean inTrimValues) {
		final Vector v = new Vector();

		// Keys whose last segment does not parse as an int are skipped. Example: "foo.bar.2"
		// matches "foo.bar", while "foo.x" is dropped.
		for (Enumeration keys = propertyNames(); keys.hasMoreElements();) {
			final String nextKey = (String) keys.nextElement();
			final int lastDotIndex = nextKey.lastIndexOf(".");
			if( lastDotIndex != -1 && nextKey.substring(0, lastDotIndex).equals(inPropertyName) ) {

				// This could be an indexed property...
				try {
					// Extract just index
					int index = Integer.parseInt(nextKey.trim().substring(lastDotIndex + 1));

					v.addElement( new KeyIndex( index, nextKey ));

				} catch (NumberFormatException e) {
					// Couldn't extract a number.
					// Ignore property
				}
			}
		}

		// Sort the Key indexes
		final KeyIndex [] keyIndexArray = new KeyIndex[v.size()];
		v.copyInto(keyIndexArray);
		// Sorting goes by numeric index, not key text, so "foo.10" comes after "foo.9". Two keys
		// with the same index are left in no set order.
		Sorter.sort( keyIndexArray, new KeyIndexComparer() );

		// Return the properties
		final String []props = new String[keyIndexArray.length];
		for (int i = 0; i < props.length; i++) {
			props[i] = inTrimValues ? getTrimmedProperty( keyIndexArray[i].fKey ) : getProperty( keyIndexArray[i].fKey );
		}

		return props;

	}

	private class KeyIndex {
		public final int fIndex;
		public final String fKey;

		private KeyIndex( final int inIndex, final String inKey ) {
			fIndex = inIndex;
			fKey = inKey;
		}

	}

	private class KeyIndexComparer implements IComparer {

		public boolean lessThan(final Object inA, final Object inB) {
			return ((KeyIndex)inA).fIndex < ((KeyIndex)inB).fIndex;
		}

		public boolean equalTo(final Object inA, final Object inB) {
			return ((KeyIndex)inA).fIndex == ((KeyIndex)inB).fIndex;
		}

	}

	/**
	 * Removes any existing indexed properties for a given property label and
	 * register the provided set of values to a continuously indexed series of
	 * properties.
	 *
	 * @param propertyName name of the property
	 * @param propertyValues array of String values
	 */
	public synchronized void putIndexedProperties(final String propertyName, final String[] propertyValues) {
		// Only the unbroken run starting at index 0 is removed, so entries past a gap stay and may
		// mix with the new ones.
		removeIndexedProperties(propertyName);

		for(int arrayIndex = 0; arrayIndex < propertyValues.length; ++arrayIndex) {
			putIndexedProperty(propertyName, arrayIndex, propertyValues[arrayIndex]);
		}
	}

	/**
	 * Add a new property value to an <b>existing</b>
	 * indexed property series. If no indexed
	 * properties exists with this key, a pair
	 * inKey.0=inStringValue will be posted.
	 * Effectively, this function calls two other
	 * functions:
	 *     <blockquote><pre>
	 *    String [] props = getIndexedProperties( inKey );
	 *    putIndexedProperty( inKey, props.length, inStringValue );
	 *    </pre></blockquote>
	 * @param inKey
	 * @param inStringValue
	 */
	public void addIndexedProperty( final String inKey, final String inStringValue ) {

		// Appends right after the unbroken run. With foo.0, foo.1 and foo.3, the new value
		// overwrites foo.2's slot and foo.3 is left alone.
		final String[] props = getIndexedProperties(inKey);
		putIndexedProperty( inKey, props.length, inStringValue );
	}

	public synchronized void removeIndexedProperties(final String propertyName) {
		int i = 0;
		boolean done = false;

		while (!done) {
			final String prop = getIndexedProperty(propertyName,i);
			if (prop != null) {
				remove( propertyName + '.' + i );
			} else {
				done = true;
			}
			i++;
		}
	}

	public int getIntProperty(final String propertyName) {
		return getIntProperty(propertyName, 0);
	}

	/**
	 * Whitespace is trimmed before parsing, so " 42 " reads as 42. A missing value and an
	 * unparsable value both give defaultValue.
	 */
	public int getIntProperty(final String propertyName, final int defaultValue) {
		final String p = getTrimmedProperty(propertyName);
		if (p == null) {
			return defaultValue;
		}

		try {
			return Integer.parseInt( p );
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * "Safe" in this case refers to protection against developer stupidity.
	 * We can not guarantee a correct property value. This function try to
	 * recover gracefully if the value isn't an integer. Note the dependency
	 * on passed-in feedback and localizer objects, intended to communicate
	 * warnings to a user about the bad value.
	 *
	 * @param inPropertyName
	 * @param defaultValue
	 * @param inFeedback
	 * @param inLocalizer
	 * @return Returns defaultValue if a) inProperty key not found, b) the
	 * 			property value can't be parsed as an int.  In the latter case
	 * 			a warning is sent to the provided channel.
	 */
	public int safeGetIntProperty( final String inPropertyName,
			  									   final int defaultValue,
			  									   final IModuleFeedbackChannel inFeedback,
			  									   final IStringLocalizer inLocalizer ) {
		final String p = getTrimmedProperty(inPropertyName);
		if (p == null) {
			return defaultValue;
		}

		// Integer.parseInt rejects values outside the int range, so a number that overflows also
		// gives the default and a warning.
		try {
			return Integer.parseInt( p );
		} catch (NumberFormatException nfe) {
			inFeedback.warn( inLocalizer.IStringLocalizer_getFormattedLocalizedString(
					"Indexed_Properties_Integer_Wasnt_Key",
					inPropertyName,
					p /* string value that isn't an int */,
					"" + defaultValue /* default value */ ) );
			return defaultValue;
		}
	}

	/**
	 * "Safe" in this case refers to protection against developer stupidity,
	 * assertion that the integer will be non-negative. The provided default
	 * value MUST be non-negative.
	 *
	 * @param inPropertyName
	 * @param defaultValue
	 * @param inFeedback
	 * @param inLocalizer
	 * @return Returns defaultValue if a) inProperty key not found, b) the
	 * 			property value can't be parsed as an int, c) the property value is parsed
	 * 			as a negative int.  In the latter two cases a warning is sent to the
	 * 			provided channel.
	 */
	public int safeGetNonNegativeIntProperty( final String inPropertyName,
			  									   final int defaultValue,
			  									   final IModuleFeedbackChannel inFeedback,
			  									   final IStringLocalizer inLocalizer ) {
		// The default is returned without any check, so it has to meet the same limit itself.
		Assertion.wilyAssert( defaultValue >= 0 );

		// A value that fails to parse already comes back as the default, which the assertion makes
		// non-negative, so only a parsed negative number triggers a second warning.
		int result = safeGetIntProperty( inPropertyName, defaultValue, inFeedback, inLocalizer );
		if( result < 0 ) {
			inFeedback.warn( inLocalizer.IStringLocalizer_getFormattedLocalizedString(
					"Indexed_Properties_Non_Negative_Integer_Wasnt_Key",
					inPropertyName,
					"" + result /* parsed value */,
					"" + defaultValue /* default value */ ) );
			result = defaultValue;
		}


		return result;
	}

	/**
	 * "Safe" in this case refers to protection against developer stupidity,
	 * assertion that the integer will be positive (greater than 0).
	 * The provided default value MUST be non-negative.
	 *
	 * @param inPropertyName
	 * @param defaultValue
	 * @param inFeedback
	 * @param inLocalizer
	 * @return Returns defaultValue if a) inProperty key not found, b) the
	 * 			property value can't be parsed as an int, c) the property value is parsed
	 * 			as a non-positive int.  In the latter two cases a warning is sent to the
	 * 			provided channel.
	 */
	public int safeGetPositiveIntProperty( final String inPropertyName,
			  									   final int defaultValue,
			  									   final IModuleFeedbackChannel inFeedback,
			  									   final IStringLocalizer inLocalizer ) {
		// The assertion allows 0, so a default of 0 is returned here even though 0 does not count
		// as positive.
		Assertion.wilyAssert( defaultValue >= 0 );

		int result = safeGetIntProperty( inPropertyName, defaultValue, inFeedback, inLocalizer );
		// If the default is 0, a missing key also reaches this branch and warns about the default.
		if( result <= 0 ) {
			inFeedback.warn( inLocalizer.IStringLocalizer_getFormattedLocalizedString(
					"Indexed_Properties_Positive_Integer_Wasnt_Key",
					inPropertyName,
					"" + result /* parsed value */,
					"" + defaultValue /* default value */ ) );
			result = defaultValue;
		}

		return result;
	}

	/**
	 * Read a string array delimited by the specified <I>inSeparator</I>
	 * @param inPropertyName
	 * @param inSeparator
	 * @return a String array delimited by <I>inSeparator</I>
	 */
	public String[] safeGetSeparatedProperty( final String inPropertyName, final String inSeparator ) {
		if( inPropertyName == null || inSeparator == null ) {
			return null;
		}

		String s = getProperty(inPropertyName);
		if (s == null) {
			return null;
		}

		// Only the outer whitespace of the whole value is trimmed; whether each element is trimmed
		// depends on StringUtils.parseList.
		s = s.trim(); // condition data
		return StringUtils.parseList( s, inSeparator );

	}

	/**
	 * Same as {@link #safeGetSeparatedProperty(String, String)} except that if the property is not found then returns <i>inDefaultPropertyValue</i>
	 *
	 * @param inPropertyName
	 * @param inSeparator
	 * @param inDefaultPropertyValue
	 * @return a String array delimited by <I>inSeparator</I> if the property exists, else
	 * 		   <i>inDefaultPropertyValue</i>. <b>Note: The case of inDefaultPropertyValue == null will return null!
	 */
	public String[] safeGetSeparatedProperty(
			final String inPropertyName,
			final String inSeparator,
			final String[] inDefaultPropertyValue ) {
		final String[] retVal = safeGetSeparatedProperty( inPropertyName, inSeparator );
		return retVal == null ? inDefaultPropertyValue : retVal;
	}


	public int getIndexedIntProperty(final String propertyPart, final int index) {
		return getIntProperty( propertyPart + '.' + index );
	}

	/**
	 * With no default given, a value that fails to parse throws NumberFormatException. This
	 * differs from getIntProperty, which returns 0 in that case.
	 */
	public long getLongProperty(final String propertyName) {
		final String p = getTrimmedProperty(propertyName);
		if (p == null) {
			return 0;
		}

		return Long.parseLong( p );
	}

	public long getLongProperty(final String propertyName, final long defaultValue) {
		final String p = getTrimmedProperty(propertyName);
		if (p == null) {
			return defaultValue;
		}

		try {
			return Long.parseLong( p );
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * "Safe" in this case refers to protection against developer stupidity.
	 * We can not guarantee a correct property value. This function try to
	 * recover gracefully if the value isn't a boolean. Note the dependency
	 * on passed-in feedback and localizer objects, intended to communicate
	 * warnings to a user about the bad value.
	 *
	 * @param inPropertyName
	 * @param inFeedback
	 * @param inLocalizer
	 * @return Returns false if a) inProperty key not found, b) the
	 * 			property value can't be parsed as a boolean.  In the latter case
	 * 			a warning is sent to the provided channel.
	 */
	public boolean safeGetBooleanProperty(
			final String inPropertyName,
		    final IModuleFeedbackChannel inFeedback,
			final IStringLocalizer inLocalizer ) {
		return safeGetBooleanProperty( inPropertyName, false /* default value */, inFeedback, inLocalizer );
	}

	/**
	 * "Safe" in this case refers to protection against developer stupidity.
	 * We can not guarantee a correct property value. This function try to
	 * recover gracefully if the value isn't a boolean. Note the dependency
	 * on passed-in feedback and localizer objects, intended to communicate
	 * warnings to a user about the bad value.
	 *
	 * @param inPropertyName
	 * @param inDefaultValue
	 * @param inFeedback
	 * @param inLocalizer
	 * @return Returns defaultValue if a) inProperty key not found, b) the
	 * 			property value can't be parsed as a boolean.  In the latter case
	 * 			a warning is sent to the provided channel.
	 */
	public boolean safeGetBooleanProperty( final String inPropertyName,
			  									   final boolean inDefaultValue,
			  									   final IModuleFeedbackChannel inFeedback,
			  									   final IStringLocalizer inLocalizer ) {
		final String value = getTrimmedProperty(inPropertyName);
		if (value == null) {
			return inDefaultValue;
		}

		// The "maybe" check runs after this line, so result is not used for "maybe" values.
		boolean result = value.equalsIgnoreCase(kCanonicalBooleanTrueValue);

		if ( value.equalsIgnoreCase(kCanonicalBooleanMaybeValue) ) {
			// "maybe" returns a random value on every call, so two reads in a row can disagree.
			return sRandomSource.nextBoolean();
		}

		// neither true nor false: warn and fall back to the default
		if( !result && !value.equalsIgnoreCase( kCanonicalBooleanFalseValue) ) {
			inFeedback.warn( inLocalizer.IStringLocalizer_getFormattedLocalizedString(
					"Indexed_Properties_Boolean_Wasnt_Key",
					inPropertyName,
					value /* string value that isn't a boolean */,
					"" + inDefaultValue /* default value */ ) );
			result = inDefaultValue;
		}


		return result;
	}

	public boolean getBooleanProperty(final String propertyName) {
		final String b = getTrimmedProperty(propertyName);
		if (b == null) {
			return false;
		}

		// Any value other than true or maybe returns false without a warning, including values
		// that are not booleans at all.
		if ( b.equalsIgnoreCase(kCanonicalBooleanMaybeValue) ) {
			return sRandomSource.nextBoolean();
		}

		return b.equalsIgnoreCase(kCanonicalBooleanTrueValue);
	}

	public boolean getBooleanProperty(final String propertyName, final boolean defaultValue) {
		final String b = getTrimmedProperty(propertyName);
		if (b == null) {
			return defaultValue;
		}

		if ( b.equalsIgnoreCase(kCanonicalBooleanMaybeValue) ) {
			return sRandomSource.nextBoolean();
		}

		// A value that is present but not a boolean gives false, not defaultValue; only a missing
		// key returns defaultValue.
		return b.equalsIgnoreCase(kCanonicalBooleanTrueValue);
	}

	public void setBooleanProperty(final String propertyName, final boolean value) {
		put(propertyName, new Boolean(value).toString());
	}

	/**
	 * Entries are added on top of the current properties; nothing is cleared first.
	 */
	public void load(final AttributeListing inListing) {
		Iterator it = inListing.getKeys();
		while (it.hasNext()) {
			String attribute = (String) it.next();
			String value = inListing.get(attribute);
			put(attribute, value);
		}
	}

	/**
	 * Returns the property value with leading and trailing whitespace removed.
	 *
	 * @param propertyKey
	 * @return The property or <code>null</code> if property could not be read.
	 */
	public String getTrimmedProperty(final String propertyKey) {
		final String result = getProperty(propertyKey);

		return (result == null) ? null : result.trim();
	}

	/**
	 * Returns the property value with leading and trailing whitespace removed.
	 *
	 * @param propertyKey
	 * @return The property or default value if property could not be read.
	 */
	public String getTrimmedProperty(final String propertyKey, final String defaultValue) {
		final String result = getProperty(propertyKey);

		return (result == null) ? defaultValue : result.trim();
	}

	/**
	 * Returns the value of a named property. The property string is formed as follows:
	 *
	 * &lt;prefix&gt;.&lt;name&gt;
	 *
	 * @param prefix
	 * @param inName
	 * @return the named property value or null if not found
	 */
	public String getNamedProperty(final String prefix, final String inName) {
		// The dot is added only when missing. Example: ("a", "b") and ("a.", "b") both look up
		// "a.b".
		String prefixToUse = prefix.endsWith(".") ? prefix : prefix + '.'; // Append '.' if needed
		final String propertyName = prefixToUse + inName;
		final String property = getProperty(propertyName);

		return property;
	}

	/**
	 * Returns the value of a named property. The property string is formed as follows:
	 *
	 * &lt;prefix&gt;.&lt;name&gt;
	 *
	 * Any leading and trailing whitespace is discarded preceding the return.
	 * @param prefix
	 * @param inName
	 * @return the trimmed, named property value or null if not found
	 */
	public String getTrimmedNamedProperty(final String prefix, final String inName) {
		final String property = getNamedProperty(prefix, inName);

		return (property == null) ? null : property.trim();
	}
}
