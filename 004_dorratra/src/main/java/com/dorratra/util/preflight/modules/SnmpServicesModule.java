/*
 * Checks that the SNMP support libraries can be loaded and then, only if every resulting message
 * succeeded, reads two static int fields of a version class by reflection. A major version other
 * than the expected one replaces all earlier messages with a single fatal error quoting the found
 * and expected versions. Otherwise the messages of the library check are returned unchanged.
 */
package com.dorratra.util.preflight.modules;

import com.dorratra.util.preflight.KPreflightErrorMessages;
import com.dorratra.util.preflight.PreflightMessage;

import java.lang.reflect.Field;

public class SnmpServicesModule extends LibraryListModule implements KPreflightErrorMessages
{
	public static final int kExpectedSnmpMajorVersion = 2;
	public static final int kExpectedSnmpMinorVersion = 0;
	public static final String kExpectedSnmpMajorVersionString = Integer.toString(kExpectedSnmpMajorVersion);
	public static final String kExpectedSnmpMinorVersionString = Integer.toString(kExpectedSnmpMinorVersion);
	private static final String kSnmpVersionClassName = "com.dorratra.introscope.server.enterprise.entity.snmp.KSnmpVersion";
	private static final String kSnmpMajorVersionFieldName = "kSnmpMajorVersion";
	private static final String kSnmpMinorVersionFieldName = "kSnmpMinorVersion";

	public SnmpServicesModule ()
	{
		// The single descriptor lists four classes, so the group passes only if all of them load;
		// the instruction text becomes the summary appended on failure.
		super(new LibraryDescriptor[]{new LibraryDescriptor(new String[]{"monfox.toolkit.snmp.agent.SnmpAgent", "monfox.toolkit.snmp.agent.SnmpMib", "monfox.toolkit.snmp.metadata.SnmpMetadata", "org.jdom.Document"}, kSnmpServicesNotFoundErrorMessage)}, kSnmpServicesLibraryInstructionsErrorMessage);
	}


	public PreflightMessage[] IPreflightModule_doCheck()
	{
		PreflightMessage[] messages = super.IPreflightModule_doCheck();
		boolean successSoFar = true;
		for (int x = 0; x < messages.length; x++)
		{
			successSoFar = successSoFar && messages[x].isSuccessful();
		}

		if (successSoFar)
		{
			// Read the version fields reflectively.
			Class snmpVersionClass = null;
			Field snmpMajorVersionField = null;
			Field snmpMinorVersionField = null;
			// These defaults stay when reflection fails, so a missing class or field reports major
			// -1 and fails the comparison below.
			int actualSnmpMajorVersion = -1;
			int actualSnmpMinorVersion = 1;
			try
			{
				snmpVersionClass = Class.forName(kSnmpVersionClassName);
				snmpMajorVersionField = snmpVersionClass.getDeclaredField(kSnmpMajorVersionFieldName);
				snmpMinorVersionField = snmpVersionClass.getDeclaredField(kSnmpMinorVersionFieldName);
				actualSnmpMajorVersion = snmpMajorVersionField.getInt(null);
				actualSnmpMinorVersion = snmpMinorVersionField.getInt(null);
			}
			catch (Exception e)
			{
				// Ignored; values that could not be read keep their defaults and show up in the reported version.
			}

			// Only the major version is compared and the minor appears just in the text, so a
			// library reporting 2.5 passes while one reporting 3.0 gets the error naming expected
			// "2.0".
			if (kExpectedSnmpMajorVersion != actualSnmpMajorVersion)
			{
				String lineSeparator = System.getProperty("line.separator");
				StringBuffer errorMessage = new StringBuffer();
				errorMessage.append("Your SNMP libraries reported version \"" + actualSnmpMajorVersion + "." + actualSnmpMinorVersion + "\"");
				errorMessage.append(lineSeparator);
				errorMessage.append("Expected version \"" + kExpectedSnmpMajorVersionString + "." + kExpectedSnmpMinorVersionString + "\" of the SNMP libraries.");
				return new PreflightMessage[]{new PreflightMessage(errorMessage.toString(), false, true)};
			}
		}

		return messages;
	}

}
