/*
 * Base for named commands: it stores the name, bases equality and hashing on it, and supplies
 * default help answers, so subclasses supply only execution and help text.
 */
package com.dorratra.util.interactivecommand;

public abstract class AInteractiveCommand implements IInteractiveCommand {

    private final String fName;
    
    protected AInteractiveCommand(String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    /**
     * Two commands are equal when their names match exactly, case included, consistent with
     * hashCode.
     */
    public boolean equals(Object o) {
        return ((AInteractiveCommand)o).fName.equals(fName);
    }

    public int hashCode() {
        return fName.hashCode();
    }

    public String IInteractiveCommand_getName() { return getName(); }
    public String[] ISingleCommandHelpProvider_getCommands() {
        return new String[] { IInteractiveCommand_getName() };
    }
    public String ISingleCommandHelpProvider_getArgumentPrompt() { return ""; }
    public boolean ISingleCommandHelpProvider_shouldSuppress() { return false; }
    public abstract String ISingleCommandHelpProvider_getHelpText();
}
