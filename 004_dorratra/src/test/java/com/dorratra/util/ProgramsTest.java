/*
 * Runs the command-line programs through their main methods, capturing standard output and feeding
 * standard input where a program reads it. It covers the URL grouper on a file and on stdin, its
 * help and missing-file messages, the MD5 encoder's output line, history stacks written to a file
 * and read back, and the version banner built from bundle text.
 */
package com.dorratra.util;

import static org.junit.Assert.*;

import com.dorratra.introscope.agent.platform.solaris.SolarisPlatformMonitorVersionPrinter;
import com.dorratra.util.feedback.SystemOutFeedbackChannel;
import com.dorratra.util.history.HistoryHelper;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.urlgrouper.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The programs of part 004, run through their mains as a user runs them. */
public class ProgramsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three access-log lines, two requests under /shop and one under /docs, so the grouper should
     * find exactly those two groups.
     */
    private static final String LOG =
        "1.2.3.4 - - [d] \"GET /shop/cart/add?id=1 HTTP/1.1\" 200 12\n"
        + "1.2.3.4 - - [d] \"GET /shop/cart/view HTTP/1.1\" 200 5\n"
        + "1.2.3.5 - - [d] \"GET /docs/guide/intro.html HTTP/1.1\" 200 7\n";

    private interface Run { void run() throws Exception; }

    /**
     * Swaps System.out, and System.in when a stream is given, runs the code, and restores both in
     * finally so a throwing program leaves no redirected streams for later tests; returns all
     * printed text.
     */
    private static String capture(InputStream in, Run run) throws Exception {
        PrintStream oldOut = System.out;
        InputStream oldIn = System.in;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        if (in != null) System.setIn(in);
        try {
            run.run();
        } finally {
            System.setOut(oldOut);
            System.setIn(oldIn);
        }
        return out.toString();
    }

    private static void assertGroups(String out) {
        assertTrue(out, out.contains("introscope.agent.urlgroup.keys="));
        // Takes the text after the first "keys=" up to the end of that line; sorting the
        // comma-separated names makes the check independent of the order the grouper prints them
        // in.
        String keys = out.substring(out.indexOf("keys=") + 5).split("\\R")[0];
        assertEquals("docs,shop", String.join(",", new java.util.TreeSet<String>(Arrays.asList(keys.split(",")))));
        assertTrue(out, out.contains("introscope.agent.urlgroup.group.shop.pathprefix=/shop"));
        assertTrue(out, out.contains("introscope.agent.urlgroup.group.docs.format=docs"));
    }

    @Test
    public void urlGrouperReadsFileAndStdin() throws Exception {
        final File log = tmp.newFile("access.log");
        Files.write(log.toPath(), LOG.getBytes());
        assertGroups(capture(null, () -> Main.main(new String[] { log.getPath() })));
        // With no file argument the program reads standard input and names it in its output.
        String fromStdin = capture(new ByteArrayInputStream(LOG.getBytes()), () -> Main.main(new String[0]));
        assertGroups(fromStdin);
        assertTrue(fromStdin.contains("from <stdin>"));
    }

    @Test
    public void urlGrouperHelpAndMissingFile() throws Exception {
        assertTrue(capture(null, () -> Main.main(new String[] { "-help" })).startsWith("Usage:"));
        assertEquals("Can't read file: no-such.log", capture(null, () -> Main.main(new String[] { "no-such.log" })).trim());
    }

    @Test
    public void md5EncoderPadsEveryByte() throws Exception {
        // The output is the argument, a colon and a hex digest; the expected digest holds byte
        // pairs that start with 0, so it only matches if every byte prints as two digits.
        assertEquals("guest:084e0343a0486ff05530df6c705c8bb4",
            capture(null, () -> MD5Encoder.main(new String[] { "guest" })).trim());
    }

    @Test
    public void historyHelperKeepsStacksAcrossFiles() throws Exception {
        ExtendedFile file = new ExtendedFile(new File(tmp.getRoot(), "history.test").getPath());
        SystemOutFeedbackChannel feedback = new SystemOutFeedbackChannel("history");
        HistoryHelper helper = new HistoryHelper(file, feedback);
        helper.push("host", "www");
        helper.push("port", "8808");
        helper.push("host", "rubin");
        helper.flushToFile();
        helper.close();
        HistoryHelper again = new HistoryHelper(file, feedback);
        assertEquals(Arrays.asList("rubin", "www"), Arrays.asList(again.pop("host")));
        // A key that was never pushed yields an empty array, not null.
        assertEquals(0, again.pop("user").length);
        again.close();
    }

    @Test
    public void solarisBannerShowsBundleText() throws Exception {
        String out = capture(null, () -> SolarisPlatformMonitorVersionPrinter.main(new String[0]));
        assertTrue(out, out.contains("[Platform Monitor] Solaris Platform Monitor Release 1.0.0 (Build "));
        assertTrue(out, out.contains("Copyright"));
        // Key-like names such as these must not appear; the banner is expected to carry the
        // resolved bundle text.
        assertFalse(out, out.contains("Agent_Platform_Monitor") || out.contains("_String"));
    }
}
