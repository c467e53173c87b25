/*
 * Writes bootstrap log lines to a file under <home>/logs, rotating it once it reaches 1 MB, and
 * falls back to a console logger when the files can't be set up. getLogger lazily builds one
 * shared instance, and every logging method goes through checkMaxAndWrite. That method may first
 * rotate the primary file into the secondary name, then appends the line. Both rotation and each
 * write take an exclusive lock on a .lock file in the same directory through FileLocker, so
 * processes sharing one logs directory take turns. Each message opens, writes and closes the file,
 * so no file handle outlives a rotation.
 */
package com.dorratra.introscope.agent.launch.core;

import com.dorratra.introscope.agent.launch.util.BootstrapAgentConstants;
import com.dorratra.introscope.agent.launch.util.BootstrapAgentUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.channels.FileLock;
import java.util.logging.Level;

//The logs are written in <bootstrap agent home>/logs/
public class BootstrapAgentLogger implements Logger
{

    private String primaryFileName;
    private String secondaryFileName;
    /**
     * Always holds the primary file name; rotation renames the file on disk, and the next append
     * under this name creates a fresh primary.
     */
    private String currentFileNameToWrite;
    /**
     * Static though set by the constructor; every lock this class takes goes through it.
     */
    private static FileLocker fileLocker;
    private static Logger logger = null;
    private static final Logger CONSOLE_LOGGER = new ConsoleLogger();
    
    private static final long kMaxLogFileSizeInMB = 1;

    /**
     * Creates both log files and the shared lock file under <home>/logs; any failure is reported
     * to the console and thrown, so that getLogger uses the console logger.
     */
    private BootstrapAgentLogger(String bootstrapAgentHome) throws FileNotFoundException
    {
        if (bootstrapAgentHome == null)
        {
            throw new NullPointerException("bootstrapAgentHome is NULL");
        }
        // For a home of /opt/agent the files become /opt/agent/logs/BootstrapAgent.log and
        // /opt/agent/logs/BootstrapAgent.1.log, and the lock file is /opt/agent/logs/.lock.
        String logsDir = bootstrapAgentHome + File.separator + "logs"; 
        try
        {
            primaryFileName =  logsDir + File.separator + BootstrapAgentConstants.BOOTSTRAP_AGENT_LOG_FILE_NAME;
            createNewFile(primaryFileName);
            currentFileNameToWrite = primaryFileName;
            
            secondaryFileName = logsDir + File.separator + BootstrapAgentConstants.BOOTSTRAP_AGENT__SECONDARY_LOG_FILE_NAME;
            createNewFile(secondaryFileName);
            
            fileLocker = new FileLocker( logsDir +File.separator + ".lock"); 
        }
        catch (Exception e)
        {
            // in case of failure getLogger falls back to the console logger
            CONSOLE_LOGGER.severe("Failed to obtain outputStream for the " + BootstrapAgentConstants.BOOTSTRAP_AGENT_LOG_FILE_NAME);
            throw new FileNotFoundException(logsDir);
        }
    }

    /**
     * Builds the shared instance on first use from the install directory. Any throwable from that,
     * including the NullPointerException when no install directory is found, installs the console
     * logger, which then stays for the rest of the run.
     */
    public static Logger getLogger()
    {
        if (logger == null)
        {
            try
            {
                logger = new BootstrapAgentLogger(BootstrapAgentUtil.getBootstrapAgentInstallDir());
            } catch (ThreadDeath e)
            {
                e.printStackTrace(System.err);
                logger = CONSOLE_LOGGER;
            }
            catch (Throwable th)
            {
                th.printStackTrace(); // ignore all exceptions/throwables
                logger = CONSOLE_LOGGER; 
            }
        }
        return logger;
    }

