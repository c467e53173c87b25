package com.dorratra.ui.swing.filechooser;

import com.dorratra.util.text.IStringLocalizer;

/**
 * A file filter that displays only png and image files.
 * This a derived class of ImageFileFilter that adds png support.
 */
 
public class PNGAndImageFileFilter extends ImageFileFilter {
	public static final String kPngExtension = "png";

	public PNGAndImageFileFilter(IStringLocalizer localizer) {
		super(localizer);
	}

	/**
	 * Check to see if an extension is valid.
	 * @param extension the file's extension
	 * @return true if the extension is valid, false otherwise
	 */
	protected boolean isExtensionValid(String extension) {
		// Keeps every extension of the base filter and adds png.
		if (super.isExtensionValid(extension) ||
			extension.equalsIgnoreCase(kPngExtension)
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
		// Uses the base class localizer, so a null localizer is already refused at construction.
		return getLocalizer().IStringLocalizer_getLocalizedString(
			"PNGAndImageFileFilterDescription");
	}
}
