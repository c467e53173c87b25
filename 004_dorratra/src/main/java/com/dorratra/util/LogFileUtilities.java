package com.dorratra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Utility class for working with log files.
 */
public final class LogFileUtilities {
    /**
     * The character to substitute for illegal characters in file names.
     */
    public static final char kIllegalCharReplacement = '_';
    
    /**
     * Suffix used for all log files
     */
    public static final String kLogExtension = "log";
    
    /**
     * Well known Log4j property key for log file name:  log4j.appender.logfile.File
     * NOTE:  NOT ALL LOG4J LOGFILE NAME PROPERTIES USE THIS KEY, BE CAREFUL
     */
    public static final String kWellKnownLog4jLogFilePropKey = "log4j.appender.logfile.File";    
    
    /**
     * The format string for the timestamp used in appendUniqueTimestampToLogFileName().
     */
    private static final String kTimestampFormatString = "yyyyMMdd-HHmmss";
    
    /**
     * The timestamp format object used in appendUniqueTimestampToLogFileName().
     */
    private static final SimpleDateFormat kTimestampFormat = 
        new SimpleDateFormat(kTimestampFormatString);

    /**
     * The maximum size that a log file can be, and still have log files
     * be renamed for appending. 
     * <p>Currently 256K.
     */
    public static final int kMaxRenameAppendFileLengthInBytes = 256 * 1024;

    /**
     * The identifier used to preserve the right edge of a file
     * that has grown too large to cost-effectively insert on the left edge.
     */
    private static final String kAppendFileTooLongSuffix = "old";

    /**
     * There is no reason to allow users to actually instantiate this class.
     */    
    private LogFileUtilities() {}
    
    /**
     * Uniquifies a log file name by adding a timestamp (and perhaps a ranking
     * suffix, as well), followed by an appropriate extension.
     * <p><code>file_name.log</code>
     * becomes:  <code>file_name.[timestamp].log</code>
     * where the timestamp uses the format specfied by kTimestampFormatString
     * and currently looks like:  <code>20041024-110114</code>
     * @param fileName the file to be uniquified
     * @return String the uniquified file name
     * @see #kTimestampFormatString
     */
    public static String appendUniqueTimestampToLogFileName(
        String fileName) throws IOException {
        
        Calendar rightNow = Calendar.getInstance();
        String timestamp;
        // The shared format is not thread-safe, so concurrent callers synchronize on it.
        synchronized (kTimestampFormat) {
            timestamp = kTimestampFormat.format(rightNow.getTime());
        }
        
        // Gives names like "app.20041024-110114.log". The timestamp holds only digits and '-', so
        // it is added without character replacement.
        fileName = LogFileUtilities.appendIdentifierToLogFileName(fileName, timestamp, false);
        // Uniquifying also creates the empty file on disk, reserving the name.
        fileName = appendUniqueIdentifierToLogFile(fileName);
        return fileName;
    }
    
    /**
     * Reworks the name of a log file to avoid duplicate log file names.
     * If the name matches a currently existing log file, then we apply
     * an incremental suffix to the log file name until it has been uniquified.
     * If the file (or one of its incremental names) does not currently exist,
     * than the value is returned unchanged.
     * @param fileName identifies the log file in question
     * @return the original fileName, unless it corresponds to an existing log file,
     * in which case a unique incremental value is added to the end of the fileName.
     */
    public static String appendUniqueIdentifierToLogFile(String fileName)
        throws IOException {
        if (fileName == null) return null;
        
        File logFile = new File(fileName);
        int uniqueIndex = 1;
        // createNewFile creates the file only if absent, in one step, so two callers are never
        // handed the same name. The returned name therefore exists as an empty file. An
        // IOException, such as for a missing directory, propagates.
        while(true) {
            // See if the file has already been uniquified
            boolean created = logFile.createNewFile(); // may throw IOException
            if (created)
                return fileName;                               // unique file, return the file name
                
            // The incrementer further uniquifies the name if it has already been used.
            if (fileName.toLowerCase().endsWith("." + kLogExtension)) {
                // Suffixes accumulate because each pass works on the previous name: "app.log",
                // then "app_1.log", then "app_1_2.log". The extension test ignores case, but the
                // new name always ends in lowercase ".log".
                fileName = fileName.substring(0,fileName.lastIndexOf('.')) +
                    kIllegalCharReplacement + uniqueIndex++ + '.' + kLogExtension;
            } else {
                fileName = fileName + kIllegalCharReplacement + uniqueIndex++;
            }
            logFile = new File(fileName);
        }
    }


