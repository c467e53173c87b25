/*
 * Writes a log4j properties text to a temporary file, points a named feedback channel at it, then
 * reads the produced log file back and searches it. A second test round-trips every severity level
 * through set and get. A third drives a configuration watcher by hand, rewriting its file between
 * checks and recording what its listener receives.
 */
package com.dorratra.util.feedback;

import static org.junit.Assert.*;

import com.dorratra.util.ConfigurationWatcher;
import com.dorratra.util.IConfigurationListener;
import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.resource.FileBasedResource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Feedback channels on the relocated log4j backend, configured and reconfigured from a watched file. */
public class FeedbackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a log4j configuration that sends only the given category, at the given threshold, to
     * a file appender named f; additivity false keeps those events out of any root appender. With
     * the pattern %p [%c] %m%n, an info call on FeedbackJob writes the line INFO [FeedbackJob]
     * info line.
     */
    private static String config(String category, String level, File log) {
        return "log4j.logger." + category + "=" + level + ", f\n"
            + "log4j.additivity." + category + "=false\n"
            + "log4j.appender.f=com.dorratra.org.apache.log4j.FileAppender\n"
            + "log4j.appender.f.File=" + log.getPath() + "\n"
            + "log4j.appender.f.layout=com.dorratra.org.apache.log4j.PatternLayout\n"
            + "log4j.appender.f.layout.ConversionPattern=%p [%c] %m%n\n";
    }

    @Test
    public void configurationFileRoutesLevelsToItsAppender() throws Exception {
        File cfg = tmp.newFile("logging.properties");
        File log = new File(tmp.getRoot(), "feedback.log");
        // At threshold DEBUG, VERBOSE ranks above it and must appear, while TRACE ranks below it
        // and must not.
        Files.write(cfg.toPath(), config("FeedbackJob", "DEBUG", log).getBytes());

        ApplicationFeedback feedback = new ApplicationFeedback("FeedbackJob", false);
        feedback.setConfiguration(cfg.getPath(), null);
        feedback.verbose("verbose line");
        feedback.trace("trace line");
        feedback.info("info line");
        feedback.error("failed", new IllegalStateException("cause"));
        // The file is read straight after logging, so the assertions expect every line to be in
        // the file already rather than held in a buffer.
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text, text.contains("VERBOSE [FeedbackJob] verbose line"));
        assertTrue(text, text.contains("INFO [FeedbackJob] info line"));
        // The pattern has no throwable field, yet the exception's class and message must appear,
        // so the appender is expected to add the exception text after the message.
        assertTrue(text, text.contains("java.lang.IllegalStateException: cause"));
        assertFalse(text, text.contains("trace line"));
        assertTrue(feedback.isVerboseEnabled());
        assertFalse(feedback.isTraceEnabled());
    }

    @Test
    public void levelsMapBothWaysIncludingVerbose() {
        ApplicationFeedback feedback = new ApplicationFeedback("LevelJob", false);
        SeverityLevel[] levels = { SeverityLevel.ERROR, SeverityLevel.WARN, SeverityLevel.INFO,
            SeverityLevel.VERBOSE, SeverityLevel.DEBUG, SeverityLevel.TRACE };
        // Each level must come back as the same constant, including VERBOSE, which the array's
        // order places between INFO and DEBUG.
        for (SeverityLevel level : levels) {
            feedback.setLevel(level);
            assertSame(level, feedback.getLevel());
        }
        feedback.setLevel(SeverityLevel.VERBOSE);
        assertTrue(feedback.isLogEnabled(SeverityLevel.INFO, new Module("LevelJob")));
        assertFalse(feedback.isDebugEnabled());
        assertNull(Log4JSeverityLevel.getSeverityLevelFromLog4J(null));
    }

    @Test
    public void watcherPassesChangesThroughTweakersToListeners() throws Exception {
        File cfg = tmp.newFile("watched.properties");
        Files.write(cfg.toPath(), "mode=normal\n".getBytes());
        ConfigurationWatcher watcher = new ConfigurationWatcher(null, new FileBasedResource(cfg.getPath()), new RecordingFeedback());
        final List<String> seen = new ArrayList<String>();
        watcher.addConfigurationTweaker(p -> p.setProperty("tweaked", "yes"));
        watcher.addConfigurationListener(new IConfigurationListener() {
            public void onChange(IndexedProperties p) {
                seen.add(p.getProperty("mode") + "/" + p.getProperty("tweaked"));
            }
        });
        // The first check delivers the file as written, without the tweaker's key. After the
        // rewrite, the check delivers the new mode with the tweak applied. Four calls yield three
        // entries, so one of the last two calls, made with content unchanged, notifies nothing.
        watcher.checkForChangeNow();
        Files.write(cfg.toPath(), "mode=low\n".getBytes());
        watcher.checkForChangeNow();
        watcher.checkForChangeNow();
        watcher.reloadConfig();
        assertEquals("[normal/null, low/yes, low/yes]", seen.toString());
    }
}
