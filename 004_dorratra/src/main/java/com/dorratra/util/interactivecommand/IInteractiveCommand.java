/*
 * Contract for a named command that runs on argument strings and supplies its own help entry.
 */
package com.dorratra.util.interactivecommand;

import com.dorratra.util.texthelp.ISingleCommandHelpProvider;

public interface IInteractiveCommand
extends ISingleCommandHelpProvider
{
    public String IInteractiveCommand_getName();
    public String IInteractiveCommand_executeCommand(String[] args)
    throws InteractiveCommandException;
}
