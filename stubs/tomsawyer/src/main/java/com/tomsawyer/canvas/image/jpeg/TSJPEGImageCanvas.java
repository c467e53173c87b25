// Stand-in for TomSawyer's JPEG image canvas (not served anywhere): writes at the tailor's quality.
package com.tomsawyer.canvas.image.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.tomsawyer.canvas.image.TSImageCanvas;
import com.tomsawyer.canvas.image.TSImageCanvasPreferenceTailor;
import com.tomsawyer.interactive.swing.TSEGraphManager;

public class TSJPEGImageCanvas extends TSImageCanvas {

    public TSJPEGImageCanvas(TSEGraphManager graphManager, OutputStream stream) {
        super(graphManager, stream);
    }

    protected void write(BufferedImage image) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(((Double) preferenceData.get(TSImageCanvasPreferenceTailor.QUALITY, 1.0)).floatValue());
        ImageOutputStream out = ImageIO.createImageOutputStream(stream);
        writer.setOutput(out);
        writer.write(null, new IIOImage(image, null, null), param);
        out.flush();
        writer.dispose();
    }
}
