package com.dorratra.util;

/**
 * JavaVersion contains a parser to derive a JavaVersion object from
 * a java.version property string.
 */
public class JavaVersion {

    /**
     * String of the key for the system property that provides
     * the Java version components
     */
	private static String kVersionProperty = "java.version";


    /**
     * major component of the version (e.g., "1" in "1.2.4_02")
     */
    private final int fMajor;
    /**
     * minor component of the version (e.g., "2" in "1.2.4_02")
     */
    private final int fMinor;
    /**
     * release component of the version (e.g., "4" in "1.2.4_02")
     */
    private final int fRelease;
    /**
     * build component of the version (e.g., "02" in "1.2.4_02")
     */
    private final int fBuild;

    
    /**
     * Flag that indicates whether any elements of the Java version
     * are unknown.
     */
	private final boolean fFuzzy;


	/**
     * Construct a JavaVersion from the components
     * that comprise a version string.
     * 
     * @param major the major component of the version (e.g., "1" in "1.4.2")
     * @param minor the minor component of the version (e.g., "4" in "1.4.2")
     * @param release the release component of the version (e.g., "2" in "1.4.2")
     * @param build the build component of the version (e.g., "04" in "1.5.0_04")
     * @param fuzzy indicate whether the version is only a fuzzy match
     * for the desired version
     */
    private JavaVersion(int major, int minor, int release, int build, boolean fuzzy) {
        fMajor = major;
        fMinor = minor;
        fRelease = release;
        fBuild = build;
        fFuzzy = fuzzy;
    }

    
    /**
     * Construct a JavaVersion from the components
     * that comprise a version string.
     * <p>
     * The build component is defaulted to being unknown.
     * <p>
     * The <code>isFuzzy</code> method will return
     * <code>false</code>.
     * 
     * @param major the major component of the version (e.g., "1" in "1.4.2")
     * @param minor the minor component of the version (e.g., "4" in "1.4.2")
     * @param release the release component of the version (e.g., "2" in "1.4.2")
     */
    public JavaVersion(int major, int minor, int release) {
        // A build of -1 means unknown; parseJavaVersion uses the same value when no build could be
        // read.
        this(major,minor,release,-1,false);
    }

    /**
     * Construct a JavaVersion from the components
     * that comprise a version string.
     * <p>
     * The <code>isFuzzy</code> method will return
     * <code>false</code>.
     * 
     * @param major the major component of the version (e.g., "1" in "1.3.0_02")
     * @param minor the minor component of the version (e.g., "3" in "1.3.0_02")
     * @param release the release component of the version (e.g., "0" in "1.3.0_02")
     * @param build the build component of the version (e.g., "02" in "1.3.0_02")
     */
    public JavaVersion(int major, int minor, int release, int build) {
        this(major,minor,release,build,false);
    }

    /**
     * Construct an unknown JavaVersion. The JavaVersion
     * will be returned as a fuzzy match for the desired
     * version.
     */
    private JavaVersion(){
        // Used when no version string exists; the result reports as 1.0.0 with an unknown build
        // and isFuzzy true.
        this(1,0,0,-1,true);
    }
    
    
    /**
     * Convert a string of form 12.a
     * 12 b a
     * a.b.c
     * 01c
     * into the integer value
     * @param wholeString the string to parse
     * @return the integer
     */
    private static int parsePart(String wholeString) {
        String substr = wholeString;
        // The value stays -1 when no suffix or prefix parses to a positive number, which
        // parseJavaVersion treats as fuzzy.
        int num = -1;
        int index = 0;

        if (wholeString == null) {
            // A missing part counts as 0, not unknown, so "1.4" gives release 0 without setting
            // fuzzy.
            return 0;
        }

        int slen = wholeString.length();
        for (index = 0; index < slen; index++) {
            try {
                // Tries ever shorter suffixes, so "12a" fails at every position, while "b12" gives
                // 12.
                substr = wholeString.substring(index,slen);
                num = Integer.parseInt(substr);
            } catch (Exception e ) {
                // not a number from this position; try the next one
            }
            // Only a positive value stops the scan; a part of "0" parses to 0 and keeps scanning,
            // so it ends at 0 instead of -1.
            if (num > 0) {
                break;
            }
        }
        if (num < 0) {
            for (index = slen - 1; index > 0; index--) {
                try {
                    // Then tries shrinking prefixes, so "12a" gives 12. The end index stays below
                    // slen, so the whole string is never tried here.
                    substr = wholeString.substring(0,index);
                    num = Integer.parseInt(substr);
                } catch (Exception e) {
                    // not a number up to this position; try the next one
                }
                if (num > 0) {
                    break;
                }
            }
       }
        

        return num;
    }


    /**
     * Return the major component of the version 
     * (e.g., "1" in "1.4.2").
     * 
     * @return the version's major component
     */
    public int getMajor() {
        return fMajor;
    }

    /**
     * Return the minor component of the version 
     * (e.g., "4" in "1.4.2").
     * 
     * @return the version's minor component
     */
    public int getMinor() {
        return fMinor;
    }

