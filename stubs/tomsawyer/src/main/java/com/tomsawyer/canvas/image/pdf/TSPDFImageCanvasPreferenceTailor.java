// Stand-in for TomSawyer's PDF export preference tailor (not served anywhere).
package com.tomsawyer.canvas.image.pdf;

import com.tomsawyer.canvas.image.TSImageCanvasPreferenceTailor;
import com.tomsawyer.util.preference.TSPreferenceData;

public class TSPDFImageCanvasPreferenceTailor extends TSImageCanvasPreferenceTailor {

    public TSPDFImageCanvasPreferenceTailor(TSPreferenceData data) {
        super(data);
    }
}
