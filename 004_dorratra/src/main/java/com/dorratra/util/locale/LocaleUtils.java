package com.dorratra.util.locale;

import java.util.Locale;

/**
 * Converts between a Locale and its text form language_COUNTRY_variant (e.g. "en_US").
 */
public class LocaleUtils {

    private LocaleUtils() {
    }

    public static Locale stringToLocale(String text) {
        // Splits into at most three parts, so the variant may hold underscores: "en_US_a_b" gives
        // the variant "a_b".
        String[] parts = text.trim().split("_", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    public static String localeToString(Locale locale) {
        return locale.toString();
    }
}
