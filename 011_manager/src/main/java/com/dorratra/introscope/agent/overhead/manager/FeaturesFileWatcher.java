/*
 * Watches the features file's directory, plus any directories added through register, on a daemon
 * thread. When the features JSON or the profile file changes, it tells the OverheadManager to
 * reload. start must run before register, because register uses the watch service that start
 * creates. The loop blocks on the service and notes which of the two names changed in each key's
 * events. Reloads are debounced to at most one per half-second window, and the loop ends once the
 * overhead mode becomes LOW_WITH_ONLY_FRONTEND_BACKEND.
 */
package com.dorratra.introscope.agent.overhead.manager;

import com.dorratra.introscope.agent.transformer.dynamic.OverheadAdministrator;
import com.dorratra.introscope.agent.transformer.dynamic.OverheadMode;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.io.ExtendedFile;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for monitoring changes in profiles and feature configuration files.
 * 
 *
 */
public class FeaturesFileWatcher implements Runnable {

	private final OverheadManager fManager;
	private final Module kModule;
	private final IModuleFeedbackChannel fFeedback;
	private WatchService fWatcher;
	/**
	 * Time before which further change batches are ignored; the initial 0 lets the first change
	 * through.
	 */
	private long fFeaturesFileWatcherStamp = 0;
	private final ExtendedFile fProfileFile;
	private final String fProfileName;
	
	/**
	 * Settle delay before a reload, and also the length of the debounce window, in milliseconds.
	 */
	public static final long kMinimumInterval = 500;
	/**
	 * Pause before each blocking wait, in milliseconds.
	 */
	public static final long kWaitBeforePollInterval = 1000;
	
	/**
	 * Maps each directory string passed to register to its key so deregister can cancel it; the
	 * directory registered in start is not in this map.
	 */
	private final Map<String, WatchKey> fWatchKeyMap = new HashMap<String, WatchKey>();
	
	public FeaturesFileWatcher(final OverheadManager manager) {
		fManager = manager;
		// Only the bare file name is kept, because watch events report names relative to the
		// watched directory.
		fProfileFile = new ExtendedFile(fManager.getProfileName());
		fProfileName = fProfileFile.getName();
		kModule = manager.getModule();
		fFeedback = manager.getFeedback();
	}
	
	/**
	 * Registers profile and feature file directories.
	 */
	public void start() {		
		try {
			fWatcher = FileSystems.getDefault().newWatchService();
			
			Path featuresFileDir = FileSystems.getDefault().getPath(
					OverheadManager.fFeaturesfile.getParentFile().getAbsolutePath());
						
			// Only ENTRY_MODIFY is requested, so creating or deleting a file in this directory
			// raises no event.
			featuresFileDir.register(fWatcher, StandardWatchEventKinds.ENTRY_MODIFY);
						
		} catch (IOException e) {
            fFeedback.error(kModule, "Failed to create filesystem watcher service: " + e.getMessage());
            fFeedback.debug(kModule, "Watcher creation failed", e);
		}
		
		Thread featureFileWatcherThread = new Thread(this, "Features File Watcher");
		// Daemon, so this thread never keeps the JVM running at shutdown.
		featureFileWatcherThread.setDaemon(true);
		featureFileWatcherThread.start();	
		
		fFeedback.info(kModule, "Features File Watcher started");
	}
	
	/**
	 * Track changes in additional feature configuration files
	 * 
	 * @param directory - name of additional feature file directory. The 
	 * 			features.json is already being watched.
	 */
	public void register(String directory) {
		ExtendedFile featuresdir = new ExtendedFile(directory);
		Path featuresFileDir = FileSystems.getDefault().getPath(featuresdir.getAbsolutePath());
		
		WatchKey featuresFileKey;
		try {
			// A repeat call with the same string only logs a warning and keeps the existing key.
			featuresFileKey = fWatchKeyMap.get(directory);
			if(featuresFileKey == null) {
				featuresFileKey = featuresFileDir.register(fWatcher, StandardWatchEventKinds.ENTRY_MODIFY);
				fWatchKeyMap.put(directory, featuresFileKey);
				fFeedback.info(kModule, "Features File Watcher registered new file: " + directory);
			} else {
				fFeedback.warn(kModule, "Features File Watcher attempt register again file: " + directory);
			}	
		} catch (IOException e) {
            fFeedback.error(kModule, "Failed to create filesystem watcher service: " + e.getMessage());
            fFeedback.debug(kModule, "Watcher creation failed", e);
		}
	}
	
