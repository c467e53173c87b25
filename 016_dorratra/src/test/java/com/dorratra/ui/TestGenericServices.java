/*
 * Implements IGenericServices for the tests, with one feedback channel shared by the localizer,
 * the image broker and the heartbeat. The localizer reads two resource bundles and feeds the
 * action monitor, the version and the heartbeat. Most services are built in field initializers and
 * preloaded images are added in the constructor. The heartbeat and the text-edit broker are built
 * lazily in synchronized getters, so each instance creates at most one of each, while the version
 * is a new object on every call.
 */
package com.dorratra.ui;

import com.dorratra.introscope.install.IntroscopeVersion;
import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.TextEditActionBroker;
import com.dorratra.ui.image.ImageBroker;
import com.dorratra.ui.selection.SelectionBroker;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.SimpleModuleFeedbackChannel;
import com.dorratra.util.heartbeat.IntervalHeartbeat;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;
import com.dorratra.util.version.IVersion;

import java.util.ResourceBundle;

/** The services a host hands the UI library, built from the library's and 004's real classes. */
public class TestGenericServices implements IGenericServices {

	/**
	 * Must stay declared first, because the initializers of the localizer, images and monitor
	 * below use the fields declared before them.
	 */
	private final IModuleFeedbackChannel fFeedback = new SimpleModuleFeedbackChannel("test");
	private final MultipleResourceBundleStringLocalizer fLocalizer = new MultipleResourceBundleStringLocalizer(fFeedback,
			getClass().getClassLoader(), new String[] { "com.dorratra.properties.CoreCommonStrings", "com.dorratra.properties.CoreErrorMessages" });
	private final ImageBroker fImages = new ImageBroker(fFeedback);
	private final ExtendedActionMonitor fMonitor = new ExtendedActionMonitor(fLocalizer);
	private final SelectionBroker fSelection = new SelectionBroker();
	private TextEditActionBroker fTextEdit;
	private IntervalHeartbeat fHeartbeat;

	public TestGenericServices() {
		// Loads the test_images bundle so keys such as the close icon resolve. A missing bundle
		// makes getBundle throw MissingResourceException.
		fImages.loadImagesFromResourceBundle(ResourceBundle.getBundle("com.dorratra.ui.test_images"));
	}

	public IVersion IGenericServices_getVersion() {
		// Builds a new version object on each call.
		return new IntroscopeVersion(fLocalizer);
	}

	public IModuleFeedbackChannel IGenericServices_getModuleFeedback() {
		return fFeedback;
	}

	/**
	 * Synchronized lazy creation, so concurrent callers still share the single heartbeat built for
	 * this instance.
	 */
	public synchronized IntervalHeartbeat IGenericServices_getHeartbeat() {
		if (fHeartbeat == null) {
			fHeartbeat = new IntervalHeartbeat("test", fFeedback, fLocalizer);
		}
		return fHeartbeat;
	}

	public IStringLocalizer IGenericServices_getStringLocalizer() {
		return fLocalizer;
	}

	public ImageBroker IGenericServices_getImageBroker() {
		return fImages;
	}

	public ExtendedActionMonitor IGenericServices_getExtendedActionMonitor() {
		return fMonitor;
	}

	public SelectionBroker IGenericServices_getSelectionBroker() {
		return fSelection;
	}

	public synchronized TextEditActionBroker IGenericServices_getTextEditActionBroker() {
		if (fTextEdit == null) {
			// The broker receives this service object, and is built only on first request, after
			// construction has finished.
			fTextEdit = new TextEditActionBroker(this);
		}
		return fTextEdit;
	}
}
