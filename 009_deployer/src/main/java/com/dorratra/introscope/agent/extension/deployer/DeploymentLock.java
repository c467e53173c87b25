/*
 * Guards deployment with an OS file lock on a lock file in the deploy directory. initialize or
 * initializeProfileLock opens a read-write channel on the ordinary or profile lock file, creating
 * it if missing. That must succeed before any acquire, try or close method, since they use the
 * channel directly. The blocking and trying methods all store their result in one fLock field, so
 * the latest call replaces the earlier reference. releaseLock frees the lock but keeps the channel
 * open; closeLock closes the channel.
 */
package com.dorratra.introscope.agent.extension.deployer;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.io.ExtendedFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class DeploymentLock
{
    private final DeploymentManager fManager;
    private final Module kModule;
    private final IModuleFeedbackChannel fFeedback;
    
    private FileChannel fLockChannel;
    private FileLock fLock;

    /**
     * Copies the module and feedback references from the manager once, so later reassignments on
     * the manager are not seen here.
     */
    DeploymentLock(DeploymentManager manager)
    {
        fManager = manager;
        kModule = fManager.getModule();
        fFeedback = fManager.getFeedback();
    }

    public boolean initialize()
    {
        ExtendedFile deployDir = fManager.getDeployDirectory();
        ExtendedFile lockFile = new ExtendedFile(deployDir + File.separator + DeploymentManager.kLockFileName);
        return initialize(lockFile);
    }
    
    public boolean initializeProfileLock()
    {
        ExtendedFile deployDir = fManager.getDeployDirectory();
        ExtendedFile lockFile = new ExtendedFile(deployDir + File.separator + DeploymentManager.kProfileLockFileName);
        return initialize(lockFile);
    }

    /**
     * Errors are only reported; the result is simply whether fLockChannel is non-null afterwards.
     */
    public boolean initialize(ExtendedFile lockFile)
    {
        try
        {
            fLockChannel = new RandomAccessFile(lockFile.getFile(), "rw").getChannel();
            if (fLockChannel == null)
            {
                fFeedback.error(kModule, "Cannot create the lock file in " + lockFile.getAbsolutePath() + ". Please enable write permissions to this folder for extension deployer to work.");
            }
        } catch (FileNotFoundException e)
        {
            fFeedback.error(kModule, "Cannot create the lock file in " + lockFile.getAbsolutePath() + " : " + e.getMessage());
            if (fFeedback.isDebugEnabled(kModule))
            {
                fFeedback.debug(kModule, "Cannot create the lock file", e);
            }
        } catch (Exception e)
        {
            fFeedback.error(kModule, "Cannot create the lock file in " + lockFile.getAbsolutePath() + " : " + e.getMessage());
            if (fFeedback.isDebugEnabled(kModule))
            {
                fFeedback.debug(kModule, "Cannot create the lock file", e);
            }
        }
        
        if (fLockChannel != null)
        {
            return true;
        }
        return false;
    }
    
    public void acquireExclusiveLock()
    {
        try
        {
            // Blocks until no other process holds any lock on the file.
            fLock = fLockChannel.lock(); 
        } catch (IOException e)
        {
            fFeedback.error(kModule, "Cannot acquire the deployment exclusive lock: " + e.getMessage());
            if (fFeedback.isDebugEnabled(kModule))
            {
                fFeedback.debug(kModule, "Cannot acquire the deployment exclusive lock.", e);
            }
        }
    }
    
    public void acquireSharedLock()
    {
        try
        {
            // Shared lock over the full file range. It blocks while another process holds an
            // exclusive lock, but lets other shared holders in.
            fLock = fLockChannel.lock(0, Long.MAX_VALUE, true); 
        } catch (IOException e)
        {
            fFeedback.error(kModule, "Cannot acquire the deployment shared lock: " + e.getMessage());
            if (fFeedback.isDebugEnabled(kModule))
            {
                fFeedback.debug(kModule, "Cannot acquire the deployment shared lock.", e);
            }
        }
    }
    
    public FileLock trySharedLock()
    {
        try
        {
            // Returns at once: fLock becomes null when another process holds a conflicting lock,
            // so callers test the returned value.
            fLock = fLockChannel.tryLock(0, Long.MAX_VALUE, true); 
        } catch (IOException e)
        {
            fFeedback.error(kModule, "Cannot try the deployment shared lock: " + e.getMessage());
            if (fFeedback.isDebugEnabled(kModule))
            {
                fFeedback.debug(kModule, "Cannot try the deployment shared lock.", e);
            }
        }
        return fLock;
    }
    
    public FileLock tryExclusiveLock()
    {
        try
        {
            fLock = fLockChannel.tryLock(0, Long.MAX_VALUE, false); 
        } catch (IOException e)
        {
            fFeedback.error(kModule, "Cannot try the deployment exclusive lock: " + e.getMessage());
            if (fFeedback.isDebugEnabled(kModule))
            {
                fFeedback.debug(kModule, "Cannot try the deployment exclusive lock.", e);
            }
        }
        return fLock;
    }
    
    /**
     * Only reports whether a lock object is stored. releaseLock does not clear fLock, so use
     * isLockValid to learn whether it is still held.
     */
    public boolean hasLock()
    {
        if (fLock != null)
        {
            return true;
        }
        return false;
    }
    
    public boolean isLockValid()
    {
        // Needs a non-null fLock, so check hasLock first.
        return fLock.isValid();
    }
    
    public void releaseLock()
    {
        if (fLock != null)
        {
            try
            {
                // The channel stays open, so the same instance can lock again without
                // reinitializing.
                fLock.release();
            } catch (IOException e)
            {
                fFeedback.error(kModule, "Cannot release the deployment lock: " + e.getMessage());
                if (fFeedback.isDebugEnabled(kModule))
                {
                    fFeedback.debug(kModule, "Cannot release the deployment lock.", e);
                }
            }
        }
    }
    
    public void closeLock()
    {
        try
        {
            // Closing the channel also releases any lock still held on it.
            fLockChannel.close(); 
        } catch (IOException e)
        {
            fFeedback.error(kModule, "Cannot release the deployment lock: " + e.getMessage());
            if (fFeedback.isDebugEnabled(kModule))
            {
                fFeedback.debug(kModule, "Cannot release the deployment lock.", e);
            }
        }
    }
}
