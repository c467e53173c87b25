/*
 * Holds the user-facing texts that preflight checks report, as constants that implementing classes
 * such as LibraryDescriptor use without qualification.
 */
package com.dorratra.util.preflight;

public interface KPreflightErrorMessages
{
	/**
	 * LibraryDescriptor pairs each of these library-missing texts with a class whose loading shows
	 * the library is present.
	 */
	public static final String kXercesNotFoundErrorMessage = "Cannot find the Xerces library.";
	public static final String kXalanNotFoundErrorMessage = "Cannot find the Xalan library.";
	public static final String kXMLAPIsNotFoundErrorMessage = "Cannot find the XML APIs library.";

	public static final String kSwingNotFoundErrorMessage = "Cannot find the Swing library.  Swing is a standard part of Java 1.2.";
	public static final String kJCChartNotFoundErrorMessage = "Cannot find the JCChart library.";
	public static final String kJavaMailNotFoundErrorMessage = "Cannot find the JavaMail library.";

	public static final String kJHotDrawNotFoundErrorMessage = "Cannot find the JHotDraw library.";
	/**
	 * These two texts go with missing libraries rather than naming one class, the second telling
	 * the user where the libraries should be.
	 */
	public static final String kJCChartSwingNotFoundErrorMessage = "JCChart could not be loaded because Swing could not be found.";
	public static final String kIntroscopeServicesErrorMessage = "These libraries are stored in IntroscopeServices.jar, which should be in your classpath.";

	/**
	 * SnmpServicesModule reports the first when its class check fails and appends the second as
	 * the summary line before the class path.
	 */
	public static final String kSnmpServicesNotFoundErrorMessage = "The SNMP libraries could not be found.";
	public static final String kSnmpServicesLibraryInstructionsErrorMessage = "These libraries are stored in SNMPAdapter.jar, which should be in your classpath.";

	/**
	 * Each pair below holds a wrong-version and an unknown-version text, and in every pair the two
	 * strings are identical, so users see the same wording either way.
	 */
	public static final String kEMWrongJavaVersion = "Java 1.5.0 or greater is required to run the Enterprise Manager.";
	public static final String kEMJavaVersionUnknown = "Java 1.5.0 or greater is required to run the Enterprise Manager.";

	public static final String kWebViewWrongJavaVersion = "Java 1.5.0 or greater is required to run WebView.";
	public static final String kWebViewJavaVersionUnknown = "Java 1.5.0 or greater is required to run WebView.";

	public static final String kWSWrongJavaVersion = "Java 1.5.0 or greater is required to run the Workstation.";
	public static final String kWSJavaVersionUnknown = "Java 1.5.0 or greater is required to run the Workstation.";

	public static final String kPBWWrongJavaVersion = "Java 1.5.0 or greater is required to run the ProbeBuilder Wizard.";
	public static final String kPBWJavaVersionUnknown = "Java 1.5.0 or greater is required to run the ProbeBuilder Wizard.";

	/**
	 * Ends with a colon and space so a path can be appended, in the way FileModule appends the
	 * file path to its message.
	 */
	public static final String kWSPropertiesFileNotFoundErrorMessage = "Could not find Workstation properties file at: ";
}
