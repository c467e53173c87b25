package com.dorratra.util.version;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;

/**
 * Defines a simple interface which can be implemented by any object which wants
 * to provide versioning based on common notions of release strings and build
 * numbers.
 * <P>
 * Note that this is a Java port of versioning methods that were originally
 * defined in C++.
 * <P>
 * Example usage:
 * <H4>C++</H4>
 * <BLOCKQUOTE>
 * 
 * <PRE>
 * IVersion version = new Version();
 * int buildNumber = version.IVersion_getBuildNumber();
 * String releaseString = version.IVersion_getDefaultReleaseStringPrefix();
 * System.out.println(&quot;The self-aware version object running this code knows it is Release &quot; + releaseString + &quot;.&quot; + buildNumber);
 * </PRE>
 * 
 * </BLOCKQUOTE>
 * <H4>Java</H4>
 * <BLOCKQUOTE>
 * 
 * <PRE>
 * IVersion version = new Version();
 * String buildNumberString = version.IVersion_getBuildNumberString();
 * String releaseString = version.IVersion_getReleaseString();
 * System.out.println(&quot;The self aware version object running this code knows it is &quot; + releaseString + &quot;-&quot; + buildNumberString);
 * </PRE>
 * 
 * </BLOCKQUOTE>
 */
public interface IVersion {

    /**
     * Returns the contents of the "Build_Number_String_Key" resource as a
     * String.
     * 
     * <H4>C++</H4>
     * 
     * Note that this method is named the same as its C++ counterpart, and does
     * virtually the same thing. The difference is that the string is localized.
     * The C++ string is not.
     * 
     * @see IVersion
     */
    public String IVersion_getBuildNumberString();

    /**
     * Returns the contents of the "Release_String_Key" resource as a String.
     * 
     * <H4>C++</H4>
     * 
     * Note that this method is named the same as its C++ counterpart, and does
     * virtually the same thing. The difference is that the string is localized.
     * The C++ string is not.
     * 
     * @see IVersion
     */
    public String IVersion_getReleaseString();

    /**
     * Returns a concatenation of the release and build number strings.
     * 
     * @see IVersion
     */
    public String IVersion_getReleaseAndBuildString(IStringLocalizer stringLocalizer);

    /**
     * Prints the product name, version and licensing information.
     * 
     * @param moduleFeedback
     *            to print out to.
     * @param stringLocalizer
     *            to use obtain localized strings
     * @param productSpecificInfoPath
     *            the path to a resource with the product specific info to print.  
     */
    public void IVersion_writeProductVersionBanner(IStringLocalizer stringLocalizer, IModuleFeedbackChannel moduleFeedback, String productSpecificInfoPath);
}
