/*
 * Keeps named stacks of recently used strings, loads them from a UTF-8 file when constructed and
 * writes them back on flushToFile. Each file line is a title, a dot and a value, and consecutive
 * lines with the same title form one stack, listed newest first. push moves a value to the top of
 * its stack, and pop returns up to five newest values without removing them.
 */
package com.dorratra.util.history;

import com.dorratra.util.feedback.ApplicationFeedback;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.io.ExtendedCharacterEncoding;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.wilyassert.Assertion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * A helper class for maintaining command histories.
 */
public class HistoryHelper {
    
    /**
     * Caps only how many values pop returns; the stacks themselves are unbounded, kept small only
     * by push dropping duplicates.
     */
    private static final int kHistoryStackDepth = 5;

    /**
     * Raw Stack of String values tagged with the title that prefixes each of its lines in the
     * file; the top holds the most recently pushed value.
     */
    private class HistoryStack extends Stack {
		private static final long serialVersionUID = 3513708565380015498L;
		private String fTitle;
        public HistoryStack(String title) { fTitle = title; }
        public String getTitle() { return fTitle; }
    }
    
    
    private final Vector fStacks; // stacks of HistoryStack objects
    private final ExtendedFile fHistoryFile;
    private final InputStreamReader fReader;
    private final OutputStreamWriter fWriter;
    private final IModuleFeedbackChannel fFeedbackChannel;
    
    public HistoryHelper(ExtendedFile historyFile, IModuleFeedbackChannel feedbackChannel) throws IOException {
        Assertion.wilyAssert(historyFile != null, "history file cannot be null");
        Assertion.wilyAssert(feedbackChannel != null, "feedback channel cannot be null");
        fStacks = new Vector();
        fFeedbackChannel = feedbackChannel;

        // set up reader
        fHistoryFile = historyFile;
        boolean fileIsNew = false;
        if (!fHistoryFile.exists()) {
            fileIsNew = true;
            // A new file has nothing to read, so fillStacks is skipped for it.
            fHistoryFile.createFile();
        }
        fReader = ExtendedCharacterEncoding.getUTF8InputStreamReader(new FileInputStream(fHistoryFile.getFile()));

        // fill up the stacks if we can
        OutputStreamWriter writer = null;
        try {
            if (!(fileIsNew)) fillStacks();
            // Opened only after fillStacks, because a FileOutputStream truncates the file and
            // would wipe the saved history before it was read.
            writer = ExtendedCharacterEncoding.getUTF8OutputStreamWriter(new FileOutputStream(fHistoryFile.getFile()));
        } finally {
            // If reading fails or the writer cannot be opened, the reader is closed here before
            // the exception leaves the constructor.
            if (writer == null) fReader.close();
        }
        fWriter = writer;
    }

    // reads lines from the history file and expects them in the following
    // format:
    //
    //   <title>.<value>
    //
    // This method should only be called once, and should only be called
    // from the constructor.
    private void fillStacks() throws IOException {
        String stackTitle = "";
        int i = -1;
        BufferedReader reader = new BufferedReader(fReader);
        String line = reader.readLine();
        try {
            while (line != null) {
                int index = line.indexOf(".");
                // Reading stops at the first line without a dot, keeping whatever stacks were
                // filled so far.
                if (index == -1) return;
                String newTitle = line.substring(0, index);
                // The value is everything after the first dot, so "host.a.b" gives title host and
                // value a.b, and "host." gives an empty value.
                String value = line.substring(Math.min(index + 1, line.length()), line.length());
                if (!newTitle.equals(stackTitle)) {
                    stackTitle = newTitle;
                    fStacks.add(new HistoryStack(newTitle));
                    ++i;
                }
                ((HistoryStack) fStacks.elementAt(i)).insertElementAt(value, 0);
                line = reader.readLine();
            }
        } finally {
            reader.close();
        }
    }
    
    private synchronized void emptyStacks() throws IOException {
        BufferedWriter writer = new BufferedWriter(fWriter);
        try {
            for (Iterator i = fStacks.iterator(); i.hasNext(); ) {
                HistoryStack stack = (HistoryStack) i.next();
                // Pops from a clone so writing leaves the in-memory stack intact; values come out
                // newest first.
                stack = (HistoryStack) stack.clone();
                String stackTitle = stack.getTitle();
                while (!stack.empty()) {
                    String value = (String) stack.pop();
                    String pair = stackTitle + "." + value;
                    writer.write(pair, 0, pair.length());
                    writer.newLine();
                }
            }
            writer.flush();
        } finally {
            writer.close();
        }
    }
    
