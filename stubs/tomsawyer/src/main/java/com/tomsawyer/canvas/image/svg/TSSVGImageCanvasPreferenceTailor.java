// Stand-in for TomSawyer's SVG export preference tailor (not served anywhere).
package com.tomsawyer.canvas.image.svg;

import com.tomsawyer.canvas.image.TSImageCanvasPreferenceTailor;
import com.tomsawyer.util.preference.TSPreferenceData;

public class TSSVGImageCanvasPreferenceTailor extends TSImageCanvasPreferenceTailor {

    public TSSVGImageCanvasPreferenceTailor(TSPreferenceData data) {
        super(data);
    }
}
