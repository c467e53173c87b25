package com.dorratra.introscope.etc;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.version.IVersion;

/**
 * Prints the version banner and the legal banner.
 */

public final class BannerPrinter {

  private final IModuleFeedbackChannel  fFeedback;
  private final IStringLocalizer        fLocalizer;

  public BannerPrinter(IModuleFeedbackChannel  feedback,
                       IStringLocalizer        localizer) {
    fFeedback = feedback;
    fLocalizer = localizer;
  }

  private IModuleFeedbackChannel getFeedback() {
    return fFeedback;
  }

  private IStringLocalizer getLocalizer() {
    return fLocalizer;
  }

  public void printVersionBanner(IVersion  version, String  fullName) {
    version.IVersion_writeProductVersionBanner(getLocalizer(), getFeedback(), fullName);
  }

  /**
   * Each key is resolved through the localizer and sent as its own info line, in this fixed order.
   */
  public void printLegaleseBanner() {
    getFeedback().info(getLocalizer().IStringLocalizer_getLocalizedString("Introscope_Full_Product_Name"));
    getFeedback().info(getLocalizer().IStringLocalizer_getLocalizedString("Long_Copyright"));
    getFeedback().info(getLocalizer().IStringLocalizer_getLocalizedString("Introscope_Is_A_Registered_Trademark"));
  }

}
