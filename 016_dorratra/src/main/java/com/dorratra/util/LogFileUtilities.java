package com.dorratra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Utilities related to log file generation.
 * 
 */
public final class  LogFileUtilities {

	/**
	 * Character used to replace illegal characters in appended identifiers used
	 * to generate unique file names.
	 */
	public final static char kIllegalCharReplacement = '_';

	/**
	 * File Extension for Log files.
	 */
	public final static String kLogExtension = "log";

	/**
	 * Suggested key value for Log4J props which specify where logs files are
	 * located. Products that have followed the recommendation to separate log4J
	 * property file construction from path detection, can publish a variable to
	 * the System properties object using this value as a key (not the string
	 * statement). If the log4J is configured appropriately with an appender
	 * entry for "logfile", defining this property will result in all logs
	 * writing to the correct location. The logging tools for renaming/backing up
	 * logs use this value to determine where logs are located.
	 */
	public final static String kWellKnownLog4jLogFilePropKey = "log4j.appender.logfile.File";

	/**
	 * Format string for timestamps used to uniquify log file names
	 */
	private final static String kTimestampFormatString = "yyyyMMdd-HHmmss";

	/**
	 * Format object used to process timestamps used to uniquify log file names
	 */
	private final static SimpleDateFormat kTimestampFormat = new SimpleDateFormat(
			kTimestampFormatString);

	/**
	 * Maximum file length for append files used by the methods in this tool in
	 * Bytes
	 */
	public final static int kMaxRenameAppendFileLengthInBytes = 256 * 1024;

	/**
	 * Suffix used to uniquify the name of a previous log file when the
	 * file to be appended exceeds the maximum append length.
	 */
	private final static String kAppendFileTooLongSuffix = "old";

	private LogFileUtilities() {
		// no instances of this utility
	}

	/**
	 * Rename a log file to include a timestamp.
	 * 
	 * @param fileName
	 *            the file to rename
	 * 
	 * @return the renamed file
	 * 
	 * @throws IOException
	 *             if an I/O error occurs
	 * 
	 * @see {@link #kTimestampFormat}
	 */
	public static String appendUniqueTimestampToLogFileName(String fileName)
			throws IOException {
		Calendar rightNow = Calendar.getInstance();
		// kTimestampFormat is a single shared SimpleDateFormat, which is not thread-safe, so
		// concurrent calls synchronize on it.
		String timestamp;
		synchronized (kTimestampFormat) {
			timestamp = kTimestampFormat.format(rightNow.getTime());
		}
		// Illegal characters are not replaced here because the timestamp pattern gives only digits
		// and '-'.
		fileName = appendIdentifierToLogFileName(fileName, timestamp, false);
		fileName = appendUniqueIdentifierToLogFile(fileName);
		return fileName;
	}

	/**
	 * Generates a new file by appending _n (n = 1, 2, ...) to the name
	 * before the ".log" suffix (or to the end of the name if there is no
	 * such suffix), returning the first name that is not in use, and
	 * creating the file
	 * 
	 * @param fileName
	 *            the file which should have an identifier appended
	 * @return a unique version of the filename.
	 * @throws IOException
	 *             on failed file creation
	 */
	public static String appendUniqueIdentifierToLogFile(String fileName)
			throws IOException {
		if (fileName == null) {
			return null;
		}
		File logFile = new File(fileName);
		int i = 1;
		while (true) {
			// createNewFile checks and creates in one step, so the returned name is reserved by a
			// real empty file. Callers that need the name free must delete that file.
			boolean success = logFile.createNewFile();
			if (success) {
				return fileName;
			} else {
				if (fileName.toLowerCase().endsWith("." + kLogExtension)) {
					// Each retry works on the name from the previous attempt, so suffixes build
					// up: "a.log" becomes "a_1.log" and then "a_1_2.log".
					fileName = fileName.substring(0, fileName.lastIndexOf('.'))
							+ kIllegalCharReplacement + i + "."
							+ kLogExtension;
				} else {
					fileName = fileName + kIllegalCharReplacement + i;
				}
				logFile = new File(fileName);
			}
			i++;
		}
	}

	/**
	 * Appends an identifier to a file name. If the name ends with ".log",
	 * that suffix is removed before modification. For example, a name like
	 * "X:\foo.bar.log" would generate a renamed file name "X:\foo.bar.NEW_NAME.log"
	 * while a file name "X:\foo" would generate a renamed file name "X:\foo.NEW_NAME.log".
	 * 
	 * @param fileName
	 *            the file which should have an identifier appended.
	 * @param identifier
	 *            the identifier which should be inserted between the trimmed
	 *            name and the ".log" suffix.
	 * @param replaceIllegal
	 *          a flag which indicates whether or not to replace non-alphanumeric
	 *          characters in the identifier with kIllegalCharReplacement.
	 * 
	 * @return the renamed file name.
	 */
	private static String appendIdentifierToLogFileName(String fileName,
			String identifier, boolean replaceIllegal) {
		if (fileName == null)
			return null;
		if (replaceIllegal) {
			identifier = StringUtils.replaceNonAlphaNumericCharacters(
					identifier, kIllegalCharReplacement);

		}
		if (fileName.toLowerCase().endsWith("." + kLogExtension)) {
			fileName = fileName.substring(0, fileName.lastIndexOf('.')) + "."
					+ identifier + "." + kLogExtension;
		} else {
			fileName = fileName + "." + identifier + "." + kLogExtension;
		}
		return fileName;
	}

