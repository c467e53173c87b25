/*
 * Holds a release string and a build-number string, both read once from the localizer at
 * construction, and formats them into banner lines. The combined release-and-build text comes from
 * one format key. The product banner wraps that text with the product name, then adds a second
 * line naming the running JVM and its vendor.
 */
package com.dorratra.introscope.install;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.version.IVersion;

/**
 * The release and build numbers for this release.
 */
public final class IntroscopeVersion implements IVersion {
  private final String  fReleaseString;
  private final String  fBuildNumberString;

  private IntroscopeVersion() {
    fReleaseString = null;
    fBuildNumberString = null;
  }

  public IntroscopeVersion(IStringLocalizer  localizer) {
    fReleaseString = localizer.IStringLocalizer_getLocalizedString("Release_String_Key");
    fBuildNumberString = localizer.IStringLocalizer_getLocalizedString("Build_Number_String_Key");
  }

  public String IVersion_getBuildNumberString() {
    return fBuildNumberString;
  }

  public String IVersion_getReleaseString() {
    return fReleaseString;
  }
  
  /**
   * Release fills the first argument and build number the second argument of the localized
   * pattern.
   */
  public String IVersion_getReleaseAndBuildString(IStringLocalizer  localizer) {
    return localizer.IStringLocalizer_getFormattedLocalizedString(
                       "FormattedIntroscopeReleaseAndBuildString",
                       IVersion_getReleaseString(), IVersion_getBuildNumberString());
  }

  public void IVersion_writeProductVersionBanner(IStringLocalizer  localizer, IModuleFeedbackChannel  feedback, String  productName) {
    feedback.info(localizer.IStringLocalizer_getFormattedLocalizedString(
                       "FormattedProductNameAndReleaseAndBuildString",
                       productName, IVersion_getReleaseAndBuildString(localizer)));

    // The localized placeholders remain only if reading a system property throws; an absent
    // property returns null, which append turns into the text null rather than the placeholder.
    String    vmVersion = localizer.IStringLocalizer_getLocalizedString("JavaVMVersionUnavailableString");
    String    vmVendor = localizer.IStringLocalizer_getLocalizedString("JavaVMVendorUnavailableString");
    
    try {
      vmVendor = System.getProperty("java.vendor");
    }
    catch (Throwable x) {}
    try {
      // The VM name and Java version are joined by one space and wrapped in double quotes, so a VM
      // name X and version 1.8 give "X 1.8" including the quotes.
      vmVersion = new StringBuffer().append("\"").append(System.getProperty("java.vm.name")).append(" ").append(System.getProperty("java.version")).append("\"").toString();
    }
    catch (Throwable x) {}
    feedback.info(localizer.IStringLocalizer_getFormattedLocalizedString(
                       "FormattedJavaVersionAndVendorString",
                       vmVersion, vmVendor));
  }  

}