	/**
	 * Remove from being tracked changes in feature configuration files.
	 * 
	 * @param directory - name of the feature file directory.
	 */
	public void deregister(String directory) {
		// Cancelling the key stops events for that directory; an unknown name only logs a warning.
		WatchKey featuresFileKey = fWatchKeyMap.remove(directory);
		if(featuresFileKey != null) {
			featuresFileKey.cancel();
			fFeedback.info(kModule, "Features File Watcher deregistered file: " + directory);
		} else {
			fFeedback.warn(kModule, "Features File Watcher attemtp to deregistered non-existing file: " + directory);
		}
	}
	
	/**
	 * Monitor changes in profile and feature configuration files at specified intervals
	 * 
	 */
	public void run() {
		while (true) {
			try {
				// The mode is checked once per pass, before take, so a switch made while blocked
				// in take is seen only after the next event arrives.
				if (OverheadAdministrator.getOverheadMode() == OverheadMode.LOW_WITH_ONLY_FRONTEND_BACKEND) {
					break;
				} else {
					// Sleeping before take lets several quick writes collect on one key and be
					// handled as one batch.
					Thread.sleep(kWaitBeforePollInterval);
				}
				
				// Blocks until any watched directory has pending events.
				WatchKey key = fWatcher.take();

				boolean fileChanged = false;
                boolean profileChanged = false;
                
				for (WatchEvent<?> event : key.pollEvents()) {
					WatchEvent.Kind<?> kind = event.kind();
					// OVERFLOW means events were lost and it carries no file name, so it is
					// skipped.
					if (kind == StandardWatchEventKinds.OVERFLOW) {
						continue;
					}
					
					@SuppressWarnings("unchecked")
					WatchEvent<Path> ev = (WatchEvent<Path>) event;
					Path fileName = ev.context();
					
					fFeedback.debug(kModule, "Feature File Watcher noticed " + kind.name() + ": " + fileName.getFileName());
					
					// The comparison ignores case and applies in every watched directory, so a
					// same-named file in an extra directory also triggers a reload.
					if (fileName.getFileName().toString().equalsIgnoreCase(OverheadManager.featuresJSONfileName)) {
						fileChanged = true;
					}
					
					// The profile is matched by exact name only, so its changes are seen only if
					// it sits in a watched directory.
					if (fileName.getFileName().toString().equals(fProfileName)) {
						profileChanged = true;
					}
				}
				
                if(fileChanged || profileChanged) {
                	long now = System.currentTimeMillis();
                	// With a change at t=1000 the stamp becomes 1500; a batch seen at t=1400 is
                	// then dropped without a reload, while one at t=1600 goes ahead.
                	if (fFeaturesFileWatcherStamp < now) {
                		// Waiting gives the writer time to finish the file before it is read.
                		Thread.sleep(kMinimumInterval);
                		if (fileChanged) {
                			fFeedback.info(kModule, "Notifying Overhead Manager to rebuild FeatureControl List.");
                			// Reload comes before apply, so the structures that get applied are
                			// the ones built from the new file.
                			fManager.reloadFeatureControlStructures(false);
                			fManager.applyFeatureControlStructures();
                		}
                		if (profileChanged) {
                			fManager.notifyConfigurationWatcher();
                		}
                		fFeaturesFileWatcherStamp = now + kMinimumInterval;
                	}
                }

				/*
                 * IMPORTANT: The key must be reset after processed
                 */
                key.reset();

			} catch (InterruptedException e) {
			}
		}
	}
}
