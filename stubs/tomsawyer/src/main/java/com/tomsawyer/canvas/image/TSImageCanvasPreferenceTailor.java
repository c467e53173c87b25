// Stand-in for TomSawyer's image export preference tailor (not served anywhere): writes the export settings.
package com.tomsawyer.canvas.image;

import java.awt.geom.Rectangle2D;

import com.tomsawyer.util.preference.TSPreferenceData;

public class TSImageCanvasPreferenceTailor {

    public static final String WIDTH = "image.width";
    public static final String HEIGHT = "image.height";
    public static final String EXPORT_BOUNDS = "image.exportBounds";
    public static final String ZOOM_LEVEL = "image.zoomLevel";
    public static final String QUALITY = "image.quality";

    private final TSPreferenceData data;

    public TSImageCanvasPreferenceTailor(TSPreferenceData data) {
        this.data = data;
    }

    public TSPreferenceData getPreferenceData() {
        return data;
    }

    public void setWidth(int width) {
        data.put(WIDTH, width);
    }

    public void setHeight(int height) {
        data.put(HEIGHT, height);
    }

    public void setExportOnlyInBounds() {
        data.put("image.onlyInBounds", Boolean.TRUE);
    }

    public void setExportBounds(Rectangle2D bounds) {
        data.put(EXPORT_BOUNDS, bounds);
    }

    public void setExportAll() {
        data.put("image.onlyInBounds", Boolean.FALSE);
        data.put(EXPORT_BOUNDS, null);
    }

    public void setExportSelectedOnly() {
        data.put("image.selectedOnly", Boolean.TRUE);
    }

    public void setScaleByZoomLevel() {
        data.put("image.scaleByPages", Boolean.FALSE);
    }

    public void setScalingZoomLevel(double zoomLevel) {
        data.put(ZOOM_LEVEL, zoomLevel);
    }

    public void setScaleByPages() {
        data.put("image.scaleByPages", Boolean.TRUE);
    }

    public void setImageColumns(int columns) {
        data.put("image.columns", columns);
    }

    public void setImageRows(int rows) {
        data.put("image.rows", rows);
    }
}
