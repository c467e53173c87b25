package com.dorratra.powerpack.webservices.properties;

/**
 * Strings used as keys in WebServicesStrings.
 * Class to give access to the keys in the string properties file
 * for localizable components.
 */
public final class KWebServicesStringsKeys
{

    // Private constructor; this class only holds constants
    private KWebServicesStringsKeys ()
    {
    }

    /**
     * Each value must match a key in the localized strings file; renaming one breaks its message
     * lookup.
     */
    public static final String kErrorInDeterminingOperationNameKey = "WebServices_Error_Determining_Operation_Name";
    public static final String kErrorInDeterminingServiceNameKey = "WebServices_Error_Determining_Service_Name";
    public static final String kErrorInAttemptingToRetrieveMessageContextKey = "WebServices_Error_Retrieving_Message_Context";
    public static final String kErrorInAttemptingToRetrieveFaultKey = "WebServices_Error_Retrieving_Message_Fault";
    public static final String kErrorInAttemptingToDetermineWASInvocationContextKey = "WebServices_Error_Determining_WAS_Invocation_Context";
    public static final String kErrorInDetectingFault = "WebServices_Error_Detecting_Fault";

        

    /**
     * Key for the classloader message rather than an error message.
     */
    public static final String kWebServicesClassloader = "WebServices_Classloader";

}
