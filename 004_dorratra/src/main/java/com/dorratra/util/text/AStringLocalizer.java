/*
 * Base string localizer: subclasses supply raw key lookup and pattern formatting, and this class
 * builds the public IStringLocalizer API on top of them. Every single and formatted lookup passes
 * through one debug hook, which is switched off by a compile-time flag. The fixed-arity overloads
 * pack their arguments into arrays and funnel into the array-based formatting method. Parameters
 * flagged for localization are looked up as keys first, and only then substituted into the
 * pattern.
 */
package com.dorratra.util.text;

public abstract class AStringLocalizer implements IStringLocalizer {
	/**
	 * Constant false, so formatLocalizedStringForDebugging is never reached; setting it true makes
	 * every returned string show as found-uppercase-spaced or as a not-found marker.
	 */
	private final static boolean gDebugLocalizedStrings = false;
	private static String formatLocalizedStringForDebugging(String localizedString, String key) {
		String retVal = null;
		// Identity comparison: it detects a miss only when the subclass returns the very key
		// object it was given, as MultipleResourceBundleStringLocalizer does; an equal but
		// distinct string takes the other branch.
		if (key == localizedString) {
			retVal = "*** \"" + key + "\" not found ***";
		} else {
			// Inserting '_' at 2*i+1 after each character of the uppercased copy spaces it out;
			// for "Ab" the buffer goes "AB" to "A_B" to "A_B_".
			StringBuffer debugFormattedStringBuffer = new StringBuffer(localizedString.toUpperCase());
			//for spacing before each char, insert _'s
			for (int i=0; i < localizedString.length(); i++)
				debugFormattedStringBuffer.insert(2*i+1, '_');
			retVal = debugFormattedStringBuffer.toString();
		}
		return retVal;
	}
	
	/**
	 * Subclass hook for a raw lookup of one key, without debug formatting; the miss detection
	 * above expects the same key object back when nothing is found.
	 */
	protected abstract String getLocalizedString(String key);
	/**
	 * Subclass hook that turns the pattern for key plus already-localized arguments into the final
	 * string.
	 */
	public abstract String getFormattedLocalizedString(String key, String[] arguments);
	
	public String IStringLocalizer_getLocalizedString(String key) {
		String localizedString = getLocalizedString(key);
		if (gDebugLocalizedStrings) localizedString = formatLocalizedStringForDebugging(localizedString, key);
		return localizedString;
	}
	public String IStringLocalizer_getFormattedLocalizedString(String key, String[] arguments) {
		String localizedString = getFormattedLocalizedString(key, arguments);
		if (gDebugLocalizedStrings) localizedString = formatLocalizedStringForDebugging(localizedString, key);
		return localizedString;
	}
	/**
	 * Looks up each key separately through the debug-aware path and keeps input order; an empty
	 * array gives an empty array back.
	 */
	public String[] IStringLocalizer_getLocalizedStrings(String[] keys) {
		int stringCount = keys.length;
		String[] localizedResults = new String[stringCount];
		for (int x=0; x < stringCount; x++)
			localizedResults[x] = IStringLocalizer_getLocalizedString(keys[x]);
		return localizedResults;
	}
	/**
	 * parametersNeedLocalization must be at least as long as parameters. Each flagged entry is
	 * treated as a key and replaced by its lookup, while unflagged entries pass through as literal
	 * text; with flags {true,false}, parameters {"k","7"} become {lookup("k"),"7"} before
	 * formatting.
	 */
	public String IStringLocalizer_getFormattedLocalizedString(String key, String[] parameters, boolean[] parametersNeedLocalization) {
		String[] localizedParameters = new String[parameters.length];
		for (int x=0; x < parameters.length; x++) {
			if (parametersNeedLocalization[x])
				localizedParameters[x] = IStringLocalizer_getLocalizedString( parameters[x] );
			else
				localizedParameters[x] = parameters[x];
		}
		// Formatting runs only after all parameters are resolved, so the pattern only ever sees
		// final text.
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, localizedParameters);
		return localizedString;
	}
	/**
	 * The fixed-arity overloads below wrap their arguments in arrays. Flagged variants exist only
	 * for up to four parameters, while the plain ones go up to seven.
	 */
	public String IStringLocalizer_getFormattedLocalizedString(String key, String parameter) {
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, new String[] { parameter  });
		return localizedString;
	}
	public String IStringLocalizer_getFormattedLocalizedString(String key, String parameter, boolean parameterNeedsLocalization) {
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, new String[] { parameter  }, new boolean[] { parameterNeedsLocalization } );
		return localizedString;
	}
	public String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo) {
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, new String[] { parameterOne, parameterTwo });
		return localizedString;
	}
	public String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, boolean parameterOneNeedsLocalization, String parameterTwo, boolean parameterTwoNeedsLocalization) {
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, new String[] { parameterOne, parameterTwo }, new boolean[] { parameterOneNeedsLocalization, parameterTwoNeedsLocalization });
		return localizedString;
	}
	public String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo, String parameterThree) {
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, new String[] { parameterOne, parameterTwo, parameterThree });
		return localizedString;
	}
	public String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, boolean parameterOneNeedsLocalization, String parameterTwo, boolean parameterTwoNeedsLocalization, String parameterThree, boolean parameterThreeNeedsLocalization) {
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, new String[] { parameterOne, parameterTwo, parameterThree }, new boolean[] { parameterOneNeedsLocalization, parameterTwoNeedsLocalization, parameterThreeNeedsLocalization });
		return localizedString;
	}
	public String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo, String parameterThree, String parameterFour) {
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, new String[] { parameterOne, parameterTwo, parameterThree, parameterFour });
		return localizedString;
	}
	public String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, boolean parameterOneNeedsLocalization, String parameterTwo, boolean parameterTwoNeedsLocalization, String parameterThree, boolean parameterThreeNeedsLocalization, String parameterFour, boolean parameterFourNeedsLocalization) {
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, new String[] { parameterOne, parameterTwo, parameterThree, parameterFour }, new boolean[] { parameterOneNeedsLocalization, parameterTwoNeedsLocalization, parameterThreeNeedsLocalization, parameterFourNeedsLocalization });
		return localizedString;
	}
	public String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo, String parameterThree, String parameterFour, String parameterFive) {
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, new String[] { parameterOne, parameterTwo, parameterThree, parameterFour, parameterFive });
		return localizedString;
	}
	public String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo, String parameterThree, String parameterFour, String parameterFive, String parameterSix) {
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, new String[] { parameterOne, parameterTwo, parameterThree, parameterFour, parameterFive, parameterSix });
		return localizedString;
	}
	public String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo, String parameterThree, String parameterFour, String parameterFive, String parameterSix, String parameterSeven) {
		String localizedString = IStringLocalizer_getFormattedLocalizedString(key, new String[] { parameterOne, parameterTwo, parameterThree, parameterFour, parameterFive, parameterSix, parameterSeven });
		return localizedString;
	}
	
	/**
	 * Unprefixed aliases for one to three parameters; they do the same as the matching interface
	 * overloads.
	 */
	public String getFormattedLocalizedString(String key, String parameter) 						{	return IStringLocalizer_getFormattedLocalizedString(key, parameter); }
	public String getFormattedLocalizedString(String key, String parameterOne, String parameterTwo) {	return IStringLocalizer_getFormattedLocalizedString(key, parameterOne, parameterTwo);	}
	public String getFormattedLocalizedString(String key, String parameterOne, String parameterTwo, String parameterThree)
		{	return IStringLocalizer_getFormattedLocalizedString(key, parameterOne, parameterTwo, parameterThree);	}
	
}
