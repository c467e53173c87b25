/*
 * Runs a daemon thread that reads one line at a time from the input stream, passes it to the
 * parser and reports the command's result as info through the feedback channel. Parse or command
 * failures are reported as errors followed by the help listing, and the loop ends at end of input
 * or on a read error.
 */
package com.dorratra.util.interactivecommand;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class InteractiveCommandEngine {
    
    private final CommandThread fCommandThread;
    private final BufferedReader fReader;
    private final InteractiveCommandParser fParser;
    private final IModuleFeedbackChannel fFeedback;
    /**
     * Written and read only by the command thread; once true, the run loop stops before the next
     * read.
     */
    private boolean fEndOfInput;
    
    public InteractiveCommandEngine(InputStream in, IModuleFeedbackChannel feedback, String tokens) {
        fParser = new InteractiveCommandParser(tokens);
        fReader = new BufferedReader(new InputStreamReader(in));
        fFeedback = feedback;
        fCommandThread = new CommandThread();
    }
    
    private IModuleFeedbackChannel getModuleFeedback() { return fFeedback; }
    
    public void registerCommand(IInteractiveCommand command) {
        fParser.registerCommand(command);
    }
    
    public void printHelp(PrintWriter outputChannel) {
        fParser.printHelp(outputChannel);
    }
    
    public void start() {
        fCommandThread.start();
    }
    
    private void waitForOneCommandAndHandle(long commandNum) {
        try {
            String commandString = fReader.readLine();
            // if the command string is null, then we skip out now
            if (commandString != null) {
                fFeedback.info(fParser.executeCommandString(commandString));
            } else {
                // readLine returns null at end of stream, which ends the loop in run.
                fEndOfInput = true;
            }
        } catch (IOException ioe) {
            // A closed or broken stream fails every later read too.
            fEndOfInput = true;
            getModuleFeedback().error(ioe.getMessage());
        } catch (InteractiveCommandException ce) {
            getModuleFeedback().error(ce.getMessage());
            // After a bad or failed command, the full help listing goes to standard output so the
            // user sees the valid commands.
            printHelp(new PrintWriter(System.out, true));
        }
    }
    
    private class CommandThread extends Thread {
        public CommandThread() {
            super("interactive command parser");
            // A daemon thread does not keep the JVM running once the other threads have finished.
            setDaemon(true);
        }
        
        public void run() {
            long commandNum = 0;
            while (!fEndOfInput) {
                ++commandNum;
                waitForOneCommandAndHandle(commandNum);
            }
        }
    }
}
