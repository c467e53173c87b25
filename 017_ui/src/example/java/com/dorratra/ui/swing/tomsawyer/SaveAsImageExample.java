package com.dorratra.ui.swing.tomsawyer;

import com.tomsawyer.interactive.swing.TSEGraph;
import com.tomsawyer.interactive.swing.TSEGraphManager;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows a graph canvas and opens the save-as-image dialog over it; what OK hands to the call-back
 * listener is printed.
 */
public class SaveAsImageExample {

	public static void main(String[] args) {
		// Swing components are built and shown on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			TSSwingCanvas canvas = new TSSwingCanvas(new TSEGraphManager(new TSEGraph("Example graph", 400, 200)));
			JFrame frame = new JFrame("Graph");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(canvas);
			frame.pack();
			frame.setVisible(true);
			TSESaveAsImageDialog dialog = new TSESaveAsImageDialog(frame, "Save as image", canvas);
			// Whatever OK hands the listener is printed. The listener gives back null.
			dialog.registerCallBackListener(object -> {
				System.out.println("call back: " + object);
				return null;
			});
			dialog.setVisible(true);
		});
	}
}
