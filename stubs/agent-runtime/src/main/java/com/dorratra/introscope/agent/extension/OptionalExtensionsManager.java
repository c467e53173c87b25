// Stand-in for the agent runtime's optional-extensions manager (the runtime is not in this code). It
// follows the extensions profile: a name listed in introscope.agent.extensions.bundles.load (or, read at
// start only, .bundles.boot.load) whose folder exists in the extensions folder counts as loaded, and its
// listeners hear of it; a name that leaves the hot list is unloaded. It loads no classes.
package com.dorratra.introscope.agent.extension;

import com.dorratra.util.IConfigurationListener;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class OptionalExtensionsManager implements IConfigurationListener {

	public interface ExtensionListener {
		void notifyExtensionLoaded(String extension);

		void notifyExtensionUnloaded(String extension);
	}

	private final File fDirectory;
	private final IModuleFeedbackChannel fFeedback;
	private final List<ExtensionListener> fListeners = new CopyOnWriteArrayList<ExtensionListener>();
	private Set<String> fBoot;
	private final Set<String> fLoaded = new HashSet<String>();
	private final Set<String> fFailed = new HashSet<String>();

	public OptionalExtensionsManager(File directory, IModuleFeedbackChannel feedback) {
		fDirectory = directory;
		fFeedback = feedback;
	}

	/** The listener hears at once of the extensions loaded so far. */
	public void addExtensionListener(ExtensionListener listener) {
		fListeners.add(listener);
		for (String name : loaded()) {
			listener.notifyExtensionLoaded(name);
		}
	}

	public synchronized Collection<String> getFailedExtensions() {
		return new HashSet<String>(fFailed);
	}

	/** The probe directive files (*.pbd) of the loaded extensions. */
	public Collection<File> calculateExtensionPBDsDuringLoad() {
		List<File> result = new ArrayList<File>();
		for (String name : loaded()) {
			File[] pbds = new File(fDirectory, name).listFiles(new FilenameFilter() {
				public boolean accept(File dir, String file) {
					return file.endsWith(".pbd");
				}
			});
			if (pbds != null) {
				result.addAll(Arrays.asList(pbds));
			}
		}
		return result;
	}

	public void onChange(IndexedProperties profile) {
		Set<String> wanted = names(profile, "introscope.agent.extensions.bundles.load");
		List<String> loaded = new ArrayList<String>();
		List<String> unloaded = new ArrayList<String>();
		synchronized (this) {
			if (fBoot == null) {
				fBoot = names(profile, "introscope.agent.extensions.bundles.boot.load");
			}
			wanted.addAll(fBoot);
			for (String name : wanted) {
				if (fLoaded.contains(name)) {
					continue;
				}
				if (new File(fDirectory, name).isDirectory()) {
					fLoaded.add(name);
					fFailed.remove(name);
					loaded.add(name);
				} else if (fFailed.add(name)) {
					fFeedback.warn("Optional extension " + name + " failed to load: no folder " + new File(fDirectory, name));
				}
			}
			for (String name : new ArrayList<String>(fLoaded)) {
				if (!wanted.contains(name)) {
					fLoaded.remove(name);
					unloaded.add(name);
				}
			}
			fFailed.retainAll(wanted);
		}
		for (String name : loaded) {
			fFeedback.info("Optional extension " + name + " loaded");
			for (ExtensionListener l : fListeners) {
				l.notifyExtensionLoaded(name);
			}
		}
		for (String name : unloaded) {
			fFeedback.info("Optional extension " + name + " unloaded");
			for (ExtensionListener l : fListeners) {
				l.notifyExtensionUnloaded(name);
			}
		}
	}

	private synchronized List<String> loaded() {
		return new ArrayList<String>(fLoaded);
	}

	private static Set<String> names(IndexedProperties profile, String key) {
		Set<String> result = new HashSet<String>();
		for (String name : profile.getProperty(key, "").split(",")) {
			if (name.trim().length() > 0) {
				result.add(name.trim());
			}
		}
		return result;
	}
}
