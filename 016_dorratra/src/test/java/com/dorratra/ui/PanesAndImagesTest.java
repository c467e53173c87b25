/*
 * Tests HtmlPane link following, the paging of HtmlHelpSystem through an index file, ImageBroker
 * lookups, the file chooser's label texts, and clearing an ExtendedJLabel. Pages are written into
 * a fresh TemporaryFolder for each test. The find helper searches a component tree, and awaitText
 * polls until background page loading shows the expected text. Tests that need a window are
 * skipped when the environment is headless.
 */
package com.dorratra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorratra.ui.swing.ExtendedJLabel;
import com.dorratra.ui.swing.filechooser.WilyFileChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanesAndImagesTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	/**
	 * Depth-first search that checks the root before its children and appends each match to found,
	 * the same list it returns.
	 */
	private static <T extends Component> List<T> find(Component root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				find(child, type, found);
			}
		}
		return found;
	}

	/** Pages load in the background; waits for the pane to show the text. */
	private static void awaitText(JEditorPane pane, String text) throws Exception {
		// Tries up to 100 times with 50 ms pauses, about 5 seconds in all. Each empty
		// invokeAndWait lets pending event-thread updates to the pane land before the text is
		// checked again.
		for (int i = 0; i < 100 && !pane.getText().contains(text); i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> { });
		}
		// The pane's own text is the failure message, so a timeout shows what was loaded instead.
		assertTrue(pane.getText(), pane.getText().contains(text));
	}

	private File page(String name, String body) throws Exception {
		File file = new File(fFolder.getRoot(), name);
		// Wraps the body in a minimal HTML page written as UTF-8.
		Files.write(file.toPath(), ("<html><body>" + body + "</body></html>").getBytes("UTF-8"));
		return file;
	}

	@Test
	public void htmlPaneFollowsLinks() throws Exception {
		page("two.html", "second page");
		// two.html is written first so the relative link on page one resolves to an existing file.
		HtmlPane pane = new HtmlPane(page("one.html", "<a href=\"two.html\">next</a>").toURI().toURL());
		JEditorPane editor = (JEditorPane) pane.getViewport().getView();
		awaitText(editor, "next");
		// The ACTIVATED event is fired directly with the absolute URL of two.html, with no mouse
		// click needed.
		editor.fireHyperlinkUpdate(new javax.swing.event.HyperlinkEvent(editor, javax.swing.event.HyperlinkEvent.EventType.ACTIVATED,
				new File(fFolder.getRoot(), "two.html").toURI().toURL()));
		awaitText(editor, "second page");
	}

	/** The help window shows the pages its folder's index lists, one at a time. */
	@Test
	public void helpSystemPagesThroughItsIndex() throws Exception {
		Assume.assumeFalse("the help system is a frame", GraphicsEnvironment.isHeadless());
		page("intro.html", "introduction");
		page("usage.html", "usage notes");
		// The index pairs title.N with file.N, counting from 0. The help window is expected to
		// show entry 0 first, and advancePanel moves it to entry 1.
		Files.write(new File(fFolder.getRoot(), "index.properties").toPath(),
				"title.0=Intro\nfile.0=intro.html\ntitle.1=Usage\nfile.1=usage.html\n".getBytes("UTF-8"));
		HtmlHelpSystem help = new HtmlHelpSystem(new TestGenericServices(), "Help", "Wily_CA_Logo", fFolder.getRoot().getPath());
		try {
			// The first JEditorPane found depth-first is taken as the one showing the current
			// page.
			awaitText(find(help, JEditorPane.class, new ArrayList<JEditorPane>()).get(0), "introduction");
			help.advancePanel();
			awaitText(find(help, JEditorPane.class, new ArrayList<JEditorPane>()).get(0), "usage notes");
		} finally {
			// Disposing in finally closes the help frame even when an assertion fails.
			help.dispose();
		}
	}

	@Test
	public void imageBrokerLoadsTheHostsImageBundle() {
		// The key resolves through the test_images bundle that TestGenericServices loads in its
		// constructor, and the icon is expected to be 16 by 16.
		Icon close = new TestGenericServices().IGenericServices_getImageBroker().getImageIcon("DiagramBannerCloseIcon");
		assertNotNull(close);
		assertEquals(16, close.getIconWidth());
		assertEquals(16, close.getIconHeight());
	}

	@Test
	public void fileChooserShowsTheLibrarysTexts() {
		WilyFileChooser chooser = new WilyFileChooser(fFolder.getRoot());
		// Building the chooser is expected to have set this UIManager text, which the loop below
		// then looks for among the chooser's labels.
		assertEquals("Look In:", UIManager.getString("FileChooser.lookInLabelText"));
		boolean shown = false;
		for (JLabel label : find(chooser, JLabel.class, new ArrayList<JLabel>())) {
			// Using |= keeps shown true once any label matches.
			shown |= "Look In:".equals(label.getText());
		}
		assertTrue(shown);
	}

	@Test
	public void unknownImageKeyGivesNoStream() {
		// An unknown key is expected to give null rather than throw.
		assertNull(new TestGenericServices().IGenericServices_getImageBroker().getImageAsStream("NoSuchImage"));
	}

	/** A label in a window can be cleared once it has measured its text. */
	@Test
	public void shownLabelCanBeCleared() throws Exception {
		Assume.assumeFalse("the label needs a window", GraphicsEnvironment.isHeadless());
		// Everything runs on the event thread. An assertion failing inside the lambda surfaces
		// from invokeAndWait as an InvocationTargetException, which fails the test.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			ExtendedJLabel label = new ExtendedJLabel("text");
			frame.add(label);
			// pack lays the frame out without showing it, so the label has measured its text
			// before being set longer and then to null.
			frame.pack();
			label.setText("longer text");
			label.setText(null);
			frame.dispose();
			assertNull(label.getText());
		});
	}
}
