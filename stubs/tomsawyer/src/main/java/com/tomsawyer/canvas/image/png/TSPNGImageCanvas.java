// Stand-in for TomSawyer's PNG image canvas (not served anywhere).
package com.tomsawyer.canvas.image.png;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import com.tomsawyer.canvas.image.TSImageCanvas;
import com.tomsawyer.interactive.swing.TSEGraphManager;

public class TSPNGImageCanvas extends TSImageCanvas {

    public TSPNGImageCanvas(TSEGraphManager graphManager, OutputStream stream) {
        super(graphManager, stream);
    }

    protected void write(BufferedImage image) throws IOException {
        ImageIO.write(image, "png", stream);
    }
}
