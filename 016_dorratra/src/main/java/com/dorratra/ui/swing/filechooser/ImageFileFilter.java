package com.dorratra.ui.swing.filechooser;

import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that displays only image files.
 * This is a base class that accepts several image extensions;
 * derived classes may accept more.
 */
 
public class ImageFileFilter extends FileFilter {
	/** Localizer used to localize text. */
	private IStringLocalizer fLocalizer;

	public static final String kGifExtension = "gif";
	public static final String kJpegExtension = "jpeg";
	public static final String kJpgExtension = "jpg";

	/**
	 * Construct this file filter.
	 *
	 * @param localizer IStringLocalizer implementation that
	 *	localizes this filter's text.
	 */
	public ImageFileFilter(IStringLocalizer localizer) {
		super();

		// A null localizer is refused because getDescription and subclasses call it.
		Assertion.wilyAssert(localizer != null);

		fLocalizer = localizer;
	}

	/**
	 * Determine if a file should be accepted by this filter.
	 * Gif, jpeg, jpg and directories are accepted.
	 * 
	 * @param f file whose acceptance is in question.
	 * @return true if this file is an image file or a directory,
	 *	false otherwise.
	 */
	public boolean accept(File f) {
		// accept directories always
		if (f.isDirectory()) {
			return true;
		}

		String extension = ExtendedFile.getExtension(f);
		if (extension != null) {
			// Acceptance is delegated so subclasses widen the accepted set by overriding
			// isExtensionValid alone.
			if (isExtensionValid(extension)) {
				return true;
			}
		}

		// Fell through conditionals above; don't accept file.
		return false;
	}

	/**
	 * Check to see if an extension is valid.
	 * Derived classes should override this after calling super!
	 * @param extension the file's extension
	 * @return true if the extension is valid, false otherwise
	 */
	protected boolean isExtensionValid(String extension) {
		// Only called with a non-null extension; comparison ignores case, so "PHOTO.JPG" matches.
		if (extension.equalsIgnoreCase(kGifExtension) ||
			extension.equalsIgnoreCase(kJpegExtension) ||
			extension.equalsIgnoreCase(kJpgExtension)
		) {
			return true;
		}

		return false;
	}

	/**
	 * Return the user-friendly description for this filter.
	 *
	 * {@inheritDoc}
	 * @return user-friendly description for this file filter
	 */
	public String getDescription() {
		return fLocalizer.IStringLocalizer_getLocalizedString("ImageFileFilterDescription");
	}

	/**
	 * Get the localizer for this filter.
	 * Derived classes use this to get a localizer.
	 *
	 * @return localizer for this filter
	 */
	public IStringLocalizer getLocalizer() {
		return fLocalizer;
	}
}
