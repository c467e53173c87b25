/*
 * Contract for one command line option: the spellings it answers to, a match test, and parsing
 * that may consume following arguments through CommandLine.
 */
package com.dorratra.util.commandline;

import com.dorratra.util.texthelp.ISingleCommandHelpProvider;

public interface ICommandLineParser extends ISingleCommandHelpProvider
{
    public String[] ICommandLineParser_getCommandStrings();

    public boolean ICommandLineParser_matchesCommandString(String commandString);

    public void ICommandLineParser_parseCommand(CommandLine commandLine, String commandString)
    throws ParsingException;
}
