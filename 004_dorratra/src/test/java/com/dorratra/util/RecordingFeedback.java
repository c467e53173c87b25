/*
 * Feedback channel for tests that records each logged message as "LEVEL text" in a list; the level
 * is set to TRACE so no severity is filtered out.
 */
package com.dorratra.util;

import com.dorratra.util.feedback.ADefaultModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.feedback.SeverityLevel;

import java.util.ArrayList;
import java.util.List;

/** Test channel: keeps every message, at any level, as "LEVEL text". */
public class RecordingFeedback extends ADefaultModuleFeedbackChannel {
    public final List<String> lines = new ArrayList<String>();

    public RecordingFeedback() {
        super("Test");
        setLevel(SeverityLevel.TRACE);
    }

    /**
     * Logging can come from background threads, so adds and reads lock the list; when there is no
     * message line the throwable's string form is recorded instead.
     */
    protected void doLog(SeverityLevel severity, Module module, String line, Throwable t, boolean forceImmediate) {
        synchronized (lines) {
            lines.add(severity + " " + (line != null ? line : String.valueOf(t)));
        }
    }

    public String all() {
        synchronized (lines) {
            return String.join("\n", lines);
        }
    }
}
