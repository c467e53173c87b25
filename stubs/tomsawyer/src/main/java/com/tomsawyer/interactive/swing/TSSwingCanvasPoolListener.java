// Stand-in for TomSawyer's canvas pool listener (not served anywhere).
package com.tomsawyer.interactive.swing;

public interface TSSwingCanvasPoolListener {

    void activeCanvasChanged(TSSwingCanvasPool pool, TSSwingCanvas oldActiveCanvas, TSSwingCanvas newActiveCanvas);
}
