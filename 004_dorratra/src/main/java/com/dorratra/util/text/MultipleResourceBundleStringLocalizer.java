/*
 * Localizer that searches an ordered list of ResourceBundles for the default locale and caches
 * each result. Bundles that cannot be loaded are reported through the feedback channel and
 * skipped. A lookup returns the first bundle hit, and on a miss it returns the key itself.
 * Formatting applies MessageFormat to the looked-up pattern.
 */
package com.dorratra.util.text;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MultipleResourceBundleStringLocalizer extends AStringLocalizer {
	
	private final List fLocalizedStringsBundleList;
	private final Map fCache;
	private final IModuleFeedbackChannel fFeedback;
	private final boolean fLogMissingKeys;
	public MultipleResourceBundleStringLocalizer(IModuleFeedbackChannel moduleFeedback, ClassLoader classLoaderToUse, String[] fullyQualifiedNames){
		this(moduleFeedback, classLoaderToUse, fullyQualifiedNames, true);
	}
	public MultipleResourceBundleStringLocalizer(IModuleFeedbackChannel moduleFeedback, ClassLoader classLoaderToUse, String[] fullyQualifiedNames, boolean logMissingKeys){
		super();
		fFeedback = moduleFeedback;
		fLogMissingKeys = logMissingKeys;
		// Bundles are loaded before the cache exists; nothing looks anything up during
		// construction.
		fLocalizedStringsBundleList = new ArrayList(fullyQualifiedNames.length);
		makeResourceBundles(classLoaderToUse, fullyQualifiedNames);
		fCache = Collections.synchronizedMap(new HashMap());
	}
	
	public IModuleFeedbackChannel getModuleFeedback() {	return fFeedback; }
	public boolean shouldLogMissingKeys() {	return fLogMissingKeys; }
	
	
	/**
	 * Appended bundles are searched after earlier ones. Keys already cached, including cached
	 * misses, keep their old value even if the new bundle defines them.
	 */
	public void addResourceBundle(String fullyQualifiedName, ClassLoader classLoaderToUse) {
		ResourceBundle newBundle = null;
		try {
			if (classLoaderToUse != null) {
				newBundle = ResourceBundle.getBundle(fullyQualifiedName, Locale.getDefault(), classLoaderToUse);
			}
			else {
				newBundle = ResourceBundle.getBundle(fullyQualifiedName, Locale.getDefault());
			}
		} catch (MissingResourceException mre) {
			
			fFeedback.error("Can't find localization resource: \"" + fullyQualifiedName + "\". Using defaults...");
		}
		if (newBundle != null) fLocalizedStringsBundleList.add(newBundle);
	}
	private void makeResourceBundles(ClassLoader classLoaderToUse, String[] fullyQualifiedNames){
		for (int x=0; x < fullyQualifiedNames.length; x++) {
			addResourceBundle(fullyQualifiedNames[x], classLoaderToUse);
		}
	}
	
	/**
	 * Returns the first bundle that defines key, so earlier bundles override later ones; each
	 * lookup is cached under its key.
	 */
	protected String getLocalizedString(String key) {
		String userString = (String) fCache.get(key);
		if (userString == null) {
			Iterator i = fLocalizedStringsBundleList.iterator();
			while (i.hasNext()) {
				ResourceBundle bundle = (ResourceBundle) i.next();
				try {
					userString = bundle.getString(key);
					fCache.put(key, userString);
					return userString;
				}
				catch (MissingResourceException mre) {}
			}
			if (shouldLogMissingKeys()){
				getModuleFeedback().error("Can't find localized string: \"" + key + "\".");
				if (getModuleFeedback().isDebugEnabled()) Thread.dumpStack();
			}

			// A miss caches the key itself, so the error is reported only on the first lookup, and
			// AStringLocalizer's identity check sees the same key object on a miss.
			fCache.put(key, key);
			return key;
		}
		return userString;
	}
	
	
	/**
	 * If MessageFormat rejects the pattern or arguments, the exception goes to verbose feedback
	 * and the raw key is returned instead of the pattern; a missing key with no placeholders
	 * formats to the key itself.
	 */
	public String getFormattedLocalizedString(String key, String[] arguments) {
		String userString = null;
		String userMessage = getLocalizedString(key);
		try {
			userString = MessageFormat.format(userMessage, arguments);
		}
		catch (IllegalArgumentException iae) {
			getModuleFeedback().verbose(iae);
		}
		
		if (userString == null) userString = key;
		
		return userString;
	}

	
}
