/*
 * Walks an array of command line strings from left to right and hands each option to the first
 * registered parser that claims it. Parsers and this class share one cursor: a parser reads its
 * own arguments through consumeNextCommand, so whatever it consumes is skipped by the main loop.
 * setParsers must be called before parse, because the initial parser array is empty and any option
 * would then be rejected. The same parser array supplies the help text printed by
 * iterateParserHelp.
 */
package com.dorratra.util.commandline;

import com.dorratra.util.texthelp.IHelpProviderListSupplier;
import com.dorratra.util.texthelp.ISingleCommandHelpProvider;
import com.dorratra.util.texthelp.TextualHelpProvider;

import java.io.PrintWriter;

public class CommandLine
{
    private final String[] fOriginalCommandLine;
    private int fNextIndex;
    private String fCurrentString;
    private ICommandLineParser[] fParsers;

    public CommandLine(String[] commandLineStrings)
    {
        fOriginalCommandLine = commandLineStrings;
        fParsers = new ICommandLineParser[0];
    }

    public final void setParsers(ICommandLineParser[] parsers)
    {
        fParsers = parsers;
    }

    public final String getCurrentCommand()
    {
        return fCurrentString;
    }

    public final String consumeNextCommand(String errorMessage) throws ParsingException
    {
        // The current string is cleared first so that, when nothing is left to read,
        // getCurrentCommand returns null rather than the previous value.
        fCurrentString = null;
        try
        {
            // Past the end of the array the access throws and the index does not advance; the
            // caller's message then becomes a ParsingException, as happens when an option that
            // expects a value is last on the line.
            fCurrentString = fOriginalCommandLine[fNextIndex];
            fNextIndex++;
        }
        catch (Throwable t)
        {
            throwParsingException(errorMessage);
        }
        return fCurrentString;
    }

    public final String consumeNextCommand() throws ParsingException
    {
        return consumeNextCommand("Command line could not be parsed.");
    }

    private final boolean unparsedCommandsRemain()
    {
        return fNextIndex < fOriginalCommandLine.length;
    }

    public void throwParsingException(String message) throws ParsingException
    {
        throw new ParsingException(message);
    }

    public void parse() throws ParsingException
    {
        while (unparsedCommandsRemain())
        {
            parseNextCommand();
        }
    }

    private ICommandLineParser findMatchingParser(String command) throws ParsingException
    {
        for (int x = 0; x < fParsers.length; x++)
        {
            if (fParsers[x].ICommandLineParser_matchesCommandString(command))
            {
                return fParsers[x];
            }
        }
        // Reached when no parser claims the string, which ends parsing of the whole line.
        throw new ParsingException("unexpected option: " + command);
    }

    private void parseNextCommand() throws ParsingException
    {
        String currentCommand = consumeNextCommand();
        ICommandLineParser parser = findMatchingParser(currentCommand);
        parser.ICommandLineParser_parseCommand(this, currentCommand);
    }

    private class ParserHelpListSupplier implements IHelpProviderListSupplier
    {
        public ISingleCommandHelpProvider[] ICommandListSupplier_getHelpProviders()
        {
            ISingleCommandHelpProvider[] result =
                new ISingleCommandHelpProvider[CommandLine.this.fParsers.length];

            for (int i = 0; i < CommandLine.this.fParsers.length; i++)
            {
                result[i] = CommandLine.this.fParsers[i];
            }

            return result;
        }
    }

    public void iterateParserHelp(PrintWriter output)
    {
        TextualHelpProvider helpProvider = new TextualHelpProvider(new ParserHelpListSupplier());
        helpProvider.printHelp(output);
        output.flush();
    }
}
