// Stand-in for TomSawyer's image canvases (not served anywhere): draws the graph into an image sized by the
// export settings and writes it to the stream in the subclass's format.
package com.tomsawyer.canvas.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import com.tomsawyer.interactive.swing.TSEGraphManager;
import com.tomsawyer.interactive.swing.TSSwingCanvas;
import com.tomsawyer.util.preference.TSPreferenceData;

public abstract class TSImageCanvas {

    private final TSEGraphManager graphManager;
    protected final OutputStream stream;
    protected TSPreferenceData preferenceData = new TSPreferenceData();

    protected TSImageCanvas(TSEGraphManager graphManager, OutputStream stream) {
        this.graphManager = graphManager;
        this.stream = stream;
    }

    public void setDisplayCanvas(TSSwingCanvas canvas) {
    }

    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    /** Writes the image; a width or height of -1 means the exported area at the scaling zoom level. */
    public void paint() throws IOException {
        Rectangle2D area = (Rectangle2D) preferenceData.get(TSImageCanvasPreferenceTailor.EXPORT_BOUNDS, null);
        if (area == null) {
            area = graphManager.getGraph().getFrameBounds();
        }
        double zoom = (Double) preferenceData.get(TSImageCanvasPreferenceTailor.ZOOM_LEVEL, 1.0);
        int width = (Integer) preferenceData.get(TSImageCanvasPreferenceTailor.WIDTH, -1);
        int height = (Integer) preferenceData.get(TSImageCanvasPreferenceTailor.HEIGHT, -1);
        if (width <= 0 || height <= 0) {
            width = (int) Math.ceil(area.getWidth() * zoom);
            height = (int) Math.ceil(area.getHeight() * zoom);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.scale(width / area.getWidth(), height / area.getHeight());
        g.translate(-area.getX(), -area.getY());
        graphManager.getGraph().draw(g);
        g.dispose();
        write(image);
        stream.flush();
    }

    protected abstract void write(BufferedImage image) throws IOException;
}
