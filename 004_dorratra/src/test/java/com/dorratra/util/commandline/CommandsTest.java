/*
 * Tests command-line parsing with two option parsers, their wrapped help, the prompt's behaviour
 * when input ends, and the interactive command engine reading commands from a piped stream. The
 * parsers write into the test's fields, so each parse is checked through fPort and fVerbose.
 */
package com.dorratra.util.commandline;

import static org.junit.Assert.*;

import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.interactivecommand.AInteractiveCommand;
import com.dorratra.util.interactivecommand.InteractiveCommandEngine;

import java.io.ByteArrayInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/** Command-line parsing with its help text, and the interactive command engine. */
public class CommandsTest {
    private String fPort;
    private boolean fVerbose;

    /**
     * A fresh pair on each call: -port (alias -p) takes the following argument as its value, and
     * -verbose is a flag.
     */
    private ICommandLineParser[] parsers() {
        return new ICommandLineParser[] {
            new ACommandLineParser(new String[] { "-port", "-p" }) {
                public void ICommandLineParser_parseCommand(CommandLine line, String command) throws ParsingException {
                    // Takes the next argument as the port; if none is left the parse fails with
                    // this message, as the missing-value case checks.
                    fPort = line.consumeNextCommand("-port needs a number");
                }

                public String ISingleCommandHelpProvider_getHelpText() {
                    // At this length the help must wrap the text over lines of at most 80
                    // characters.
                    return "the port the server listens on; it must be free and must not be blocked by a firewall";
                }
            },
            new ACommandLineParser("-verbose") {
                public void ICommandLineParser_parseCommand(CommandLine line, String command) {
                    fVerbose = true;
                }

                public String ISingleCommandHelpProvider_getHelpText() {
                    return "log more";
                }
            } };
    }

    @Test
    public void parsesOptionsAndRejectsBadOnes() throws Exception {
        // "-P" matches the -p alias although the case differs, so option matching ignores case.
        CommandLine line = new CommandLine(new String[] { "-P", "8080", "-verbose" });
        line.setParsers(parsers());
        line.parse();
        assertEquals("8080", fPort);
        assertTrue(fVerbose);

        CommandLine missing = new CommandLine(new String[] { "-port" });
        missing.setParsers(parsers());
        try {
            missing.parse();
            fail();
        } catch (ParsingException e) {
            assertEquals("-port needs a number", e.getMessage());
        }
        CommandLine unknown = new CommandLine(new String[] { "-x" });
        unknown.setParsers(parsers());
        try {
            unknown.parse();
            fail();
        } catch (ParsingException e) {
            // An argument no parser claims fails with that argument in the message.
            assertEquals("unexpected option: -x", e.getMessage());
        }
    }

    @Test
    public void helpWrapsLongTexts() {
        CommandLine line = new CommandLine(new String[0]);
        line.setParsers(parsers());
        StringWriter out = new StringWriter();
        line.iterateParserHelp(new PrintWriter(out));
        String help = out.toString();
        assertTrue(help, help.contains("-verbose"));
        // Every help line stays within 80 characters; the long text is compared with whitespace
        // collapsed because wrapping splits it across lines.
        for (String row : help.split("\\R"))
            assertTrue(row, row.length() <= 80);
        assertTrue(help, help.replaceAll("\\s+", " ").contains("it must be free and must not be blocked by a firewall"));
    }

    /**
     * The timeout stops the run if the prompt keeps looping once input is exhausted.
     */
    @Test(timeout = 5000)
    public void promptStopsAskingWhenInputEnds() {
        StringWriter out = new StringWriter();
        CommandLinePrompt prompt = new CommandLinePrompt(new ByteArrayInputStream("x\n".getBytes()), new PrintWriter(out), null);
        try {
            prompt.showPrompt("Continue?", new char[] { 'y', 'n' });
            fail();
        } catch (IllegalStateException expected) {
        }
        // "x" is not one of the choices, so the prompt is shown again; with no more input it
        // throws instead of asking a third time.
        assertEquals("Continue? Continue? ", out.toString());
    }

    @Test
    public void interactiveEngineRunsRegisteredCommands() throws Exception {
        RecordingFeedback feedback = new RecordingFeedback();
        Thread[] reader = new Thread[1];
        PipedOutputStream keyboard = new PipedOutputStream();
        // Commands arrive through a pipe that the test writes to as keyboard input.
        InteractiveCommandEngine engine = new InteractiveCommandEngine(new PipedInputStream(keyboard), feedback, " ");
        engine.registerCommand(new AInteractiveCommand("echo") {
            public String IInteractiveCommand_executeCommand(String[] args) {
                // Records the thread that runs the command, so the test can later wait for that
                // thread to end.
                reader[0] = Thread.currentThread();
                return "echoed " + String.join("+", args);
            }

            public String ISingleCommandHelpProvider_getHelpText() {
                return "repeats its arguments";
            }
        });
        engine.start();
        // An unknown command is logged as an error and skipped; "ECHO" still reaches the echo
        // command, so names match regardless of case, and the command's result is logged at info.
        keyboard.write("nosuch\nECHO a b\n".getBytes());
        keyboard.flush();
        long end = System.currentTimeMillis() + 5000;
        while (!feedback.all().contains("echoed") && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertTrue(feedback.all(), feedback.all().contains("ERROR ignoring unexpected command: nosuch"));
        assertTrue(feedback.all(), feedback.all().contains("INFO echoed a+b"));
        keyboard.close(); // end of input stops the reading thread
        reader[0].join(5000);
        assertFalse(reader[0].isAlive());
    }
}
