package com.dorratra.ui.swing.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that displays only directories.
 * Useful for directory selection dialogs.
 */

public class DirectoryFileFilter extends FileFilter {
	/** Localized description of this filter. */
	private String fDescription;

	/**
	 * Construct this file filter.
	 *
	 * @param localizedDescription localized description of this filter.
	 */
    public DirectoryFileFilter(String localizedDescription) {
        super();

		fDescription = localizedDescription;
    }

	/**
	 * Determine if a file should be accepted by this filter.
	 * Only directories are accepted.
	 * 
	 * {@inheritDoc}
	 * @param f file whose acceptance is in question.
	 * @return true if this file is a directory, false otherwise.
	 */
	public boolean accept(File f) {
		// Ordinary files are rejected, so a chooser using this filter lists only folders.
		return f.isDirectory();
	}

	/**
	 * Return the user-friendly description for this filter.
	 *
	 * {@inheritDoc}
	 * @return user-friendly description for this file filter
	 */
    public String getDescription() {
		return fDescription;
	}
}
