/*
 * Keeps commands keyed by upper-cased name and runs a line by splitting it on the delimiter
 * characters, looking up the first token case-insensitively and passing the remaining tokens as
 * arguments. It also adapts the registered commands into a list for the text help printer.
 */
package com.dorratra.util.interactivecommand;

import com.dorratra.util.texthelp.IHelpProviderListSupplier;
import com.dorratra.util.texthelp.ISingleCommandHelpProvider;
import com.dorratra.util.texthelp.TextualHelpProvider;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class InteractiveCommandParser {

    private final Hashtable fCommandMap;
    private final String fDelim;

    InteractiveCommandParser(String delim) {
        fCommandMap = new Hashtable();
        fDelim = delim;
    }

    public synchronized void registerCommand(IInteractiveCommand c) {
        // Upper-casing here and at lookup makes names case-insensitive; a later command whose name
        // differs only in case replaces the earlier one.
        String casedString = c.IInteractiveCommand_getName().toUpperCase();
        fCommandMap.put(casedString, c);
    }

    public synchronized String executeCommandString(String s)
    throws InteractiveCommandException
    {
        // StringTokenizer treats each character of fDelim as a separator and skips runs of them,
        // so "get  a b" with delimiter " " yields get, a, b, and a blank line yields no tokens.
        Enumeration commandEnum = new StringTokenizer(s, fDelim);

        // grab the command part
        if (!commandEnum.hasMoreElements()) throw new InteractiveCommandException("unexpected empty command");
        String commandString = (String) commandEnum.nextElement();
        String casedString = commandString.toUpperCase();
        IInteractiveCommand command =
            (IInteractiveCommand) fCommandMap.get(casedString);
        if (command == null) throw new InteractiveCommandException("ignoring unexpected command: " + commandString);

        Vector strings = new Vector();
        while (commandEnum.hasMoreElements()) {
            String nextString = (String) commandEnum.nextElement();
            strings.addElement(nextString);
        }
        String[] commands = new String[strings.size()];
        strings.copyInto(commands);
        // For "put x" the command receives {"x"}; a bare command gets an empty array, never null.
        return command.IInteractiveCommand_executeCommand(commands);
    }

    private class CommandHelpListSupplier implements IHelpProviderListSupplier {
        public ISingleCommandHelpProvider[] ICommandListSupplier_getHelpProviders() {
            // Commands come out in hashtable order, which is unspecified.
            Enumeration commands = fCommandMap.elements();
            Vector bag = new Vector();
            while (commands.hasMoreElements()) bag.addElement(commands.nextElement());
            ISingleCommandHelpProvider[] result = new ISingleCommandHelpProvider[bag.size()];
            bag.copyInto(result);
            return result;
        }
    }

    public void printHelp(PrintWriter outputChannel) {
        TextualHelpProvider helpProvider = new TextualHelpProvider(new CommandHelpListSupplier());
        helpProvider.printHelp(outputChannel);
        outputChannel.flush();
    }
}
