// Stand-in for TomSawyer's SVG image canvas (not served anywhere): an SVG document holding the drawn image.
package com.tomsawyer.canvas.image.svg;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import com.tomsawyer.canvas.image.TSImageCanvas;
import com.tomsawyer.interactive.swing.TSEGraphManager;

public class TSSVGImageCanvas extends TSImageCanvas {

    public TSSVGImageCanvas(TSEGraphManager graphManager, OutputStream stream) {
        super(graphManager, stream);
    }

    protected void write(BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + image.getWidth() + "\" height=\"" + image.getHeight()
                + "\"><image width=\"" + image.getWidth() + "\" height=\"" + image.getHeight() + "\" href=\"data:image/png;base64,"
                + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"/></svg>\n";
        stream.write(svg.getBytes(StandardCharsets.UTF_8));
    }
}
