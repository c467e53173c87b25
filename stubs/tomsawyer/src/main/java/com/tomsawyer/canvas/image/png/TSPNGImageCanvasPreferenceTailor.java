// Stand-in for TomSawyer's PNG export preference tailor (not served anywhere).
package com.tomsawyer.canvas.image.png;

import com.tomsawyer.canvas.image.TSImageCanvasPreferenceTailor;
import com.tomsawyer.util.preference.TSPreferenceData;

public class TSPNGImageCanvasPreferenceTailor extends TSImageCanvasPreferenceTailor {

    public TSPNGImageCanvasPreferenceTailor(TSPreferenceData data) {
        super(data);
    }
}