    /**
     * Return the release component of the version 
     * (e.g., "2" in "1.4.2").
     * 
     * @return the version's release component
     */
    public int getRelease() {
        return fRelease;
    }

    /**
     * Return the build component of the version 
     * (e.g., "2" in "1.5.0_02").
     * 
     * @return the version's build component
     */
    public int getBuild() {
        return fBuild;
    }

    /**
     * Indicate whether the version is fuzzy. A fuzzy match is
     * a case where the Java version property is something
     * other than a version string of the form "1.2.3".
     * 
     * @return <code>true</code> if this version represents a 
     * fuzzy match
     */
    public boolean isFuzzy() {
        return fFuzzy;
    }

    /**
     * Convert the object into a string.
     * 
     * @return a String representation of this version
     */
    public String toString() {
        return (new StringBuffer())
                .append("JavaVersion: major=")
                .append(fMajor)
                .append(" minor=")
                .append(fMinor)
                .append(" release=")
                .append(fRelease)
                .append(" build=")
                .append(fBuild)
                .append(" fuzzy=")
                .append(fFuzzy)
                .toString();
    }
    
    
    /**
     * Indicate whether this version has both a known major and minor component.
     * 
     * @return true if the major and minor components are not negative
     */
    public boolean hasMinorString() {
    	return (getMajor() >= 0) && (getMinor() >= 0);
    }
    
    /**
     * Return the major and minor components as a string.
     * 
     * @return the minor release (e.g. '1.4' which could relate to 1.4.2_04 or 1.4.9_bob),
     * or <code>null</code> if there is none
     */
    public String getMinorString() {
    	if (hasMinorString()) {
    		return (new StringBuffer())
    		.append(getMajor())
    		.append(".")
    		.append(getMinor())
    		.toString();
    	}
    	return null;
    }
    

    /**
     * Parse a JavaVersion from its string
     * representation.
     * 
     * @see java.lang.System#getProperty(String) 
     * @param currentVersion the string representation of the 
     * JavaVersion
     * 
     * @return the parsed version
     */
    public static JavaVersion parseJavaVersion(String currentVersion) {
        if (currentVersion == null) {
            return new JavaVersion();
        }
        String partOne = null;
        String partTwo =  null;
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
        
        // The text after the first '_' is the build, as in "1.5.0_04", which gives 4. A
        // non-numeric build leaves it at -1.
        buildIndex = currentVersion.indexOf('_', buildIndex);
        if (buildIndex >= 0) {
        	buildString = currentVersion.substring(buildIndex+1);
        	try {
        		build = Integer.parseInt(buildString);
        	} catch (NumberFormatException nfe) {
        		//continue : this is not critical
        	}
        	// The build is removed before splitting on dots, so the release part does not carry
        	// the "_04".
        	currentVersion = currentVersion.substring(0,buildIndex);
        }
        index = currentVersion.indexOf('.',index);
        // A dot at position 0 is handled like a missing dot, so the whole remainder becomes the
        // major part.
        if (index <= 0) {
            partOne = currentVersion.substring(lastIndex,currentVersion.length());
        } else {
            partOne = currentVersion.substring(lastIndex,index);
            index++;
            lastIndex = index;
            index = currentVersion.indexOf('.',index);
            if (index <= 0) {
                partTwo = currentVersion.substring(lastIndex,currentVersion.length());
            } else {
                partTwo = currentVersion.substring(lastIndex,index);
                index++;
                lastIndex = index;          
                index = currentVersion.indexOf('.',index);
                // release may be at end of string
                if (index <= 0) {
                    partThree = currentVersion.substring(lastIndex,currentVersion.length());
                } else {
                    partThree = currentVersion.substring(lastIndex,index);
                    index++;
                    lastIndex = index; 
                    index = currentVersion.indexOf('.',index);
                    // build is definately at end of string, if present at all
                    if (index <= 0) {
                        partFour = currentVersion.substring(lastIndex,currentVersion.length());
                    } else {
                        partFour = currentVersion.substring(lastIndex,index);
                        index++;
                        lastIndex = index; 
                    }
                    
                }
            }    
        }

        major = parsePart(partOne);
        if (major < 0) {
            fuzzy = true;
        }
        minor = parsePart(partTwo);
        if (minor < 0) {
            fuzzy = true;
        }
        release = parsePart(partThree);
        if (release < 0) {
            fuzzy = true;
        }
        
        // A fourth dotted part is used as the build only when no "_" build was found.
        if (build < 0 && partFour != null) {
        	build = parsePart(partFour);
        }
        
        // Only major, minor and release can set fuzzy; an unreadable build stays -1 without
        // marking the version fuzzy.
        return new JavaVersion(major,minor,release,build,fuzzy);
    }
    
    /**
     * Construct a JavaVersion object from the system
     * property that lists the Java version.
     * 
     * @see java.lang.System#getProperty(String)
     * 
     * @return the Java version
     */
    public static JavaVersion getCurrentVersion() {
    	return parseJavaVersion(System.getProperty(kVersionProperty));
    }
}
