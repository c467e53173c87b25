/*
 * Rewrites a properties file in place under an exclusive file lock held for the whole
 * read-modify-write. writeProperties swaps in new text for each changed key's first line, appends
 * keys not found, then overwrites and truncates the file; lock reads its retry count and interval
 * from two optional properties on each call, so changes to them apply to the next write.
 */
package com.dorratra.util.properties.lockable;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.hot.PositiveIntegerConfigurationProperty;
import com.dorratra.util.properties.hot.PositiveLongConfigurationProperty;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes property changes to a profile file under a file lock. A busy lock is tried again every
 * retry interval, up to the number of retries. The key=value lines of the changed keys are
 * rewritten and every other line is kept; a key the file lacks is appended.
 */
public class LockableFileManager {

    private final File fFile;
    private final IModuleFeedbackChannel fFeedback;
    /**
     * Both are optional: when they are unset, lock makes a single attempt and fails at once if the
     * file is busy.
     */
    private PositiveLongConfigurationProperty fLockRetryInterval;
    private PositiveIntegerConfigurationProperty fNumberLockRetries;

    public LockableFileManager(File file, IModuleFeedbackChannel feedback) {
        fFile = file;
        fFeedback = feedback;
    }

    public void setLockRetryIntervalProperty(PositiveLongConfigurationProperty lockRetryInterval) {
        fLockRetryInterval = lockRetryInterval;
    }

    public void setNumberLockRetriesProperty(PositiveIntegerConfigurationProperty numberLockRetries) {
        fNumberLockRetries = numberLockRetries;
    }

    /** Writes the changed properties (name to new text) to the file. */
    public void writeProperties(Map changedProperties) throws IOException {
        // Mode rw creates a missing file.
        try (RandomAccessFile file = new RandomAccessFile(fFile, "rw")) {
            FileLock lock = lock(file.getChannel());
            try {
                byte[] bytes = new byte[(int) file.length()];
                file.readFully(bytes);
                // profiles are properties files: ISO 8859-1
                String[] lines = new String(bytes, StandardCharsets.ISO_8859_1).split("\r?\n", -1);
                // A copy leaves the caller's map unchanged; removing each key once it is rewritten
                // means only its first line changes, and later duplicates keep their text.
                Map pending = new HashMap(changedProperties);
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    String key = keyOf(line);
                    if (key != null && pending.containsKey(key)) {
                        line = key + "=" + pending.remove(key);
                    }
                    // Drops only a final empty element, so a file ending in a newline does not
                    // gain a blank line on each write.
                    if (i < lines.length - 1 || line.length() > 0) {
                        text.append(line).append('\n');
                    }
                }
                for (Iterator i = pending.entrySet().iterator(); i.hasNext();) {
                    Map.Entry entry = (Map.Entry) i.next();
                    text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
                }
                // Truncating to the write position removes the old tail when the new text is
                // shorter.
                file.seek(0);
                file.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
                file.setLength(file.getFilePointer());
            } finally {
                lock.release();
            }
        }
        fFeedback.debug("Profile " + fFile + " updated: " + changedProperties.keySet());
    }

    private FileLock lock(FileChannel channel) throws IOException {
        int retries = fNumberLockRetries == null ? 0 : ((Integer) fNumberLockRetries.getValue()).intValue();
        long interval = fLockRetryInterval == null ? 0 : ((Long) fLockRetryInterval.getValue()).longValue();
        // Makes retries + 1 attempts: with 3 retries and a 500 ms interval, that is up to 4 tries
        // and 1.5 seconds of sleep before the IOException.
        for (int attempt = 0;; attempt++) {
            FileLock lock;
            try {
                lock = channel.tryLock();
            } catch (OverlappingFileLockException e) {
                lock = null; // held by another thread of this process
            }
            if (lock != null) {
                return lock;
            }
            if (attempt >= retries) {
                throw new IOException("Profile " + fFile + " stayed locked after " + retries + " retries");
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // Turning the interrupt into an IOException subclass lets callers treat it as a
                // failed write.
                throw new InterruptedIOException("Interrupted waiting for the lock on " + fFile);
            }
        }
    }

    /** The key of a key=value (or key:value) line, or null for blank and comment lines. */
    private static String keyOf(String line) {
        String trimmed = line.trim();
        if (trimmed.length() == 0 || trimmed.startsWith("#") || trimmed.startsWith("!")) {
            return null;
        }
        int end = 0;
        // The key runs to the first '=', ':', space or tab, so "  log.level : INFO" gives
        // "log.level".
        while (end < trimmed.length() && "=: \t".indexOf(trimmed.charAt(end)) < 0) {
            end++;
        }
        return trimmed.substring(0, end);
    }
}
