/*
 * Starts an OSGi framework, found through ServiceLoader and given fresh temporary storage, then
 * starts the Eclipse runtime's PlatformActivator on it so that Platform's adapter manager and the
 * UI plugin activator can work. The framework is started once for the class, shared through
 * sFramework and stopped after the last test. Tests that change global state, such as adapter
 * registrations or the ToolTipUI entry in UIManager, undo the change in a finally block so the
 * tests after them are not affected.
 */
package com.dorratra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorratra.osgi.service.log.IModuleFeedbackService;
import com.dorratra.ui.internal.UIPluginActivator;
import com.dorratra.ui.linking.IHyperlinkDispatcher;
import com.dorratra.ui.linking.IHyperlinkNavigatorItem;
import com.dorratra.ui.swing.IPrettyLabel;
import com.dorratra.ui.swing.SearchableComboBox;
import com.dorratra.util.feedback.SimpleModuleFeedbackChannel;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.eclipse.core.internal.runtime.PlatformActivator;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/** The pieces that run inside an Eclipse platform, in an Equinox framework started here. */
public class EclipsePlatformTest {

	/**
	 * Set in startPlatform before any test runs, used by the tests to register services, and
	 * stopped in stopPlatform.
	 */
	private static Framework sFramework;

	@BeforeClass
	public static void startPlatform() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		// A new temporary directory for each run, which the storage-clean setting wipes when the
		// framework first initializes.
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("equinox").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// Takes the first FrameworkFactory on the class path. If none is present, next() throws
		// NoSuchElementException and no test in the class runs.
		sFramework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		sFramework.start();
		// The platform activator is started by hand with the framework's bundle context.
		new PlatformActivator().start(sFramework.getBundleContext());
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		sFramework.stop();
		// Waits up to 10000 ms for the framework to stop. The returned event is not checked.
		sFramework.waitForStop(10000);
	}

	/** The searchable combo's editor shows an item's pretty label from the adapter manager. */
	@Test
	public void searchableComboShowsPrettyLabelsAndFilters() {
		WilyUIUtilities.setLookAndFeel();
		// Adapter factory that turns any adapted String into an IPrettyLabel lambda returning
		// "Fruit: " followed by the item.
		IAdapterFactory labels = new IAdapterFactory() {
			public <T> T getAdapter(Object item, Class<T> type) {
				return type.cast((IPrettyLabel) () -> "Fruit: " + item);
			}

			public Class<?>[] getAdapterList() {
				return new Class<?>[] { IPrettyLabel.class };
			}
		};
		// The adapter is registered for String items and unregistered in the finally block, so
		// later tests never see the Fruit labels.
		Platform.getAdapterManager().registerAdapters(labels, String.class);
		try {
			SearchableComboBox combo = new SearchableComboBox(new DefaultComboBoxModel<String>(new String[] { "apple", "banana", "cherry" }), null);
			combo.setSelectedItem("apple");
			// The editor is expected to show the adapted label, "Fruit: apple", rather than the
			// raw item.
			assertEquals("Fruit: apple", ((JTextField) combo.getEditor().getEditorComponent()).getText());
			((SearchableComboBox.SearchableComboBoxModel) combo.getModel()).setSearchText("an");
			// Search text "an" is expected to leave only banana, since neither "apple" nor
			// "cherry" contains it.
			assertEquals(1, combo.getItemCount());
			assertEquals("banana", combo.getItemAt(0));
		} finally {
			Platform.getAdapterManager().unregisterAdapters(labels);
		}
	}

	/** A selection refreshes the filtered list, and the refresh's own reselection queues no other. */
	@Test
	public void searchableComboSettlesAfterASelection() throws Exception {
		WilyUIUtilities.setLookAndFeel();
		DefaultComboBoxModel<String> fruits = new DefaultComboBoxModel<String>(new String[] { "apple", "banana" });
		SearchableComboBox combo = new SearchableComboBox(fruits, null);
		// A one-element array, so the anonymous listener can increment the count.
		final int[] changes = { 0 };
		fruits.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
			}

			public void intervalRemoved(ListDataEvent e) {
			}

			public void contentsChanged(ListDataEvent e) {
				changes[0]++;
			}
		});
		combo.setSelectedItem("banana");
		// Five empty round trips through the event queue let any work that the selection queued
		// finish before the change count is read.
		for (int i = 0; i < 5; i++) {
			SwingUtilities.invokeAndWait(() -> {});
		}
		int settled = changes[0];
		// Five more round trips must not change the count, which shows the refresh's reselection
		// did not queue yet another refresh.
		for (int i = 0; i < 5; i++) {
			SwingUtilities.invokeAndWait(() -> {});
		}
		assertEquals(settled, changes[0]);
		assertEquals("banana", combo.getSelectedItem());
	}

	/**
	 * A simple feedback channel that is also typed as the OSGi feedback service, so it can be
	 * registered in the framework.
	 */
	private static class Feedback extends SimpleModuleFeedbackChannel implements IModuleFeedbackService {
		Feedback() {
			super("ui");
		}
	}

	/** Started in the platform, the UI bundle finds the host's feedback and hyperlink services. */
	@Test
	public void tooltipUIFindsTheHostsServices() throws Exception {
		Feedback feedback = new Feedback();
		// Both services are registered before the activator starts, so it can look them up when it
		// starts.
		sFramework.getBundleContext().registerService(IModuleFeedbackService.class.getName(), feedback, null);
		sFramework.getBundleContext().registerService(IHyperlinkDispatcher.class, new IHyperlinkDispatcher() {
			public boolean displayHyperlinkNavigatorItem(IHyperlinkNavigatorItem item, boolean newWindow) {
				return false;
			}

			public boolean openURL(String url, boolean newWindow) {
				return true;
			}

			public String formatURL(String url) {
				return url;
			}
		}, null);
		// Saves the current ToolTipUI entry so the finally block can restore it for other tests.
		Object previous = UIManager.get("ToolTipUI");
		try {
			new UIPluginActivator().start(sFramework.getBundleContext());
			// The activator's default instance is expected to hand back the very feedback object
			// registered above.
			assertSame(feedback, UIPluginActivator.getDefault().getModuleFeedback());
			UIManager.put("ToolTipUI", WilyToolTipUI.class.getName());
			assertTrue(new JToolTip().getUI() instanceof WilyToolTipUI);
		} finally {
			UIManager.put("ToolTipUI", previous);
		}
	}
}
