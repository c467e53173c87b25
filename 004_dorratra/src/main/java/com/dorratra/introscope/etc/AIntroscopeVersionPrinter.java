/*
 * Prints a product banner. The constructor builds a console feedback channel and a string
 * localizer over four fixed resource bundles plus any extra ones. It resolves the product's full
 * name and short module name through that localizer, reads release and build strings into an
 * IntroscopeVersion, and hands the channel and localizer to a BannerPrinter. printBanner then
 * writes the version lines followed by the legal lines. Subclasses choose only the extra bundles,
 * the class loader and the two name keys.
 */
package com.dorratra.introscope.etc;

import com.dorratra.introscope.install.IntroscopeVersion;
import com.dorratra.util.ArrayUtilities;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.SystemOutFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;
import com.dorratra.util.version.IVersion;

import java.io.PrintWriter;

/**
 * Base for classes that print a version banner with legal/copyright notice.
 */
public abstract class AIntroscopeVersionPrinter {

  private final String fLocalizedFullName;
  private final IVersion fVersion;
  private final BannerPrinter fBannerPrinter;

  /**
   * Order matters here: the localizer must exist before any key is resolved, and the module name
   * is set on the channel before any banner line passes through it.
   */
  protected AIntroscopeVersionPrinter(String[]  extraResourceKeys,
                               ClassLoader      loader,
                               String           fullNameLocalizationKey,
                               String           shortNameLocalizationKey) {
    SystemOutFeedbackChannel  feedback = createApplicationFeedback();
    IStringLocalizer          localizer = createDefaultLocalizer(feedback, extraResourceKeys, loader);

    fLocalizedFullName = localizer.IStringLocalizer_getLocalizedString(fullNameLocalizationKey);
    feedback.setModuleName(localizer.IStringLocalizer_getLocalizedString(shortNameLocalizationKey));
    
    fVersion = new IntroscopeVersion(localizer);

    fBannerPrinter = new BannerPrinter(feedback, localizer);
  }

  /**
   * Version lines always come before the notice lines, and both go to the channel built in the
   * constructor.
   */
  public final void printBanner() {
    fBannerPrinter.printVersionBanner(fVersion, fLocalizedFullName);
    fBannerPrinter.printLegaleseBanner();
  }

  private static SystemOutFeedbackChannel createApplicationFeedback() {
    new PrintWriter(System.out, true);
    new PrintWriter(System.err, true);
    return new SystemOutFeedbackChannel("Version Printer");
  }


  /**
   * The four core bundle names come first and the caller's extra names are appended after them in
   * their given order; the combined array and the loader go to the localizer.
   */
  protected static IStringLocalizer createDefaultLocalizer(IModuleFeedbackChannel   feedback,
                                                      String[]                     extraResources,
                                                      ClassLoader                  loader) {
    String[]  allResourceBundleNames = (String[])ArrayUtilities.append(new String[] {
      "com.dorratra.properties.CoreCommonStrings",
      "com.dorratra.properties.CoreErrorMessages",
      "com.dorratra.introscope.properties.IntroscopeCommonStrings",
      "com.dorratra.introscope.properties.IntroscopeErrorMessages"
    },
                                                                     extraResources,
                                                                     String.class);
    return new MultipleResourceBundleStringLocalizer(feedback, loader, allResourceBundleNames);
  }
  
}
