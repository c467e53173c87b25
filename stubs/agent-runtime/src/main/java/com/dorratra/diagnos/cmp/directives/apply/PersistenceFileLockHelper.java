// Stand-in for the agent runtime's bytecode compiler: the file lock that guards the hotdeploy
// directives file (AutoPersist.pbd) against concurrent writers, a real FileLock on a lock file in the
// hotdeploy folder named by the AutoProbe transformer's directives list.
package com.dorratra.diagnos.cmp.directives.apply;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.autoprobe.AutoProbeTransformer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class PersistenceFileLockHelper {

    public static volatile boolean initializeSuccessful = false;

    private static FileChannel sChannel;
    private static FileLock sLock;

    public static synchronized void initialize(IAgent agent) {
        String[] directives = AutoProbeTransformer.getDirectivesFileList();
        if (directives == null) {
            return;
        }
        for (String entry : directives) {
            if (entry.endsWith("hotdeploy") && new File(entry).isDirectory()) {
                try {
                    sChannel = new RandomAccessFile(new File(entry, "AutoPersist.lck"), "rw").getChannel();
                    initializeSuccessful = true;
                } catch (IOException e) {
                    agent.IAgent_getModuleFeedback().warn("Cannot open the directives lock file in " + entry, e);
                }
                return;
            }
        }
    }

    public static synchronized boolean hasLock() {
        return sLock != null;
    }

    public static synchronized boolean isLockValid() {
        return sLock != null && sLock.isValid();
    }

    /** The lock, or null when another holder has it. */
    public static synchronized FileLock tryExclusiveLock() {
        try {
            sLock = sChannel.tryLock();
        } catch (IOException e) {
            sLock = null;
        } catch (OverlappingFileLockException e) {
            return null;
        }
        return sLock;
    }

    public static synchronized void releaseLock() throws IOException {
        if (sLock != null) {
            FileLock lock = sLock;
            sLock = null;
            lock.release();
        }
    }
}
