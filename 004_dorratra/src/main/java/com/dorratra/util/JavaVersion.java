package com.dorratra.util;

/**
 * JavaVersion encapsulates the pieces of the java.version
 * string to make it easier to compare versions.
 */
public class JavaVersion
{
	/**
	 * Name of the system property read by getCurrentVersion.
	 */
	private static String kVersionProperty = "java.version";
	
	private final int fMajor;
	private final int fMinor;
	private final int fRelease;
	private final int fBuild;
	private final boolean fFuzzy;

	/**
	 * A build of -1 means none was found; fuzzy marks a version where some part held no number.
	 */
	private JavaVersion(int major, int minor, int release, int build, boolean fuzzy)
	{
		fMajor = major;
		fMinor = minor;
		fRelease = release;
		fBuild = build;
		fFuzzy = fuzzy;
	}

	public JavaVersion(int major, int minor, int release)
	{
		this(major, minor, release, -1, false);
	}

	public JavaVersion(int major, int minor, int release, int build)
	{
		this(major, minor, release, build, false);
	}
	
	/**
	 * Fallback for an absent java.version: 1.0.0 with no build, flagged fuzzy.
	 */
	private JavaVersion()
	{
		this(1, 0, 0, -1, true);
	}

	/**
	 * parsePart (private method) takes a substring delimited by the '.'
	 * and decodes the int from the front.  If not immediately decodable,
	 * it tries to strip alphas from either the front or back.
	 * @param wholeString to parse.
	 * @return integer it may find in it.
	 */
	private static int parsePart(String wholeString)
	{
		String substr = wholeString;
		int num = -1;
		int index = 0;

		// A missing part counts as 0, so "1" parses as 1.0.0 and is not fuzzy.
		if (wholeString == null)
		{
			return 0;
		}

		int slen = wholeString.length();
		// First scan drops leading characters until the tail parses to a positive int: "b12" gives
		// 12. A tail that parses only as 0 leaves num at 0, which is returned.
		for (index = 0;  index < slen;  index++)
		{
			try
			{
				substr = wholeString.substring(index, slen);
				num = Integer.parseInt(substr);
			}
			catch (Exception e)
			{}

			if (num > 0)
			{
				break;
			}
		}

		// Still negative means no tail parsed, so the second scan drops trailing characters
		// instead: "2rc" gives 2. -1 comes back when neither scan yields a number.
		if (num < 0)
		{
			for (index = slen - 1;  index > 0;  index--)
			{
				try
				{
					substr = wholeString.substring(0, index);
					num = Integer.parseInt(substr);
				}
				catch (Exception e)
				{}

				if (num > 0)
				{
					return num;
				}
			}
			return num;
		}

		return num;
	}


	public int getMajor()
	{
		return fMajor;
	}

	public int getMinor()
	{
		return fMinor;
	}

	public int getRelease()
	{
		return fRelease;
	}

	public int getBuild()
	{
		return fBuild;
	}

	public boolean isFuzzy()
	{
		return fFuzzy;
	}

	public String toString()
	{
		return "JavaVersion: major=" + fMajor +
				" minor=" + fMinor +
				" release=" + fRelease +
				" build=" + fBuild +
				" fuzzy=" + fFuzzy;
	}


	/**
	 * A negative major or minor, from a part with no number, makes getMinorString return null.
	 */
	public boolean hasMinorString()
	{
		return (getMajor() >= 0) && (getMinor() >= 0);
	}

	/**
	 * Get the Major and Minor parts of the version, for example "1.3".
	 * @return the Major and Minor parts of the parsed Java Version - for example "1.3".
	 */
	public String getMinorString()
	{
		if (hasMinorString())
		{
			return getMajor() + "." + getMinor();
		}
		return null;
	}

	/**
	 * Default Java version parsing method.  This routine takes in the whole
	 * java.version string and decodes the contents into a JavaVersion class,
	 * fuzzing out as necessary.
	 */
	public static JavaVersion parseJavaVersion(String currentVersion)
	{
		if (currentVersion == null)
		{
			return new JavaVersion();
		}

		// Parse the string along '.' boundaries, into parts.
		String partOne = null;
		String partTwo = null;
		String partThree = null;
		String partFour = null;
		String buildString = null;
		int index = 0;
		int major = 0;
		int minor = 0;
		int release = 0;
		int build = -1;
		int lastIndex = 0;
		int buildIndex = 0;
		boolean fuzzy = false;

		// Check for the build after the underscore first, so we don't have
		//	to pose as a 5-part parser.
		buildIndex = currentVersion.indexOf('_', buildIndex);
		// Example: "1.4.2_05" gives build 5 and leaves "1.4.2" to split; build text that is not a
		// number keeps build at -1.
		if (buildIndex >= 0)
		{
			// Grab the build, then strip it and the underscore.
			buildString = currentVersion.substring(buildIndex + 1);
			try
			{
				build = Integer.parseInt(buildString);
			}
			catch (NumberFormatException nfe)
			{
			}
			currentVersion = currentVersion.substring(0, buildIndex);
		}

		index = currentVersion.indexOf('.', index);
		// A dot at position 0 is treated as no dot, so the whole string becomes partOne. Anything
		// after a fourth dot is ignored.
		if (index <= 0)
		{
			partOne = currentVersion.substring(lastIndex, currentVersion.length());
		}
		else
		{
			partOne = currentVersion.substring(lastIndex, index);
			index++;
			lastIndex = index;

			index = currentVersion.indexOf('.', index);
			if (index <= 0)
			{
				partTwo = currentVersion.substring(lastIndex, currentVersion.length());
			}
			else
			{
				partTwo = currentVersion.substring(lastIndex, index);
				index++;
				lastIndex = index;

				index = currentVersion.indexOf('.', index);
				if (index <= 0)
				{
					partThree = currentVersion.substring(lastIndex, currentVersion.length());
				}
				else
				{
					partThree = currentVersion.substring(lastIndex, index);
					index++;
					lastIndex = index;

					index = currentVersion.indexOf('.', index);
					if (index <= 0)
					{
						partFour = currentVersion.substring(lastIndex, currentVersion.length());
					}
					else
					{
						partFour = currentVersion.substring(lastIndex, index);
						index++;
						lastIndex = index;
					}
				}
			}
		}

		// A part with no number marks the result fuzzy but keeps its -1 value.
		major = parsePart(partOne);
		if (major < 0)
		{
			fuzzy = true;
		}

		minor = parsePart(partTwo);
		if (minor < 0)
		{
			fuzzy = true;
		}

		release = parsePart(partThree);
		if (release < 0)
		{
			fuzzy = true;
		}

		// Assuming the build can't be found above.
		if ((build < 0) && (partFour != null))
		{
			build = parsePart(partFour);
		}

		return new JavaVersion(major, minor, release, build, fuzzy);
	}


	/**
	* Get a JavaVersion instance encapsulating the contents of the java.version System Property.
	* Clients can call getMinorString() on the returned instance to obtain a
	* a stringized form of the version (such as "1.2").
	*
	* @return a JavaVersion instance containing the currently parsed version.
	*/
	public static JavaVersion getCurrentVersion()
	{
		return parseJavaVersion(System.getProperty(kVersionProperty));
	}


}
