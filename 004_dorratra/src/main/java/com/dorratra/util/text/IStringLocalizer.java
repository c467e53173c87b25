/*
 * Contract for turning keys into user strings, either on their own or as patterns filled with
 * parameters. It has two families: plain overloads, whose parameters are literal text, and flagged
 * overloads, where each boolean says whether that parameter is itself a key to look up first. The
 * plain overloads run from one to seven parameters, and the flagged ones from one to four. The
 * interface does not fix what happens on a miss; the localizers here return the key itself.
 */
package com.dorratra.util.text;

public interface IStringLocalizer {
	String IStringLocalizer_getLocalizedString(String key);
	String[] IStringLocalizer_getLocalizedStrings(String[] keys);
	/**
	 * Parameters are substituted as they are given, with no lookup of their own.
	 */
	String IStringLocalizer_getFormattedLocalizedString(String key, String[] parameters);
	/**
	 * The boolean array lines up by index with parameters; a true entry means that parameter is a
	 * key to look up before substitution.
	 */
	String IStringLocalizer_getFormattedLocalizedString(String key, String[] parameters, boolean[] parametersNeedLocalization);
	String IStringLocalizer_getFormattedLocalizedString(String key, String parameter);
	String IStringLocalizer_getFormattedLocalizedString(String key, String parameter, boolean parameterNeedsLocalization);
	String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo);
	String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, boolean parameterOneNeedsLocalization, String parameterTwo, boolean parameterTwoNeedsLocalization);
	String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo, String parameterThree);
	String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, boolean parameterOneNeedsLocalization, String parameterTwo, boolean parameterTwoNeedsLocalization, String parameterThree, boolean parameterThreeNeedsLocalization);
	String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo, String parameterThree, String parameterFour);
	String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, boolean parameterOneNeedsLocalization, String parameterTwo, boolean parameterTwoNeedsLocalization, String parameterThree, boolean parameterThreeNeedsLocalization, String parameterFour, boolean parameterFourNeedsLocalization);
	String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo, String parameterThree, String parameterFour, String parameterFive);
	String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo, String parameterThree, String parameterFour, String parameterFive, String parameterSix);
	String IStringLocalizer_getFormattedLocalizedString(String key, String parameterOne, String parameterTwo, String parameterThree, String parameterFour, String parameterFive, String parameterSix, String parameterSeven);
}
