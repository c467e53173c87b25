package com.dorratra.util.texthelp;

/**
 * An <code>ISingleCommandHelpProvider</code> is used together with a
 * {@link TextualHelpProvider}.  This interface supplies the 
 * information needed to print the help entry of a single command: the names
 * the command can be invoked by, an optional argument prompt and the help text.
 */
public interface ISingleCommandHelpProvider
{
	/** The names that invoke this command */
	String[] ISingleCommandHelpProvider_getCommands();
	/** 
	 * If the command should take another argument
	 * to its operation, print some helpful text to describe the parameter.
	 * A null value should be returned from this method if no prompt is necessary.
	 */
	String ISingleCommandHelpProvider_getArgumentPrompt();
	/**
	 * Returns a descriptive text about what the command does.  This information
	 * will be printed after the command list specified from {@link #ISingleCommandHelpProvider_getCommands()}.
	 * This text may be null, but this is discouraged.
	 */
	String ISingleCommandHelpProvider_getHelpText();
	/** 
	 * True if the help entry for this command should be suppressed. 
	 */
	boolean ISingleCommandHelpProvider_shouldSuppress();
}
