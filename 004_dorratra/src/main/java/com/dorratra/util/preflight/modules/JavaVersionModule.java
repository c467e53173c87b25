/*
 * Compares the running Java version with a required major.minor.micro triple and returns one
 * message. A version JavaVersion reports as fuzzy gives a non-fatal warning, a high enough version
 * gives success, and anything else gives a fatal error quoting the parsed version. Both the raw
 * property and the parsed version are read once, at construction.
 */
package com.dorratra.util.preflight.modules;

import com.dorratra.util.JavaVersion;
import com.dorratra.util.preflight.PreflightMessage;

public class JavaVersionModule implements IPreflightModule
{

	private static String kVersionProperty = "java.version";

	private final int fCheckMajor;
	private final int fCheckMinor;
	private final int fCheckMicro;
	private String fSystemFull;
	private final String fErrorMessage;
	private final String fWarningMessage;
	private final JavaVersion fSystemVersion;

	public JavaVersionModule (int majorVersion, int minorVersion, int microVersion, String errorMessage, String warningMessage)
	{
		fCheckMajor = majorVersion;
		fCheckMinor = minorVersion;
		fCheckMicro = microVersion;
		fErrorMessage = errorMessage;
		fWarningMessage = warningMessage;

		fSystemFull = System.getProperty(kVersionProperty);

		fSystemVersion = JavaVersion.getCurrentVersion();
	}


	public PreflightMessage[] IPreflightModule_doCheck()
	{
		String lineSeparator = System.getProperty("line.separator");

		// A fuzzy version skips the comparison, so it never yields a fatal message.
		if (fSystemVersion.isFuzzy())
		{
			String message = "Your Java Virtual Machine reports the following fuzzy version number: " + fSystemFull + lineSeparator + fWarningMessage;
			return new PreflightMessage[]{new PreflightMessage(message, false, false)};
		}

		// The major must be at least the required one, and minor and micro matter only when the
		// higher parts are equal: with 1.5.0 required, 1.4.2 fails on the minor, 1.5.0 and 1.6.0
		// pass, and 2.0.0 passes because its major is larger.
		if (fSystemVersion.getMajor() >= fCheckMajor && !(fSystemVersion.getMajor() == fCheckMajor && fSystemVersion.getMinor() < fCheckMinor) && !(fSystemVersion.getMajor() == fCheckMajor && fSystemVersion.getMinor() == fCheckMinor && fSystemVersion.getRelease() < fCheckMicro))
		{
			return new PreflightMessage[]{new PreflightMessage(kSuccessMessage)};
		}

		String message = "Your Java Virtual Machine reports the following version number: " + fSystemVersion.getMajor() + "." + fSystemVersion.getMinor() + "." + fSystemVersion.getRelease() + lineSeparator + fErrorMessage;

		return new PreflightMessage[]{new PreflightMessage(message, false, true)};
	}

}