    private HistoryStack getHistoryStackByName(String stackTitle) {
        HistoryStack result = null;
        for (Iterator i = fStacks.iterator(); i.hasNext(); ) {
            HistoryStack stack = (HistoryStack) i.next();
            String title = stack.getTitle();
            // Titles match exactly and case-sensitively; the first matching stack is returned, or
            // null when none matches.
            if (title.equals(stackTitle)) {
                result = stack;
                break;
            }
        }
        return result;
    }
    
    public synchronized void clear(String stackTitle) {
        Assertion.wilyAssert(stackTitle != null, "stack title must not be null");
        HistoryStack stack = getHistoryStackByName(stackTitle);
        // An unknown title is ignored; a known one stays registered but empty, so it writes no
        // lines.
        if (stack != null) stack.clear();
    }
    
    public synchronized String[] pop(String stackTitle) {
        Assertion.wilyAssert(stackTitle != null, "stack title must not be null");
        HistoryStack stack = getHistoryStackByName(stackTitle);
        // An unknown title yields an empty array, not null.
        if (stack == null) return new String[0];
        // Pops from a clone so the history is read, not consumed; a stack of seven values yields
        // its five newest, top first.
        HistoryStack newStack = (HistoryStack) stack.clone();
        Vector result = new Vector();
        int i = 0;
        while (i < kHistoryStackDepth && !newStack.empty()) {
            result.add(newStack.pop());
            ++i;
        }
        String[] ret = new String[result.size()];
        result.copyInto(ret);
        return ret;
    }
    
    public synchronized void push(String stackTitle, String value) {
        HistoryStack stack = getHistoryStackByName(stackTitle);
        // An unknown title gets a new stack appended after the existing ones.
        if (stack == null) {
            stack = new HistoryStack(stackTitle);
            fStacks.add(stack);
        }
        
        // This code pushes a value to the top of the given stack.
        if (stack.contains(value)) {
            // if the stack contains this value, remove the old copy so that
            // the stack doesn't grow to unwieldy size
            int i = stack.indexOf(value);
            // With [www, loopback], pushing www removes it from index 0, and the push then gives
            // [loopback, www], so www becomes the newest.
            stack.removeElementAt(i);
        }
        stack.push(value);
    }
    
    public void flushToFile() throws IOException {
        // Writes every stack through emptyStacks, which closes the writer when done.
        emptyStacks();
    }
    
    public void close() throws IOException {
        try {
            fWriter.close();
        } finally {
            fReader.close();
        }
    }

    /**
     * Round trip: on a fresh file it pushes five host and two port values, writes them, reloads
     * them in a second helper and prints 5 hosts from rubin to www, 2 ports from 55 to 8808 and no
     * user values.
     */
    public static void main(String[] args) {
        System.out.println("Invoking HistoryHelper stub driver");
        ExtendedFile file = new ExtendedFile("d:\\tmp\\history.test");
        IModuleFeedbackChannel channel = new ApplicationFeedback("dbm", false);
        HistoryHelper manager = null;
        try {
            manager = new HistoryHelper(file, channel);
            manager.push("host", "www");
            manager.push("host", "loopback");
            manager.push("port", "8808");
            manager.push("host", "token");
            manager.push("port", "55");
            manager.push("host", "tweak");
            manager.push("host", "rubin");
            manager.flushToFile();
            manager = null;
            HistoryHelper manager2 = new HistoryHelper(file, channel);
            String[] hosts = manager2.pop("host");
            String[] user = manager2.pop("user");
            String[] port = manager2.pop("port");
            System.out.println("hosts length: " + hosts.length);
            System.out.println("port length: " + port.length);
            System.out.println("user length: " + user.length);
            for (int i = 0; i < hosts.length; ++i) {
                System.out.println(hosts[i]);
            }
            for (int j = 0; j < user.length; ++j) {
                System.out.println(user[j]);
            }
            for (int k = 0; k < port.length; ++k) {
                System.out.println(port[k]);
            }
            System.out.flush();
            manager2.flushToFile();
        } catch (IOException ie) {
            System.out.println("couldn't initialize history helper" + ie.getMessage());
            System.exit(1);
        }
    }
}
