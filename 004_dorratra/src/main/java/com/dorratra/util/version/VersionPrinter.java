/*
 * Prints a five-line product version banner to standard output, each line stamped with the current
 * time and an INFO tag. The static print entry point builds a one-use instance. Its constructor
 * loads a shared strings bundle and then the caller's release bundle, and localizes the product
 * name before printBanner runs. Every text is resolved through localize, which searches the
 * bundles in that order and formats two-parameter patterns with MessageFormat. A missing bundle or
 * key is reported as an ERROR line rather than thrown, and a missing key prints as the key text
 * itself.
 */
package com.dorratra.util.version;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Version Printer prints information in the form:
 * 
 * Product Name Release - build #
 * System info
 * Full product name
 * Copyright notice
 * Trademark notice
 * 
 */
public final class VersionPrinter {

    /**
     * Looked up in the general Version resource bundle for an English, USA
     * friendly release.
     */
    public static final String kReleaseStringKey = "Release_String_Key";

    /**
     * Looked up in the general Version resource bundle for an English, USA
     * friendly representation of the build number.
     */
    public static final String kBuildNumberStringKey = "Build_Number_String_Key";

    private static final String kProductNameAndReleaseAndBuildString = "Version_Printer_Product_Name_And_Release_And_Build_String";

    private static final String kReleaseAndBuildString = "Version_Printer_Release_And_Build_String";

    private static final String kJavaVersionAndVendorString = "Version_Printer_Java_Version_And_Vendor_String";

    private static final String kFullProductName = "Version_Printer_Full_Product_Name";

    private static final String kLongCopyright = "Version_Printer_Long_Copyright";

    private static final String kProductIsARegisteredTrademark = "Version_Printer_Product_Is_A_Registered_Trademark";

    /**
     * Formats the timestamp on each log line as a short date and a long time, in the default
     * locale.
     */
    private final DateFormat fTimeFormat = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.LONG);

    /**
     * Array order is lookup priority for localize; a slot stays null when its bundle could not be
     * loaded.
     */
    private final ResourceBundle[] fResources;

    private final String fLocalizedFullName;

    /**
     * Print the banner.
     * 
     * @param permanentClassLoader
     *            the class loader to use for loading resources. This should not
     *            be in a temp scope.
     */
    public static void print(ClassLoader permanentClassLoader,
            String releaseVersionResource, String productName) {
        VersionPrinter printer = new VersionPrinter(permanentClassLoader,
                releaseVersionResource, productName);
        printer.printBanner();
    }

    private VersionPrinter(ClassLoader permanentClassLoader,
            String releaseVersionResource, String productName) {
        // The shared strings bundle comes first, so a key defined in both bundles resolves to the
        // shared value.
        fResources = makeResourceBundles(permanentClassLoader,
                getResources(releaseVersionResource));
        // productName is used as a resource key; if no bundle defines it, the banner shows the
        // name as passed, after an ERROR line.
        fLocalizedFullName = localize(productName);
    }

    private void printBanner() {
        String releaseString = localize(kReleaseStringKey);
        String buildNumberString = localize(kBuildNumberStringKey);
        // The release string fills {0} and the build string fills {1}; the result becomes {1} of
        // the next pattern, with the full product name as {0}.
        String buildAndReleaseString = localize(kReleaseAndBuildString,
                releaseString, buildNumberString);
        String productVersion = localize(
                kProductNameAndReleaseAndBuildString, fLocalizedFullName,
                buildAndReleaseString);
        String vmVendor = System.getProperty("java.vendor");
        // The VM name and Java version are joined in double quotes, which MessageFormat passes
        // through unchanged.
        String vmVersion = "\"" + System.getProperty("java.vm.name") + " "
                + System.getProperty("java.version") + "\"";
        String vmVendorAndVersion = localize(kJavaVersionAndVendorString,
                vmVersion, vmVendor);
        // The first two lines are composed above; the remaining three are plain single-key
        // lookups.
        logInfo(productVersion);
        logInfo(vmVendorAndVersion);
        logInfo(localize(kFullProductName));
        logInfo(localize(kLongCopyright));
        logInfo(localize(kProductIsARegisteredTrademark));
    }

    private String[] getResources(String releaseVersionResource) {
        return new String[] { "com.dorratra.properties.VersionPrinterStrings",
                releaseVersionResource };
    }

    private ResourceBundle[] makeResourceBundles(ClassLoader classLoaderToUse,
            String[] fullyQualifiedNames) {
        ResourceBundle[] result = new ResourceBundle[fullyQualifiedNames.length];

        for (int i = 0; i < fullyQualifiedNames.length; i++) {
            try {
                // Uses the supplied class loader and the default locale.
                result[i] = ResourceBundle.getBundle(fullyQualifiedNames[i],
                        Locale.getDefault(), classLoaderToUse);
            } catch (MissingResourceException mre) {
                // The failure is logged, not rethrown, leaving a null slot that localize skips.
                logError("Can't find localization resource: \"" + fullyQualifiedNames[i]
                        + "\".");
            }
        }

        return result;
    }

    /**
     * Returns the value from the first non-null bundle that defines the key; a
     * MissingResourceException from one bundle is swallowed so the next bundle is tried.
     */
    public String localize(final String key) {

        for (int i = 0; i < fResources.length; i++) {

            if (fResources[i] != null) {

                try {
                    return fResources[i].getString(key);
                } catch (MissingResourceException mre) {
                    // ignore.
                }

            }

        }

        logError("Can't find localized string: \"" + key + "\".");

        // Falling back to the key keeps the banner printable even when resources are incomplete.
        return key;

    }

    public String localize(final String key, final String parameter1,
            final String parameter2) {

        String message = localize(key);

        if (message != null) {

            // The two strings become {0} and {1}; for example, a pattern "{0} build {1}" with
            // "2.0" and "17" gives "2.0 build 17".
            return MessageFormat.format(message, new String[] { parameter1,
                    parameter2 });

        }

        return key;

    }

    private void logInfo(String message) {
        log("INFO", message);
    }

    private void logError(String message) {
        log("ERROR", message);
    }

    /**
     * Each line is "<time> [SEVERITY] message" on standard output, errors included.
     */
    private void log(String severity, String message) {
        System.out.print(fTimeFormat.format(new Date()));
        System.out.print(" [");
        System.out.print(severity);
        System.out.print("] ");
        System.out.println(message);
    }

}
