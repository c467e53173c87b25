// Stand-in for TomSawyer's JPEG export preference tailor (not served anywhere).
package com.tomsawyer.canvas.image.jpeg;

import com.tomsawyer.canvas.image.TSImageCanvasPreferenceTailor;
import com.tomsawyer.util.preference.TSPreferenceData;

public class TSJPEGImageCanvasPreferenceTailor extends TSImageCanvasPreferenceTailor {

    public TSJPEGImageCanvasPreferenceTailor(TSPreferenceData data) {
        super(data);
    }

    public void setQuality(double quality) {
        getPreferenceData().put(QUALITY, quality);
    }
}
