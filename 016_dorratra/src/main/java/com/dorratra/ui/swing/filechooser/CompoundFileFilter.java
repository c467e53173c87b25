package com.dorratra.ui.swing.filechooser;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A convenient class for building compound file filters.
 * You can choose whether a file must be accepted by all
 * component file filters or by any component file filter to be accepted.
 */

public class CompoundFileFilter extends FileFilter {

	/**
	 * Distinct values, checked in the constructor; any other type is rejected there.
	 */
	public static final int kIntersection = 0x0001;
	public static final int kUnion = 0x0002;

    private Vector fFilters;
    private int fFilterType;
    private String fDescription;

	/**
	 * Create a compound file filter, whose default filtering consists
	 * of the union of its components' filters.
	 *
	 * @param localizedDescription the user-friendly description
	 * of this compound filter.
	 */
	public CompoundFileFilter(String localizedDescription) {
		this(localizedDescription, kUnion);
	}

	/**
	 * Create a compound file filter.
	 *
	 * @param localizedDescription the user-friendly description
	 * of this compound filter.
	 * @param filterType the compounding method (see class constants).
	 */
    public CompoundFileFilter(String localizedDescription, int filterType) {
        super();

		if (filterType != kIntersection && filterType != kUnion) {
			throw new IllegalArgumentException("Invalid compound filter type");
		}

		fDescription = localizedDescription;
		fFilterType = filterType;
		fFilters = new Vector();
    }

	/**
	 * Add a component filter to this compound filter.
	 *
	 * @param f The component file filter to add.
	 */
	public void addFileFilter(FileFilter f) {
		// Filters are not checked for null or duplicates; a null filter fails in accept.
		fFilters.addElement(f);
	}

	/** {@inheritDoc}
	 * Return true if this file should be shown in the directory pane,
	 * false if it shouldn't. 
	 *
	 * @param f The file to be tested for acceptance.
	 */
	public boolean accept(File f) {
		// Filters are asked in the order added, and the loop stops at the first one that decides
		// the result.
		for (Enumeration e = fFilters.elements(); e.hasMoreElements(); ) {
			FileFilter filter = (FileFilter)e.nextElement();

			switch (fFilterType) {
			case kIntersection:
				if (!filter.accept(f)) {
					return false;
				}
				break;
			case kUnion:
				if (filter.accept(f)) {
					return true;
				}
				break;
			}
		}

		// No component filter decided: an intersection accepts, a union rejects
		if (fFilterType == kIntersection) {
			return true;
		}

		return false;
	}

	/** {@inheritDoc}
	 * Return the user-friendly description of this filter.
	 * 
	 * @return user-friendly description for this file filter
	 */
    public String getDescription() {
		return fDescription;
	}
}
