// Stand-in for TomSawyer's PDF image canvas (not served anywhere): a one-page PDF holding the drawn image.
package com.tomsawyer.canvas.image.pdf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.tomsawyer.canvas.image.TSImageCanvas;
import com.tomsawyer.interactive.swing.TSEGraphManager;

public class TSPDFImageCanvas extends TSImageCanvas {

    private String title = "";

    public TSPDFImageCanvas(TSEGraphManager graphManager, OutputStream stream) {
        super(graphManager, stream);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected void write(BufferedImage image) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", jpeg);
        int w = image.getWidth();
        int h = image.getHeight();
        String content = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q";
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<Integer>();
        ascii(pdf, "%PDF-1.4\n");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>",
            null,
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Title (" + title.replaceAll("([()\\\\])", "\\\\$1") + ") >>" };
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.size());
            ascii(pdf, (i + 1) + " 0 obj\n");
            if (objects[i] == null) {
                ascii(pdf, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                        + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size() + " >>\nstream\n");
                jpeg.writeTo(pdf);
                ascii(pdf, "\nendstream");
            } else {
                ascii(pdf, objects[i]);
            }
            ascii(pdf, "\nendobj\n");
        }
        int xref = pdf.size();
        ascii(pdf, "xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            ascii(pdf, String.format("%010d 00000 n \n", offset));
        }
        ascii(pdf, "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R /Info 6 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(stream);
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        out.write(s.getBytes(StandardCharsets.ISO_8859_1), 0, s.length());
    }
}