    /**
     * Give a logfile name, appends any identifier to the logfile name prior
     * to the log extension.  
     * <p>The identifier will be cleaned of any illegal characters
     * by replacing any illegal chars with an underscore.
     * The identifier may well uniquify the log file name as the
     * timestamp above, but no guarantees are made.
     * Use appendUniqueTimestampToLogFileName() to guarantee a unique name.
     * @param fileName is the log file to be identifierized
     * @param identifier is any text to be alphanumeric-ly embedded into the file name
     * @param replaceIllegalChars replaces illegal file chars with an underscore '_'
     * as determined by StringUtils.replaceNonAlphaNumericCharacters.
     * @return new file name, or fileName if none required.
     * @see appendUniqueTimestampToLogFileName
     * @see com.dorratra.util.StringUtils
     */
    private static String appendIdentifierToLogFileName(
        String fileName, String identifier, boolean replaceIllegalChars) {
        
        // Example: "x.LOG" with "id" gives "x.id.log"; "x.txt" gives "x.txt.id.log".
        if (fileName == null) return null;
        
        if (replaceIllegalChars)
            identifier = StringUtils.replaceNonAlphaNumericCharacters(identifier, kIllegalCharReplacement);
        if (fileName.toLowerCase().endsWith("." + kLogExtension)) {
            fileName = fileName.substring(0,fileName.lastIndexOf('.')) + '.' + identifier +
                '.' + kLogExtension;
        } else {
            fileName += '.' + identifier + '.' + kLogExtension;
        }
        return fileName;
    }
    
    /**
     * Calls appendIdentifierToLogFileName() after replacing any illegal
     * characters in the identifier with the kIllegalCharReplacement property.
     * @see #appendIdentifierToLogFileName(String, String, boolean)
     */
    public static String appendIdentifierToLogFileName(String fileName, String identifier) {
        return LogFileUtilities.appendIdentifierToLogFileName(fileName, identifier, true );
    }

    /**
     * This moves the contents of one log file into another log file.
     * @param oldFilename the name of the file to be moved
     * @param newFilename the file to move it to.
     * @param appendMode should the moved file be appended to the target file, or overwrite it.
     * @param maxFileLengthInBytes is the max size to allow for the new file.
     * @return success of the new file renaming.
     */
    public static boolean renameLogFile(
        String oldFilename, String newFilename, boolean appendMode, int maxFileLengthInBytes) {

        File oldFile = new File(oldFilename);
        File newFile = new File(newFilename);
        FileOutputStream fos = null;
        FileInputStream fis = null;

        // A missing source reports failure without touching the target.
        if (!oldFile.exists() ){
            return false;
        }

        try {
            boolean success = false;
            if (newFile.exists()) {
                // Appending copies the source only when its length is at most
                // maxFileLengthInBytes. A larger source replaces the target, which is kept under a
                // name like "new.old.log", or "new.old_1.log" if that is taken.
                if (appendMode) {

                    // If the resulting file would be too large ...
                    if (oldFile.length() > maxFileLengthInBytes) {
                        // Append an appropriate suffix to the new file name to uniquify it.
                        String renamedNewFilename = LogFileUtilities.appendIdentifierToLogFileName(newFilename, kAppendFileTooLongSuffix);
                        renamedNewFilename = appendUniqueIdentifierToLogFile(renamedNewFilename);
                        
                        File renamedNewFile = new File(renamedNewFilename);
                        
                        // Delete the uniquified placeholder file.
                        renamedNewFile.delete(); // could care less about success on this, since we should be guaranteed a unique file
                        
                        // Move the existing new file aside, then rename the old file to the new file
                        newFile.renameTo(renamedNewFile);  // return value ignored, since we should always have at least one successfully renamed log file
                        // File.renameTo commonly fails when the destination exists, which is why
                        // the placeholder is deleted and the target moved aside first.
                        success = oldFile.renameTo(newFile); // Still want this success value.
                    } else {
                        
                        // Open up the new file for appending
                        fos = new FileOutputStream(newFilename, true);
                        fis = new FileInputStream(oldFile);
                        // Only reached when the length is at most maxFileLengthInBytes, an int, so
                        // the cast cannot overflow.
                        byte[] bytes = new byte[(int)oldFile.length()];
                        fis.read(bytes);        
                        fos.write(bytes);
                        fis.close();
                        fos.close(); // Flushes and writes the contents to disk.
                        // The source is deleted only after both streams are closed.
                        oldFile.delete();
                        success = true;
                    }
                } else {
                    // Overwrite mode removes the target first so the rename has no existing
                    // destination.
                    newFile.delete();
                    success = oldFile.renameTo(newFile);
                }
            } else {
                success = oldFile.renameTo(newFile);
            }
            return success;
        } catch (IOException ioe) {
            // Any I/O failure reports false rather than throwing.
            return false;
        } finally {
            // Closing again after the explicit closes has no effect. This only matters when an
            // exception skipped them.
            try {
                if (fis != null) fis.close();
            } catch (IOException ioe) {
                // Ignore errors, we're cleaning up
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException ioe) {
                // Ignore errors, we're cleaning up
            }
        }
    }
    
    /**
     * Given a file location, make sure that the desired directory (or directories) exist,
     * so that the logfile can later be created.
     * @param desiredPath whose parent directories are created if not yet present.
     */
    public static void ensureLogFilePath(String desiredPath) {
        // A null path or one with no parent, such as a bare file name, creates nothing; failures
        // are swallowed.
        if (desiredPath != null) {
            try {
                File file = new File(desiredPath);
                file = file.getParentFile();
                if (file != null) {
                    if (!file.exists())
                        file.mkdirs();
                }
            } catch (Exception e) {
                // Do nothing, don't die here.
            }
        } // end if desired path was non-null.
    }
}