    /**
     * The message is formatted before locking, so the lock covers only the file write. If the lock
     * can't be had within one try plus five retries, 100 ms apart, the message is dropped without
     * notice.
     */
    private void logUsingLock(String msg)
    {
        String msgToLog = BootstrapAgentUtil.prepareLoggingMsg(msg);
        FileLock lock = fileLocker.tryUntilAcquiredOrMaxRetries(100, 5);
        if (lock != null)
        {
            PrintWriter currentWriter = null;
            try
            {
                currentWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(currentFileNameToWrite, true), "UTF-8"));
                currentWriter.write(msgToLog);
                currentWriter.flush();
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
            }
            finally
            {
                if (currentWriter != null)
                {
                    currentWriter.close();
                }
                // Released in finally, after the writer is closed, so a failed write still gives
                // the lock back.
                fileLocker.releaseLock(lock);
            }
        }
    }

    /**
     * With the lock held, deletes BootstrapAgent.1.log if present and renames the primary onto it,
     * so at most one older file is kept. A failed step is reported to the console, the primary
     * keeps its content, and the next write tries rotation again.
     */
    private void doOnMaxReach()
    {
        FileLock lock = null;
        try
        {
            lock = fileLocker.tryUntilAcquiredOrMaxRetries(100, 5);
            if (lock == null)
            {
                CONSOLE_LOGGER.severe("Unable to rename log file because of unsuccessful file lock attempt.");
                return;
            }
            // delete secondary
            File sFile = new File(secondaryFileName);
            if (sFile.exists() && sFile.delete() == false)
            {
                CONSOLE_LOGGER.severe("Failed to delete secondary file " + sFile);
                return;
            }
            boolean renamed;
            renamed = new File(primaryFileName).renameTo(sFile);
            if (renamed) return;
            CONSOLE_LOGGER.severe("Unable to rename log file");
            return;
        }
        finally
        {
            // releaseLock ignores null, which covers the early return when no lock was taken.
            fileLocker.releaseLock(lock);
        }
    }

    /**
     * Opening a new PrintWriter on filePath truncates the file to zero length; a path that can't
     * be opened is printed and otherwise ignored.
     */
    public static void clearContent(String filePath)
    {
        PrintWriter writer = null;
        try
        {
            writer = new PrintWriter(filePath);
            writer.print("");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace(System.err);
            return;
        }
        finally
        {
            if (writer != null)
            {
                writer.close();
            }
        }
    }

    @Override
    public void info(String msg)
    {
        // Only info shields its caller from every throwable; the other levels call
        // checkMaxAndWrite unguarded.
        try
        {
            checkMaxAndWrite(msg);
        } catch (ThreadDeath th)
        {
            th.printStackTrace();
        }
        catch (Throwable th)
        {
            th.printStackTrace();
        }
    }

    @Override
    public void fine(String msg)
    {
        checkMaxAndWrite(msg);
    }

    @Override
    public void finer(String msg)
    {
        checkMaxAndWrite(msg);
    }

    @Override
    public void severe(String msg)
    {
        checkMaxAndWrite(msg);
    };

    @Override
    public void warning(String msg)
    {
        checkMaxAndWrite(msg);

    }

    /**
     * Level and throwable are ignored; only msg is written.
     */
    @Override
    public void log(Level level, String msg, Throwable t)
    {
        checkMaxAndWrite(msg);
    }

    @Override
    public void log(Level level, String msg, ThreadDeath td)
    {
        checkMaxAndWrite(msg);

    }

    public void tearDown()
    {
    }

    // checks if max size is reached and writes the message
    private boolean checkMaxAndWrite(String msg)
    {
        // The size is read before any lock is taken, from the file as it stands.
        File logFile = new File(currentFileNameToWrite);
        long usedSpace = logFile.length();
        // Long division runs before the widening to double, so sizes count in whole megabytes:
        // 1,048,575 bytes gives 0 and no rotation, while 1,048,576 gives 1 and rotates.
        double sizeInMB = usedSpace / (1024 * 1024);
        if (sizeInMB >= kMaxLogFileSizeInMB)
        {
            doOnMaxReach();
        }
        logUsingLock(msg);
        return true;
    }

    private File createNewFile(String path) throws IOException
    {
        File file = new File(path);
        if (file.exists())
        {
            file.createNewFile();
        }
        return file;
    }

}
