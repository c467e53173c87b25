package com.dorratra.ui.swing.filechooser;

import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that displays only .html files.
 */
 
public class HTMLFileFilter extends FileFilter {
	/** Localizer used to localize text. */
	private IStringLocalizer fLocalizer;

	/** HTML extension. */
	public static final String kHTMLExtension = "html";
	/** HTM extension. */
	public static final String kHTMExtension = "htm";

	/**
	 * Construct this file filter.
	 *
	 * @param localizer IStringLocalizer implementation that
	 *	localizes this filter's text.
	 */
	public HTMLFileFilter(IStringLocalizer localizer) {
		super();

		// A null localizer is refused here because getDescription calls it on every use.
		Assertion.wilyAssert(localizer != null);
		fLocalizer = localizer;
	}

	/**
	 * Determine if a file should be accepted by this filter.
	 * HTML files are accepted, directories are accepted,
	 * everything else is not.
	 * 
	 * @param f file whose acceptance is in question.
	 * @return true if this file is an HTML file or a directory,
	 *	false otherwise.
	 */
	public boolean accept(File f) {
		// accept directories always
		if (f.isDirectory()) {
			return true;
		}

		// The extension comparison ignores case, so "PAGE.HTM" is accepted; a file with no
		// extension is rejected.
		String extension = ExtendedFile.getExtension(f);
		if (extension != null &&
			(extension.equalsIgnoreCase(kHTMLExtension) ||
			 extension.equalsIgnoreCase(kHTMExtension)))
		{
			return true;
		}

		// Fell through conditionals above; don't accept file.
		return false;
	}

	/**
	 * Return the user-friendly description for this filter.
	 *
	 * {@inheritDoc}
	 * @return user-friendly description for this file filter
	 */
	public String getDescription() {
		// The description is looked up on every call, so it follows the localizer's current
		// strings.
		return fLocalizer.IStringLocalizer_getLocalizedString("HTMLFileFilterDescription");
	}
}
