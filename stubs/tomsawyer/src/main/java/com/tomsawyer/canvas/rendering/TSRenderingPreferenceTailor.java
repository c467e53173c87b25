// Stand-in for TomSawyer's rendering preference tailor (not served anywhere): reads and writes rendering flags.
package com.tomsawyer.canvas.rendering;

import com.tomsawyer.util.preference.TSPreferenceData;

public class TSRenderingPreferenceTailor {

    private final TSPreferenceData data;

    public TSRenderingPreferenceTailor(TSPreferenceData data) {
        this.data = data;
    }

    public void setDrawSelectedOnly(boolean flag) {
        data.put("rendering.drawSelectedOnly", flag);
    }

    public boolean isDrawNodesBeforeEdges() {
        return (Boolean) data.get("rendering.drawNodesBeforeEdges", Boolean.FALSE);
    }

    public void setDrawNodesBeforeEdges(boolean flag) {
        data.put("rendering.drawNodesBeforeEdges", flag);
    }

    public void setDrawSelectionState(boolean flag) {
        data.put("rendering.drawSelectionState", flag);
    }
}
