package com.dorratra.util.extension;

import com.dorratra.util.text.AStringLocalizer;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;
import com.dorratra.wilyassert.Assertion;

/**
 * Special string localizer for extensibility.
 * Strings are looked up in the extension's own resource bundles first;
 * failing that the fallback localizer is used, if there is one.
 */
public final class ExtensionStringLocalizer extends AStringLocalizer
{
  private final MultipleResourceBundleStringLocalizer fExtensionLocalizer;
  private final IStringLocalizer fFallbackLocalizer;

  /**
   * Constructor.
   */
  public ExtensionStringLocalizer(MultipleResourceBundleStringLocalizer aExtensionLocalizer,
        IStringLocalizer aFallbackLocalizer)
  {
    // The extension localizer is required; the fallback may be null.
    Assertion.wilyAssert(aExtensionLocalizer != null);
    fExtensionLocalizer = aExtensionLocalizer;
    fFallbackLocalizer = aFallbackLocalizer;
  }

  /*
   * Calls the extension localizer and then the fallback.
   */
  protected String getLocalizedString(String aString)
  {
    String result = fExtensionLocalizer.IStringLocalizer_getLocalizedString(aString);
    // A result equal to the key counts as not found. A translation identical to its key therefore
    // also goes on to the fallback.
    if (!aString.equals(result))
    {
      return result;
    }

    if (fFallbackLocalizer != null)
    {
      return fFallbackLocalizer.IStringLocalizer_getLocalizedString(aString);
    }

    // With no fallback, the key itself is returned.
    return aString;
  }

  /*
   * Calls the extension localizer and then the fallback.
   */
  public String getFormattedLocalizedString(String aMessage, String[] aParameters)
  {
    String result = fExtensionLocalizer.IStringLocalizer_getFormattedLocalizedString(aMessage, aParameters);
    // Only a result identical to aMessage counts as a miss. Any other text is returned as the
    // extension's answer.
    if (!aMessage.equals(result))
    {
      return result;
    }

    if (fFallbackLocalizer != null)
    {
      return fFallbackLocalizer.IStringLocalizer_getFormattedLocalizedString(aMessage, aParameters);
    }

    return aMessage;
  }
}
