// Stand-in for TomSawyer's licensed feature names (not served anywhere).
package com.tomsawyer.application.swing.product;

public class TSVisualizationFeatures {

    public static final String IMAGE_EXPORT_CLIENT = "ImageExportClient";
    public static final String IMAGE_EXPORT_SERVER = "ImageExportServer";
}
