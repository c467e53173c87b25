package com.dorratra.ui;

import java.awt.print.Printable;

/*
	An extended version of Printable that adds getPrintableName to make
	it easier to identify printable components in output dialogs and
	in other user interfaces.
*/

public interface ExtendedPrintable extends Printable {
	/**
	 * Name used to identify this printable in output dialogs and other user interfaces.
	 */
	String getPrintableName();
}
