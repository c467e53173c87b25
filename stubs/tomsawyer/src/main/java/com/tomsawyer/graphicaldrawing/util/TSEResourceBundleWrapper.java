// Stand-in for TomSawyer's label bundle wrapper (not served anywhere); the caller stores it and never reads it.
package com.tomsawyer.graphicaldrawing.util;

public class TSEResourceBundleWrapper {

    private static final TSEResourceBundleWrapper SYSTEM_LABELS = new TSEResourceBundleWrapper();

    public static TSEResourceBundleWrapper getSystemLabelBundle() {
        return SYSTEM_LABELS;
    }
}
