/*
 * Base for a command line option handler. It keeps a fixed set of option spellings and matches
 * them without regard to case. It also reuses those spellings as the command names shown in help,
 * leaving parsing and help text to subclasses.
 */
package com.dorratra.util.commandline;

public abstract class ACommandLineParser implements ICommandLineParser
{
    private final String[] fCommandStrings;
    
    public ACommandLineParser(String singleCommandString)
    {
        this(new String[]{singleCommandString});
    }

    public ACommandLineParser(String[] commandStrings)
    {
        fCommandStrings = commandStrings;
    }

    public String[] ICommandLineParser_getCommandStrings()
    {
        return fCommandStrings;
    }

    public boolean ICommandLineParser_matchesCommandString(String commandString)
    {
        for (int x = 0; x < fCommandStrings.length; x++)
        {
            // Matching ignores case, so "-V" selects a parser registered as "-v"; CommandLine uses
            // the first parser in its array that matches.
            if (commandString.equalsIgnoreCase(fCommandStrings[x]))
            {
                return true;
            }
        }
        return false;
    }

    public abstract void ICommandLineParser_parseCommand(CommandLine commandLine, String commandString)
    throws ParsingException;

    public boolean ISingleCommandHelpProvider_shouldSuppress()
    {
        return false;
    }

    public abstract String ISingleCommandHelpProvider_getHelpText();

    public String ISingleCommandHelpProvider_getArgumentPrompt()
    {
        return null;
    }

    public String[] ISingleCommandHelpProvider_getCommands()
    {
        return ICommandLineParser_getCommandStrings();
    }
}
