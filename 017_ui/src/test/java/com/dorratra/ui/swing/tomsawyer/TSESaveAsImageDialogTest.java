/*
 * Drives the save-as-image dialog on the Swing thread the way a user would, and checks the fields
 * it fills from a graph canvas or a canvas pool. Each test builds a throwaway frame and dialog
 * inside invokeAndWait, reads or sets the dialog's package-visible fields, and disposes both
 * before returning. Results needed after the Swing block are copied into arrays or lists that the
 * lambda can write to. A temporary folder supplies file paths, and each test is skipped on a
 * headless machine.
 */
package com.dorratra.ui.swing.tomsawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tomsawyer.interactive.swing.TSEGraph;
import com.tomsawyer.interactive.swing.TSEGraphManager;
import com.tomsawyer.interactive.swing.TSSwingCanvas;
import com.tomsawyer.interactive.swing.TSSwingCanvasPool;
import com.tomsawyer.licensing.TSLicenseRuntimeException;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TSESaveAsImageDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void needsADisplay() {
		// Runs before each test: without a display the dialog cannot open, so the test is marked
		// as skipped rather than failed.
		Assume.assumeFalse("opens a dialog", GraphicsEnvironment.isHeadless());
	}

	/**
	 * The dialog reads its initial width and height fields from the graph size given here, as the
	 * 400 by 200 checks show.
	 */
	private static TSSwingCanvas canvas(int width, int height) {
		return new TSSwingCanvas(new TSEGraphManager(new TSEGraph("g", width, height)));
	}

	/** Options are set as a user would; OK stops at the licence check, which the stand-in refuses. */
	@Test
	public void okWithoutImageExportLicenceSavesNothing() throws Exception {
		// The test types a .jpg name and then picks PNG, so the dialog must rewrite the extension
		// for the name to match this path.
		final File target = new File(tmp.getRoot(), "g.png");
		final List<Object> callBacks = new ArrayList<Object>();
		// One-slot array that lets the Swing-thread lambda pass onOK's result back to the test
		// thread.
		final boolean[] saved = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			TSESaveAsImageDialog dialog = new TSESaveAsImageDialog(frame, "Save as image", canvas(400, 200));
			assertEquals("400", dialog.width.getText());
			assertEquals("200", dialog.height.getText());
			// Picking custom size makes the width and height fields take typed values.
			dialog.actionPerformed(new ActionEvent(dialog.custom, 0, "custom"));
			dialog.width.setText("800");
			// A key release in the width field after 800 is typed; the height stays at 400, so in
			// custom mode a width change does not rescale the height.
			dialog.keyReleased(new KeyEvent(dialog.width, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
			assertEquals("400", dialog.height.getText());
			dialog.fileName.setText(new File(tmp.getRoot(), "g.jpg").getPath());
			// Choosing PNG changes the file name's extension from .jpg to .png and disables the
			// quality option, as the next two checks assert.
			dialog.fileType.setSelectedItem(dialog.pngDescription);
			assertEquals(target.getPath(), dialog.fileName.getText());
			assertFalse(dialog.highQuality.isEnabled());
			dialog.registerCallBackListener(object -> callBacks.add(object));
			// Here onOK returns false, hands the call-back listener a licence exception and writes
			// no file; the checks after invokeAndWait read these results.
			saved[0] = dialog.onOK();
			dialog.dispose();
			frame.dispose();
		});
		assertFalse(saved[0]);
		assertEquals(1, callBacks.size());
		assertTrue(callBacks.get(0) instanceof TSLicenseRuntimeException);
		assertFalse(target.exists());
	}

	/** Built without JPEG, the dialog starts on the combo's format: its name, type and quality. */
	@Test
	public void dialogWithoutJpegStartsOnTheShownFormat() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			// The extra argument limits the formats to PNG, so the combo starts on PNG and the
			// default name ends in .png.
			TSESaveAsImageDialog dialog = new TSESaveAsImageDialog(frame, "Save as image", canvas(400, 200),
					TSESaveAsImageDialog.PNG_FORMAT);
			assertEquals(dialog.pngDescription, dialog.fileType.getSelectedItem());
			assertTrue(dialog.fileName.getText(), dialog.fileName.getText().endsWith("untitled1.png"));
			assertFalse(dialog.highQuality.isEnabled());
			dialog.dispose();
			frame.dispose();
		});
	}

	/** With a pool, the dialog follows the pool's active canvas, and only that pool's. */
	@Test
	public void poolDialogFollowsItsPoolsActiveCanvas() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TSSwingCanvasPool pool = new TSSwingCanvasPool();
			pool.setActiveCanvas(canvas(400, 200));
			JFrame frame = new JFrame();
			// Built on a pool, the dialog follows the pool's active-canvas changes and refreshes
			// width and height from the new canvas, here 300 by 600.
			TSESaveAsImageDialog dialog = new TSESaveAsImageDialog(frame, "Save as image", pool);
			assertEquals("400", dialog.width.getText());
			TSSwingCanvas next = canvas(300, 600);
			pool.setActiveCanvas(next);
			assertEquals("300", dialog.width.getText());
			assertEquals("600", dialog.height.getText());
			// An event from a different pool is ignored: the dialog keeps the canvas that its own
			// pool made active.
			dialog.activeCanvasChanged(new TSSwingCanvasPool(), next, canvas(10, 10));
			assertTrue(dialog.getCanvas() == next);
			dialog.dispose();
			frame.dispose();
		});
	}
}
