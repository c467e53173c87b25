package com.dorratra.ui.swing;

import com.dorratra.util.locale.LocaleUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComboBox;

public class WilyLocaleComboBox extends JComboBox {
	private static final long serialVersionUID = -1661222566480872465L;

	public WilyLocaleComboBox() {
		init();
	}
	
	public WilyLocaleComboBox(String selectedLocale) {
		init();

		if (setSelectedLocale(selectedLocale) < 0) {
			setSelectedLocale("en_US");
		}
	}
	
	private void init() {
		setRenderer(new WilyLocaleComboBoxRenderer());
		loadAvailableLocales();
	}
	
	private void loadAvailableLocales() {
		// Arrays.asList returns a fixed-size view, but sorting it in place is allowed.
		List<Locale> locales = Arrays.asList(Locale.getAvailableLocales());
		Collections.sort(locales, new WilyLocaleComboBoxComparator());

		// per 3-letter iso language: a plain language locale (no country) sets 0,
		// each country locale without variant raises the count (starting at 2 when
		// no plain entry was seen), so a count > 1 marks a language listed per country
		Map<String, Integer> countryCounts = new HashMap<String, Integer>();

		// pre-scan to count the country locales of each language
		for (Locale locale : locales) {
			String is03Lang = locale.getISO3Language();
			if (is03Lang.isEmpty()) {
				continue;
			}

			if (locale.getCountry().isEmpty()) {
				countryCounts.put(is03Lang, 0);
				continue;
			}

			if (!locale.getVariant().isEmpty()) {
				continue;
			}

			// The first country locale seen for a language with no plain entry starts at 2, so
			// even a single country counts as listed per country. If a plain entry comes later in
			// the sorted order, it resets the count to 0.
			Integer cnt = countryCounts.get(is03Lang);
			if (cnt == null) {
				cnt = 2;
			}
			else {
				cnt = cnt + 1;
			}

			countryCounts.put(is03Lang, cnt);
		}

		// Locales with a variant are never shown. Locales with no ISO3 language are always added.
		for (Locale locale : locales) {
			if (!locale.getVariant().isEmpty()) {
				continue;
			}

			String is03Lang = locale.getISO3Language();
			if (is03Lang.isEmpty()) {
				addItem(locale);
			}
			else {
				// Every language reaching this branch was counted in the pre-scan, which skips
				// only empty ISO3 languages. So the lookup never returns null.
				int cnt = countryCounts.get(is03Lang);

				// if not listed per country, skip the locales that have a country
				boolean isNoCountry = !locale.getCountry().isEmpty() && cnt < 2;
				if (isNoCountry) {
					continue;
				}

				// if listed per country, skip the plain language locale
				boolean isCountrySet = locale.getCountry().isEmpty()  && cnt > 1;
				if (isCountrySet) {
					continue;
				}

				addItem(locale);
			}
		}
	}

	public int setSelectedLocale(String localeStr) {
		Locale requestedLocale = LocaleUtils.stringToLocale(localeStr);
		// These hold the two-letter language and the country codes despite the iso3 names,
		// matching what getLanguage()/getCountry() return on the items.
		String iso3Lang = requestedLocale.getLanguage();
		String iso3Country = requestedLocale.getCountry();

		int nSelection = -1;
		
		// An exact language-and-country match, or a language match when no country was requested,
		// wins at once. Otherwise the first item with the same language is kept as a fallback, and
		// -1 means no language matched.
		for (int i = 0; i < getItemCount(); ++i) {
			Locale locale = (Locale) getItemAt(i);
			if (locale.getLanguage().equals(iso3Lang)) {
				if (iso3Country.isEmpty() || locale.getCountry().equals(iso3Country)) {
					nSelection = i;
					break;
				}
				else if (nSelection == -1) {
					nSelection = i;
				}
			}
		}
		
		if (nSelection >= 0) {
			setSelectedIndex(nSelection);
		}
		
		return nSelection;
	}

	public String getSelectedLocale() {
		return LocaleUtils.localeToString((Locale) getSelectedItem());
	}

}
