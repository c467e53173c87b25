// Stand-in for TomSawyer's canvas pool (not served anywhere): the active one of several canvases.
package com.tomsawyer.interactive.swing;

import java.util.ArrayList;
import java.util.List;

public class TSSwingCanvasPool {

    private final List<TSSwingCanvasPoolListener> listeners = new ArrayList<TSSwingCanvasPoolListener>();
    private TSSwingCanvas activeCanvas;

    public void addListener(TSSwingCanvasPoolListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TSSwingCanvasPoolListener listener) {
        listeners.remove(listener);
    }

    public TSSwingCanvas getActiveCanvas() {
        return activeCanvas;
    }

    public void setActiveCanvas(TSSwingCanvas canvas) {
        TSSwingCanvas old = activeCanvas;
        activeCanvas = canvas;
        for (TSSwingCanvasPoolListener listener : new ArrayList<TSSwingCanvasPoolListener>(listeners)) {
            listener.activeCanvasChanged(this, old, canvas);
        }
    }
}
