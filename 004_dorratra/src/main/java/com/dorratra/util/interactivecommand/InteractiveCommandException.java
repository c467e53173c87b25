/*
 * Checked failure from parsing or running a command; the engine reports its message as an error.
 */
package com.dorratra.util.interactivecommand;

public class InteractiveCommandException extends Exception {
	private static final long serialVersionUID = -2739347058677077098L;

	public InteractiveCommandException() {
    }

    public InteractiveCommandException(String msg) {
        super(msg);
    }
}
