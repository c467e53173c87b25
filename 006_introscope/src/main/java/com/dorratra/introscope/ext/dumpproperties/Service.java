/*
 * Gives subclasses helpers that write a file's lines or a property map to the log channel, one
 * info line per entry. Output goes through a Feedback tagged with the file name or "Properties".
 * Subclasses must set log before calling either helper. Failures while reading or converting
 * entries are caught and logged as errors instead of being thrown.
 */
package com.dorratra.introscope.ext.dumpproperties;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Service {

    protected IModuleFeedbackChannel log;
    
    protected void dumpFile(File f) {
        // A null or nonexistent file is skipped without any log line.
        if (f == null || !f.exists()) {
            return;
        }
        
        Feedback out = new Feedback(log, f.getName());
        out.info("Dumping file " + f.getAbsolutePath());
        try (LineNumberReader r = new LineNumberReader(new FileReader(f))) {
            String line; 
            while ((line = r.readLine()) != null) {
                // Blank lines and lines whose first non-space character is # are left out of the
                // dump.
                if (line.trim().length() == 0 || line.trim().startsWith("#")) {
                    // ignore
                } else {
                    out.info(line);
                }
            }
        } catch (Exception e) {
            // An open or read failure ends the dump here, and any lines already logged remain.
            out.error("Error dumping file " + f.getAbsolutePath(), e);
        }
    }

    protected void dumpProperties(Map props) {
        Feedback out = new Feedback(log, "Properties");

        List keys = new ArrayList(props.keySet());
        // Keys print in natural order, but pairs that are not both Comparable, or whose compareTo
        // throws, count as equal.
        Collections.sort(keys, safeComparator);
        Iterator iter;
        try {
            for (iter = keys.iterator(); iter.hasNext(); ) {
                Object key = iter.next();
                out.info(getString(key) + "=" + getString(props.get(key)));
            }
        } catch (Exception e) {
            out.error("Unable to dump properties", e);
        }
    }

    protected String getString(Object s) {
        if (s == null) {
            return "null";
        }
        String result;
        try {
            result = s.toString();
        } catch (Exception e) {
            // For example, a value whose toString throws an IllegalStateException without a
            // message is logged as "{ error occured: java.lang.IllegalStateException }" and the
            // dump goes on.
            result = "{ error occured: " + e.toString() + " }";
        }
        return result;
    }

    private static final Comparator safeComparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof Comparable && o2 instanceof Comparable) {
                    int result = 0;
                    try {
                        Comparable c1 = (Comparable)o1;
                        Comparable c2 = (Comparable)o2;
                        result = c1.compareTo(c2);
                    } catch (Exception e) {
                        result = 0;
                    }
                    return result;
                }
                // o1 and o2 are the same if they are not both comparables
                return 0;
            }
        };
} // end Service
