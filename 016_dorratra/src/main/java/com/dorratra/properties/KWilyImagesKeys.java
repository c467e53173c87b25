package com.dorratra.properties;

/**
 * The constant interface that defines the keys to look up for images.
 */
public interface KWilyImagesKeys
{
    /**
     * Key to the Introscope Logo image.
     */
    String kIntroscopeLogoMay2002Image = "Introscope_Logo_May_2002_Image";

    /**
     * Key to the Wily 7 Logo image.
     */
    String kWily7LogoImage = "Wily_7_Logo";

}  // KWilyImagesKeys