	/**
	 * Appends an identifier to a file name. If the name ends with ".log",
	 * that suffix is removed before modification. For example, a name like
	 * "X:\foo.bar.log" would generate a renamed file name "X:\foo.bar.NEW_NAME.log"
	 * while a file name "X:\foo" would generate a renamed file name "X:\foo.NEW_NAME.log".
	 * 
	 * @param fileName
	 *            the file which should have an identifier appended.
	 * @param identifier
	 *            the identifier which should be inserted between the trimmed
	 *            name and the ".log" suffix. All non-alphanumeric
	 *            characters are replaced by an underscore. 
	 * @return the renamed file name.
	 */
	public static String appendIdentifierToLogFileName(String fileName,
			String identifier) {
		return appendIdentifierToLogFileName(fileName, identifier, true);
	}

	/**
	 * Rename a log file, or perform an append-rename if the log file already existed from a previous run 
	 * 
	 * 
	 * @param oldFilename
	 *            the existing file. It is assumed that parent directory exists.
	 * @param newFilename
	 *            the name of the old file after renaming
	 * @param appendMode
	 *            specifies whether the old file's contents are appended to an
	 *            existing new file instead of replacing it.
	 * @param maxFileLengthInBytes 
	 *  		  the maximum allowed size before a rename of the previous file is done. So the 
	 *        newFilename file, on a second run with a oldFilename that is larger than maxFileLengthInBytes,
	 *        would be renamed with a required identifier so the new oldFilename file can take its location.
	 * @return
	 *            true if successful; false if not
	 */
	public static boolean renameLogFile(String oldFilename, String newFilename,
			boolean appendMode, int maxFileLengthInBytes) {
		File oldFile = new File(oldFilename);
		File newFile = new File(newFilename);
		FileOutputStream fos = null;
		FileInputStream fis = null;
		byte[] bytes;

		if (!oldFile.exists()) {
			return false;
		}

		try {
			boolean success = false;

			if (newFile.exists()) {
				if (appendMode) {
					// Compares the old file's size, not the existing new file's; above the limit,
					// the existing file is moved aside and not appended to.
					if (oldFile.length() > maxFileLengthInBytes) {
						// If the old run's log is "too big", we just rename
						// the existing file for our own reference, and don't
						// bother appending
						String renamedNewFilename = appendIdentifierToLogFileName(
								newFilename, kAppendFileTooLongSuffix);
						// Gives the moved-aside file a unique name such as "app.old.log", or
						// "app.old_1.log" if that name is taken.
						renamedNewFilename = appendUniqueIdentifierToLogFile(renamedNewFilename);
						File renamedNewFile = new File(renamedNewFilename);
						// generating the unique name created an empty file;
						// delete it so the existing file can be moved there
						renamedNewFile.delete();
						// The result of renameTo is ignored, so if the move fails the next rename
						// may fail too, and that result is what gets returned.
						newFile.renameTo(renamedNewFile);
						success = oldFile.renameTo(newFile);
					} else {
						fos = new FileOutputStream(newFilename, true);
						fis = new FileInputStream(oldFile);

						// Reads the whole old file in one buffer. This is bounded by
						// maxFileLengthInBytes, but a single read call may return fewer bytes than
						// requested.
						bytes = new byte[(int) oldFile.length()];
						fis.read(bytes);
						fos.write(bytes);

						fis.close();
						fos.close();
						// The old file is removed only after its contents have been written to the
						// new file.
						oldFile.delete();
						success = true;
					}
				} else {
					newFile.delete();
					// ignore unsuccessful deletes; the rename result
					// reports the outcome
					success = oldFile.renameTo(newFile);
				}
			} else /* the new filename doesn't exist */{
				// rename in any case. 
				success = oldFile.renameTo(newFile);
			}
			return success;
		} catch (IOException ioe) {
			return false;
		} finally {
			// The streams are closed again here so they are released when an IOException is thrown
			// partway through.
			try {
				if (fis != null)
					fis.close();
			} catch (IOException ioe) {
			}
			// ignore
			try {
				if (fos != null)
					fos.close();
			} catch (IOException ioe) {
			}
			// ignore
		}
	}

	/**
	 * Ensure that the log file path exists; if not, 
	 * create the path. This will ensure that
     * any logs created by log4j to this location
     * will be found.
	 */
	public static void ensureLogFilePath(String desiredPath) {
		try {
			if (desiredPath == null) {
				// bail if the path was not defined
				return;
			}
			// Only the parent directories are created; a path with no parent gives null and
			// nothing is created.
			File file = new File(desiredPath).getParentFile();
			if (file != null && !file.exists()) {
				file.mkdirs();
			}

		} catch (Exception e) {
			// ignore; the path is created on a best-effort basis
		}
	}

}
