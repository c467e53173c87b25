package com.dorratra.introscope.agent.extension.deployer;

import com.google.gson.JsonParseException;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.extension.ExtensionAdministrator;
import com.dorratra.introscope.agent.extension.OptionalExtensionsManager;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.introscope.agent.sustainability.SustainabilityService;
import com.dorratra.util.ConfigurationWatcher;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.resource.IResource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Deploys optional extensions from the deploy directory and tracks the state of their deployment.
 */
public class DeploymentManager implements IAgentService, OptionalExtensionsManager.ExtensionListener
{
  /** The deploy subdirectory name. */
  public final static String kDeployDirectoryName = "deploy";
  /** The backup subdirectory name. */
  public final static String kBackupDirectoryName = "backup";
  /** The metadata subdirectory name within a running extension. */
  public final static String kMetaDataDirectoryName = "metadata";

  /** The lock file name. */
  public final static String kLockFileName = ".lock";
  /** The lock file name for the profile. */
  public final static String kProfileLockFileName = ".lockProfile";
  /** The deployment descriptor file name. */
  public final static String kDeploymentFileName = ".deployment";
  /** The manifest file name. */
  public final static String kManifestFileName = "bundle.json";

  /** The name in the deployment descriptor. */
  public final static String kDescriptorNameKey = "Name";
  /** The installation date in the deployment descriptor. */
  public final static String kDescriptorInstallDateKey = "InstallDate";
  /** The source file in the deployment descriptor. */
  public final static String kDescriptorSourceKey = "Source";
  /** The checksum in the deployment descriptor. */
  public final static String kDescriptorChecksumKey = "Checksum";
  /** The directory in the deployment descriptor. */
  public final static String kDescriptorDirectoryKey = "Directory";
  /** The status in the deployment descriptor. */
  public final static String kDescriptorStatusKey = "Status";

  /** The maximum number of expected optional extensions. */
  public final static int kMaxExpectedExtensions = 100;

  /** The maximum number of seconds to wait for a lock. */
  public final static int kMaxLockWaitTime = 60;

  /** The interval that shall elapse between profile checks. */
  private final static long kProfileMinimumInterval = 500;

  /** The agent. */
  private IAgent fAgent;
  /** The module. */
  private final static com.dorratra.util.feedback.Module kModule = new com.dorratra.util.feedback.Module(
                                                                                                 "ExtensionDeployer");
  /** The feedback channel. */
  private IModuleFeedbackChannel fFeedback;
  /** The configuration watcher. */
  private ConfigurationWatcher fConfigurationWatcher;
  /** The administrator. */
  private ExtensionAdministrator fAdministrator;
  /** The extension manager. */
  private OptionalExtensionsManager fManager;
  /** The extension directory. */
  private static ExtendedFile fExtensionsDir;
  /** The deployment directory. */
  private static ExtendedFile fDeployDir;
  /** The backup directory. */
  private ExtendedFile fBackupDir;
  /** The optional extension profile resource. */
  private IResource fExtensionProfileResource;
  /** The deployment lock. */
  private DeploymentLock fLock;
  /** The profile lock. */
  private DeploymentLock fProfileLock;
  /** The deployment start time. */
  private long fDeploymentStartTime = 0L;
  /** The deployment finish time. */
  private long fDeploymentFinishTime = 0L;
  /** The number of deployments. */
  public static long fDeploymentCounter = 0L;
  /** The number of deployment failures. */
  public static long fDeploymentFailureCounter = 0L;
  /** Whether or not the current deployment has failed. */
  public static boolean fDeploymentFailed = false;

  /** The lock holder. */
  private static class LockHolder
  {
    public DeploymentLock lock;
  }

  /** The extension lock map. */
  private Map<String, LockHolder> fExtensionLockMap = new HashMap<String, LockHolder>(); ;

  /*
   * (non-Javadoc)
   * 
   * @see com.dorratra.introscope.agent.service.IAgentService#IAgentService_getServiceVersion()
   */
  public int IAgentService_getServiceVersion()
  {
    return 2;
  }

  public void IAgentService_startService(IAgent agent, Map params) throws Exception
  {
    fAdministrator = (ExtensionAdministrator)params.get("ExtensionAdministrator");
    fManager = fAdministrator.getOptionalExtensionManager();
    if (fManager == null)
    {
      return;
    }
    fAgent = agent;
    fFeedback = agent.IAgent_getModuleFeedback();
    fFeedback.info(kModule, "Extension Deployment Watcher Service starting");
    CompressionUtils.setFeedback(kModule, fFeedback);
    fExtensionsDir = new ExtendedFile(fAdministrator.getOptionalExtensionDirectory()
        .getCanonicalPath());
    fExtensionProfileResource = fAdministrator.getOptionalExtensionProfileResource();
    if (fExtensionProfileResource == null)
    {
      return;
    }
    fDeployDir = new ExtendedFile(fExtensionsDir + File.separator + kDeployDirectoryName);
    fBackupDir = new ExtendedFile(fExtensionsDir + File.separator + kBackupDirectoryName);
    fConfigurationWatcher = fAdministrator.getConfigurationWatcher();
    fLock = new DeploymentLock(this);
    if (!fLock.initialize())
    {
      return;
    }
    fProfileLock = new DeploymentLock(this);
    if (!fProfileLock.initializeProfileLock())
    {
      return;
    }
    fWriter = new ProfileWriter(this);
    fWatcher = loadDeploymentWatcher();
    fManager.addExtensionListener(this);
    checkFilesAndDeploy(true);
    if (fAdministrator.isOptionalExtensionsModeDynamic())
    {
      fWatcher.start(this);
    }
  }

  /** The deployment watcher. */
  IDeploymentWatcher fWatcher;

  /**
   * Load the deployment watcher, falling back to the jdk6 version.
   * 
   * @return the deployment watcher, or null if it cannot be created
   */
  private IDeploymentWatcher loadDeploymentWatcher()
  {
    Class theClass = null;
    try
    {
      theClass = Class.forName("com.dorratra.introscope.agent.extension.deployer.DeploymentWatcher",
                               true, getClass().getClassLoader());
    }
    catch (UnsupportedClassVersionError e)
    {
      fFeedback.info(kModule, "Cannot create default deployment watcher trying jdk6 version.");
    }
    catch (ClassNotFoundException e)
    {
      fFeedback.info(kModule, "Cannot create default deployment watcher trying jdk6 version.");
    }

    if (theClass == null)
    {
      try
      {
        theClass = Class.forName(
                                 "com.dorratra.introscope.agent.extension.deployer.DeploymentWatcherJdk16",
                                 true, getClass().getClassLoader());
      }
      catch (UnsupportedClassVersionError e)
      {
        fFeedback
            .error(kModule, "Cannot create deployment watcher DeploymentWatcherJdk6 : " + e.getMessage());
        if (fFeedback.isDebugEnabled(kModule))
        {
          fFeedback.debug(kModule, "Failed to find class: ", e);
        }
        return null;
      }
      catch (ClassNotFoundException e)
      {
        fFeedback
            .error(kModule, "Cannot create deployment watcher DeploymentWatcherJdk6 : " + e.getMessage());
        if (fFeedback.isDebugEnabled(kModule))
        {
          fFeedback.debug(kModule, "Failed to find class: ", e);
        }
        return null;
      }
    }
    java.lang.reflect.Constructor constructor = null;
    IDeploymentWatcher watcher = null;
    try
    {
      constructor = theClass.getConstructor();
      watcher = (IDeploymentWatcher)constructor.newInstance();
    }
    catch (NoSuchMethodException e)
    {
      fFeedback.error(kModule, "Cannot create deployment watcher "
                               + theClass.getCanonicalName()
                               + " : " + e.getMessage());
      if (fFeedback.isDebugEnabled(kModule))
      {
        fFeedback.debug(kModule, "Failed to find constructor: ", e);
      }
    }
    catch (InstantiationException e)
    {
      fFeedback.error(kModule, "Cannot create deployment watcher "
                               + theClass.getCanonicalName()
                               + " : " + e.getMessage());
      if (fFeedback.isDebugEnabled(kModule))
      {
        fFeedback.debug(kModule, "Failed to instanciate object: ", e);
      }
    }
    catch (IllegalAccessException e)
    {
      fFeedback.error(kModule, "Cannot create deployment watcher "
                               + theClass.getCanonicalName()
                               + " : " + e.getMessage());
      if (fFeedback.isDebugEnabled(kModule))
      {
        fFeedback.debug(kModule, "Failed to instanciate object: ", e);
      }
    }
    catch (IllegalArgumentException e)
    {
      fFeedback.error(kModule, "Cannot create deployment watcher "
                               + theClass.getCanonicalName()
                               + " : " + e.getMessage());
      if (fFeedback.isDebugEnabled(kModule))
      {
        fFeedback.debug(kModule, "Failed to instanciate object: ", e);
      }
    }
    catch (InvocationTargetException e)
    {
      fFeedback.error(kModule, "Cannot create deployment watcher "
                               + theClass.getCanonicalName()
                               + " : " + e.getMessage());
      if (fFeedback.isDebugEnabled(kModule))
      {
        fFeedback.debug(kModule, "Failed to instanciate object: ", e);
      }
    }
    return watcher;
  }

  /**
   * Access the lock holder for an extension just as a container for the lock we hold to keep the
   * extension alive.
   * 
   * @param extension the extension of interest
   * @return the extension lock holder
   */
  private LockHolder getExtensionLock(String extension)
  {
    LockHolder lh;
    synchronized (fExtensionLockMap)
    {
      lh = fExtensionLockMap.get(extension);
      if (lh == null)
      {
        lh = new LockHolder();
        fExtensionLockMap.put(extension, lh);
      }
    }
    return lh;
  }

  /**
   * Start unloading any extensions that should be unloaded and start loading any that have been
   * newly loaded
   * 
   * @param newExtensions the list of new extensions
   * @param upgradedExtensions the list of extensions that have been upgraded
   * @param deletedExtensions the list of extensions that have been deleted
   * @param bootLoad indicates whether this is the first (boot load) deployment
   */
  public void deployExtensions(List<ExtensionDeploymentDescriptor> newExtensions,
                               List<ExtensionDeploymentDescriptor> upgradedExtensions,
                               List<ExtensionDeploymentDescriptor> deletedExtensions,
                               boolean bootLoad)
  {

    if ((newExtensions.size() > 0) || (upgradedExtensions.size() > 0)
        || (deletedExtensions.size() > 0))
    {
      fDeploymentCounter++;
    }

    // Each extension appears here only under its fName, so list removals below match by name; an
    // upgraded extension sits in both the load and the unload lists.
    List<String> loadList = new ArrayList<String>(newExtensions.size()
                                                  + upgradedExtensions.size());
    List<ExtensionDeploymentDescriptor> loadDesc = new ArrayList<ExtensionDeploymentDescriptor>(
                                                                                                newExtensions.size()
                                                                                                    + upgradedExtensions.size());
    List<String> unloadList = new ArrayList<String>(upgradedExtensions.size()
                                                    + deletedExtensions.size());
    List<ExtensionDeploymentDescriptor> unloadDesc = new ArrayList<ExtensionDeploymentDescriptor>(
                                                                                                  upgradedExtensions.size()
                                                                                                      + deletedExtensions
                                                                                                          .size());
    List<String> bootLoadList = new ArrayList<String>();

    // first, add new extensions to load list
    Iterator<ExtensionDeploymentDescriptor> newIt = newExtensions.iterator();
    while (newIt.hasNext())
    {
      ExtensionDeploymentDescriptor desc = newIt.next();
      loadList.add(desc.fName);
      loadDesc.add(desc);
    }

    // then, add upgraded extensions to both lists
    Iterator<ExtensionDeploymentDescriptor> upgradedIt = upgradedExtensions.iterator();
    while (upgradedIt.hasNext())
    {
      ExtensionDeploymentDescriptor desc = upgradedIt.next();
      unloadList.add(desc.fName);
      unloadDesc.add(desc);
      loadList.add(desc.fName);
      loadDesc.add(desc);
    }

    // now, add deleted extensions to unload list
    Iterator<ExtensionDeploymentDescriptor> deletedIt = deletedExtensions.iterator();
    while (deletedIt.hasNext())
    {
      ExtensionDeploymentDescriptor desc = deletedIt.next();
      unloadList.add(desc.fName);
      unloadDesc.add(desc);
    }

    // if there are any unload extensions, now is when we start them unloading
    if (unloadDesc.size() > 0)
    {

      fFeedback.info(kModule, "Extensions to be unloaded: " + unloadList);

      // update the profile for the extensions being unloaded first
      Set<String> hotExtensions = new HashSet<String>(unloadList);
      // The unloaded extensions go into both the hot and the cold set of this profile write, so
      // they are dropped from the profile before their directories are touched.
      Set<String> coldExtensions = new HashSet<String>(unloadList);
      fWriter.writeProfile(hotExtensions, coldExtensions, false);

      // then, we walk through the list to determine which extensions are available to be removed
      Iterator<ExtensionDeploymentDescriptor> unloadIt = unloadDesc.iterator();

      while (unloadIt.hasNext())
      {
        ExtensionDeploymentDescriptor desc = unloadIt.next();
        String extension = desc.fName;

        // skip the lock checks for extensions whose deployment failed
        if (desc.fStatus == ExtensionDeploymentDescriptor.kStatusFailed)
        {
          continue;
        }

        if (!bootLoad)
        {
          // Wait until this agent no longer holds its lock on the extension, then take and
          // release an exclusive lock so that all agents are done with it.
          if (desc.fManifest.isDynamic())
          {
            LockHolder lh = getExtensionLock(extension);
            DeploymentLock lock = null;
            boolean unLocked = false;
            // The wait is bounded to about kMaxLockWaitTime seconds; on expiry the unload goes
            // ahead anyway and the directory is removed regardless of other holders.
            int count = kMaxLockWaitTime;
            while (!unLocked)
            {
              // lh.lock is cleared by notifyExtensionUnloaded under the same monitor, so a null
              // here means this agent has released its shared lock.
              synchronized (lh)
              {
                lock = lh.lock;
                if (lock == null)
                {
                  unLocked = true;
                  fFeedback.debug(kModule, "Done with lock of " + extension);
                  // Taking an exclusive lock on the descriptor blocks until every other agent's
                  // shared lock is gone, which is how "unloaded by all agents" is established.
                  lock = new DeploymentLock(this);
                  lock.initialize(getDeploymentDescriptorFile(extension));
                  lock.acquireExclusiveLock();
                  lock.releaseLock();
                  lock.closeLock();
                  fFeedback.info(kModule, "Extension " + extension + " unloaded by all agents.");
                }
              }
              if (unLocked)
              {
                // Loop exits through the while condition; continue just skips the sleep.
                continue;
              }
              try
              {
                // With kMaxLockWaitTime = 60 the counter allows 59 one-second sleeps before giving
                // up.
                if (--count > 0)
                {
                  fFeedback.debug(kModule, "Waiting for release of lock on " + extension);
                  Thread.sleep(1000L);
                }
                else
                {
                  fFeedback.debug(kModule, "Giving up waiting on " + extension);
                  unLocked = true;
                }
              }
              catch (InterruptedException e)
              {
              }
            }
          }
          else
          {
            fFeedback.info(kModule, "Extension " + extension
                                    + " is cold and cannot be deleted or upgraded at this time.");
            // Removing through the iterator keeps unloadDesc consistent while it is being walked;
            // the name lists are trimmed by value.
            unloadIt.remove();
            unloadList.remove(extension);
            if (loadList.contains(extension))
            {
              loadList.remove(extension);
              loadDesc.remove(desc);
            }
          }
        }
        else
        {
          // At boot no agent in this process holds the extension yet, so a failed non-blocking
          // exclusive lock means another process still has it, and the unload is deferred to a
          // later cycle.
          DeploymentLock lock = new DeploymentLock(this);
          lock.initialize(getDeploymentDescriptorFile(extension));
          if (lock.tryExclusiveLock() == null)
          {
            lock.closeLock();
            fFeedback.info(kModule, "Extension " + extension
                                    + " is locked and cannot be deleted at this time.");
            unloadIt.remove();
            unloadList.remove(extension);
            if (loadList.contains(extension))
            {
              loadList.remove(extension);
              loadDesc.remove(desc);
            }
          }
          else
          {
            lock.releaseLock();
            lock.closeLock();
          }
        }
      }
    }

    // back up the extensions being unloaded, then remove their directories
    if (unloadDesc.size() > 0)
    {
      // Backups are best effort: when the directory cannot be created, removal still proceeds
      // without one.
      if (!fBackupDir.exists())
      {
        fBackupDir.getFile().mkdirs();
      }
      if (fBackupDir.exists())
      {
        Iterator<ExtensionDeploymentDescriptor> unloadIt = unloadDesc.iterator();
        while (unloadIt.hasNext())
        {
          ExtensionDeploymentDescriptor desc = unloadIt.next();
          ExtendedFile tarFile;
          tarFile = new ExtendedFile(fBackupDir + File.separator + desc.fName + ".tar");
          // Each backup replaces the archive of the same name, so only the most recent unloaded
          // copy of an extension is kept.
          CompressionUtils.tar(tarFile, desc.fTargetDirectory);
          ExtendedFile tarGzFile = new ExtendedFile(tarFile + ".gz");
          CompressionUtils.compress(tarFile, tarGzFile, true);
        }
      }
      else
      {
        fFeedback.warn(kModule,
                       "Cannot create extension backup directory. No backups will be created.");
      }
      // short pause before the directories are removed
      if (!bootLoad)
      {
        try
        {
          Thread.sleep(kProfileMinimumInterval);
        }
        catch (InterruptedException e)
        {
        }
      }

      // remove the extension directories
      Iterator<ExtensionDeploymentDescriptor> unloadIt = unloadDesc.iterator();
      while (unloadIt.hasNext())
      {
        ExtensionDeploymentDescriptor desc = unloadIt.next();
        if (!deleteDir(desc.fTargetDirectory.getFile()))
        {
          fFeedback.error(kModule, "Cannot delete extension directory "
                                   + desc.fTargetDirectory.toString());
          // A failed delete is counted as a deployment failure.
          fDeploymentFailureCounter++;
        }
      }

    }

    // unpack the archives to load and write their deployment descriptors
    if (loadList.size() > 0)
    {
      fFeedback.info(kModule, "Extensions to be loaded: " + loadList);

      Iterator<ExtensionDeploymentDescriptor> loadIt = loadDesc.iterator();
      while (loadIt.hasNext())
      {
        ExtensionDeploymentDescriptor desc = loadIt.next();
        ExtendedFile tarGzFile = new ExtendedFile(desc.fTarGzFile);
        String tarPath = tarGzFile.getAbsolutePath();
        // The archive path is cut at the first ".gz", e.g. "/x/deploy/foo.tar.gz" gives
        // "/x/deploy/foo.tar"; a path with ".gz" at index 0 is skipped.
        int gzSuffixIndex = tarPath.indexOf(".gz");
        if (gzSuffixIndex < 1) continue;
        ExtendedFile tarFile = new ExtendedFile(tarPath.substring(0, gzSuffixIndex));
        boolean result = CompressionUtils.uncompress(tarGzFile, tarFile);
        if (result)
        {
          result = CompressionUtils.unTar(tarFile, desc.fTargetDirectory, true);
        }
        if (result)
        {
          // The manifest is read from the freshly unpacked target directory, so a bad archive
          // shows up here as a null manifest.
          desc.fManifest = readExtensionManifest(getExtensionManifestFile(desc.fName));
          if (desc.fManifest == null)
          {
            fDeploymentFailed = true;
            loadList.remove(desc.fName);
            fFeedback.warn(kModule, "Extension " + desc.fName
                                    + " is missing or has invalid manifest.");
          }
          else
          {
            // if we've got a manifest, the deployment seems to have succeeded
            desc.fStatus = ExtensionDeploymentDescriptor.kStatusOk;
            if (!desc.fManifest.isDynamic())
            {
              fFeedback.info(kModule, "Extension " + desc.fName
                                      + " is not hot and will be loaded at next agent restart.");
              // Cold extensions are unpacked now but listed only in the cold set of the profile,
              // so they load on the next agent restart.
              loadList.remove(desc.fName);
              bootLoadList.add(desc.fName);
            }
          }
        }
        // fDeploymentFailed is per extension: CompressionUtils sets it for a failed unpack, a missing
        // manifest sets it above, and it is cleared after each descriptor is written.
        if (fDeploymentFailed)
        {
          fDeploymentFailureCounter++;
          loadList.remove(desc.fName);
          desc.fStatus = ExtensionDeploymentDescriptor.kStatusFailed;
        }
        ExtendedFile deploymentFile = getDeploymentDescriptorFile(desc.fName);
        // this updates the deployment descriptor
        writeDeploymentFile(deploymentFile, desc);
        fDeploymentFailed = false; // because we're only doing one extension at a time
      }

      // write the profile with the hot and cold extensions; failed extensions are left out
      Set<String> hotExtensions = new HashSet<String>(loadList);
      Set<String> coldExtensions = new HashSet<String>(bootLoadList);
      fWriter.writeProfile(hotExtensions, coldExtensions, true);

      // if bootLoad is false, we wait here until each loaded extension holds its lock
      if (!bootLoad)
      {
        Iterator<String> loadListIt = loadList.iterator();
        while (loadListIt.hasNext())
        {
          String extension = loadListIt.next();
          DeploymentLock lock = null;
          LockHolder lh = getExtensionLock(extension);
          int count = kMaxLockWaitTime;
          // A lock only counts once this agent holds it and it is still valid;
          // notifyExtensionLoaded publishes it into lh.lock.
          while ((lock == null) || (!lock.hasLock()) || (!lock.isLockValid()))
          {
            synchronized (lh)
            {
              lock = lh.lock;
            }
            if ((lock == null) || (!lock.hasLock()) || (!lock.isLockValid()))
            {
              try
              {
                // Waits up to roughly kMaxLockWaitTime seconds per extension, but stops early when
                // the manager reports the extension as failed.
                if (--count > 0)
                {
                  fFeedback.debug(kModule, "Waiting for lock of " + extension);
                  Thread.sleep(1000L);
                }
                else
                {
                  fFeedback.debug(kModule, "Giving up waiting on " + extension);
                  break;
                }
                // stop waiting on extensions that failed to load
                if (fManager.getFailedExtensions().contains(extension))
                {
                  fFeedback.debug(kModule, "Noticed failure on " + extension);
                  break;
                }
              }
              catch (InterruptedException e)
              {
              }
            }
            else
            {
              fFeedback.debug(kModule, "Detected lock on " + extension + ", hasLock=" +
                                       lock.hasLock() + ", isLockValid=" + lock.isLockValid());
            }
          }
        }
      }

      fFeedback.info(kModule, "Deployment complete.");
    }
  }

  /**
   * Write a deployment descriptor.
   * 
   * @param dest the destination of the deployment descriptor
   * @param desc the contents of the deployment descriptor
   */
  private void writeDeploymentFile(ExtendedFile dest, ExtensionDeploymentDescriptor desc)
  {
    try
    {
      File parent = dest.getParentFile();
      parent.mkdirs();
      FileOutputStream out = new FileOutputStream(dest.getFile());
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
      writer.write(kDescriptorNameKey + ": " + desc.fName);
      writer.newLine();
      writer.write(kDescriptorInstallDateKey + ": " + desc.fInstallTime);
      writer.newLine();
      writer.write(kDescriptorChecksumKey + ": " + desc.fChecksum);
      writer.newLine();
      writer.write(kDescriptorStatusKey + ": " + desc.fStatus);
      writer.newLine();
      writer.close();
    }
    catch (FileNotFoundException e)
    {
      if (fFeedback != null)
      {
        fFeedback.error(kModule, "Cannot create deployment descriptor "
                                 + dest.getAbsolutePath() + " : " + e.getMessage());
        if (fFeedback.isDebugEnabled(kModule))
        {
          fFeedback.debug(kModule, "Cannot create file: ", e);
        }
      }
    }
    catch (IOException e)
    {
      if (fFeedback != null)
      {
        fFeedback.error(kModule, "Cannot create deployment descriptor "
                                 + dest.getAbsolutePath() + " : " + e.getMessage());
        if (fFeedback.isDebugEnabled(kModule))
        {
          fFeedback.debug(kModule, "Cannot create file: ", e);
        }
      }
    }
  }

  /**
   * Extract the data portion of a deployment descriptor file key/value pair.
   * 
   * @param line the raw text of the key/value pair
   * @return the data of the key/value pair
   */
  private String readDeploymentFileValue(String line)
  {
    // Only the first ':' splits key from value, so a value may itself contain colons; a line with
    // no ':' (or one at position 0) yields null.
    int start = line.indexOf(':');
    String result = null;
    if (start > 0)
    {
      result = line.substring((start + 1)).trim();
    }
    return result;
  }

  /**
   * Read the deployment descriptor file.
   * 
   * @param file the extension descriptor file
   * @return the deserialized form of the deployment descriptor
   */
  public synchronized ExtensionDeploymentDescriptor readDeploymentFile(ExtendedFile file)
  {
    String name = file.getAbsolutePath();
    // Descriptors are cached by absolute path and reused while the file's modification time is
    // unchanged, so edits that keep the same timestamp are not seen.
    DeploymentDescriptorCacheEntry entry = fDescriptorCache.get(name);
    if ((entry != null) && (entry.timeStamp == file.getFile().lastModified()))
    {
      return entry.descriptor;
    }
    if (fFeedback.isDebugEnabled(kModule))
    {
      fFeedback.debug(kModule, "Descriptor cache size is " + fDescriptorCache.size());
      fFeedback.debug(kModule, "Reading descriptor from: " + name);
    }
    ExtensionDeploymentDescriptor result = new ExtensionDeploymentDescriptor();
    try
    {
      FileInputStream in = new FileInputStream(file.getFile());
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
      String line = reader.readLine();
      while (line != null)
      {
        // Keys are matched by prefix and not exclusively, so a line may set more than one field if
        // one key is a prefix of another.
        if (line.startsWith(kDescriptorNameKey))
        {
          // setName also derives fTarGzFile and fTargetDirectory from the deploy and extensions
          // directories, which must already be set.
          result.setName(readDeploymentFileValue(line));
        }
        if (line.startsWith(kDescriptorInstallDateKey))
        {
          result.fInstallTime = readDeploymentFileValue(line);
        }
        if (line.startsWith(kDescriptorChecksumKey))
        {
          result.fChecksum = readDeploymentFileValue(line);
        }
        if (line.startsWith(kDescriptorStatusKey))
        {
          // A missing or non-numeric Status value throws NumberFormatException, which the catches
          // below do not handle.
          result.fStatus = Integer.valueOf(readDeploymentFileValue(line));
        }
        line = reader.readLine();
      }
      reader.close();
      result.fManifest = readExtensionManifest(getExtensionManifestFile(result.fName));
      entry = new DeploymentDescriptorCacheEntry();
      entry.timeStamp = file.getFile().lastModified();
      entry.descriptor = result;
      fDescriptorCache.put(name, entry);
    }
    catch (FileNotFoundException e)
    {
      fFeedback.error(kModule, "Cannot read deployment descriptor "
                               + file.getAbsolutePath() + " : " + e.getMessage());
      if (fFeedback.isDebugEnabled(kModule))
      {
        fFeedback.debug(kModule, "Cannot read file: ", e);
      }
    }
    catch (IOException e)
    {
      fFeedback.error(kModule, "Cannot read deployment descriptor "
                               + file.getAbsolutePath() + " : " + e.getMessage());
      if (fFeedback.isDebugEnabled(kModule))
      {
        fFeedback.debug(kModule, "Cannot read file: ", e);
      }
    }
    // On an I/O failure the returned descriptor is a fresh one with default fields and is not
    // cached.
    return result;
  }

  /**
   * Read an extension manifest.
   * 
   * @param file the file containing the manifest
   * @return the deserialized form of the extension manifest
   */
  public ExtensionManifest readExtensionManifest(ExtendedFile file)
  {
    ExtensionManifest result = null;
    try
    {
      FileInputStream in = new FileInputStream(file.getFile());
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
      String line = reader.readLine();
      // Lines are concatenated without separators, which is harmless for JSON whitespace but joins
      // tokens split across lines.
      StringBuilder jsonBuffer = new StringBuilder(line == null ? "" : line);
      while (line != null)
      {
        line = reader.readLine();
        if (line != null)
        {
          jsonBuffer.append(line);
        }
      }
      reader.close();
      result = ExtensionManifest.parseManifest(jsonBuffer.toString());
    }
    catch (JsonParseException e)
    {
      fFeedback.error(kModule, "Cannot read extension manifest " + file.getAbsolutePath()
                               + " : " + e.getMessage());
      if (fFeedback.isDebugEnabled(kModule))
      {
        fFeedback.debug(kModule, "Cannot read file: ", e);
      }
    }
    catch (FileNotFoundException e)
    {
      fFeedback.error(kModule, "Cannot read extension manifest " + file.getAbsolutePath()
                               + " : " + e.getMessage());
      if (fFeedback.isDebugEnabled(kModule))
      {
        fFeedback.debug(kModule, "Cannot read file: ", e);
      }
    }
    catch (IOException e)
    {
      fFeedback.error(kModule, "Cannot read extension manifest " + file.getAbsolutePath()
                               + " : " + e.getMessage());
      if (fFeedback.isDebugEnabled(kModule))
      {
        fFeedback.debug(kModule, "Cannot read file: ", e);
      }
    }
    return result;
  }

  /**
   * Delete the specified directory.
   * 
   * @param dir the directory to be deleted
   * @return true if the directory was successfully deleted
   */
  public static boolean deleteDir(File dir)
  {
    if (dir.isDirectory())
    {
      String[] children = dir.list();

      // swap the first and last child to change the deletion order
      if (children.length > 0)
      {
        String temp = children[0];
        children[0] = children[children.length - 1];
        children[children.length - 1] = temp;
      }

      for (int i = 0; i < children.length; i++)
      {
        boolean success = deleteDir(new File(dir, children[i]));
        if (!success)
        {
          return false;
        }
      }
    }

    boolean result = dir.delete();

    // retry a few times after a gc and a short delay
    int i;
    // Up to five retries, each after a gc and a 500 ms sleep, so a stuck delete can take about 2.5
    // seconds per entry.
    for (i = 0; !result && (i < 5); i++)
    {
      try
      {
        System.gc();
        Thread.sleep(500);
      }
      catch (InterruptedException e)
      {
        ;
      }
      result = dir.delete();
    }

    return result;
  }

  /**
   * Returns the feedback.
   * 
   * @return the feedback.
   */
  public IModuleFeedbackChannel getFeedback()
  {
    return fFeedback;
  }

  /**
   * Returns the module.
   * 
   * @return the module.
   */
  public Module getModule()
  {
    return kModule;
  }

  /**
   * Returns the extensionsDir.
   * 
   * @return the extensionsDir.
   */
  public ExtendedFile getExtensionDirectory()
  {
    return fExtensionsDir;
  }

  /**
   * Returns the deployDir.
   * 
   * @return the deployDir.
   */
  public ExtendedFile getDeployDirectory()
  {
    return fDeployDir;
  }

  /**
   * Returns the extensionProfileResource.
   * 
   * @return the extensionProfileResource.
   */
  public IResource getExtensionProfileResource()
  {
    return fExtensionProfileResource;
  }

  /**
   * Returns the lock.
   * 
   * @return the lock.
   */
  public DeploymentLock getDeploymenLock()
  {
    return fLock;
  }

  /**
   * Returns the profileLock.
   * 
   * @return the profileLock.
   */
  public DeploymentLock getProfileLock()
  {
    return fProfileLock;
  }

  /**
   * Descriptor of an optional extension that is present in the Extension directory.
   */
  public static class ExtensionDeploymentDescriptor
  {
    /** Extension deployment status: ok */
    public final static int kStatusOk = 0;
    /** Extension deployment status: pending */
    public final static int kStatusPending = 1;
    /** Extension deployment status: failed */
    public final static int kStatusFailed = 2;
    /** Tar + GZ file. */
    ExtendedFile fTarGzFile;
    /** Target directory of the extension. */
    ExtendedFile fTargetDirectory;
    /** MD5 checksum of the Tar + GZ file. */
    String fChecksum;
    /** Name of the extension. */
    String fName;
    /** Installation date of the extension. */
    String fInstallTime;
    /** The deployment status */
    int fStatus = kStatusOk;
    /** The manifest of an extension if available */
    ExtensionManifest fManifest;

    /**
     * Set the extension name and corresponding target directory and tarball file.
     * 
     * @param name the name of the extension
     */
    public void setName(String name)
    {
      fName = name;
      setTarGzFile();
      setTargetDirectory();
    }

    /** Set the extension deployment tarball. */
    private void setTarGzFile()
    {
      // Uses the static deploy directory, so descriptors can only be built after startService has
      // set fDeployDir.
      fTarGzFile = new ExtendedFile(fDeployDir.getAbsolutePath() + File.separator + fName
                                    + ".tar.gz");
    }

    /** Set the extension target directory. */
    private void setTargetDirectory()
    {
      fTargetDirectory = new ExtendedFile(fExtensionsDir.getAbsolutePath() + File.separator
                                          + fName);
    }
  }

  /**
   * The container for an entry in the descriptor cache.
   */
  public static class DeploymentDescriptorCacheEntry
  {
    /** The timestamp of the cached descriptor. */
    long timeStamp;
    /** The cached descriptor. */
    ExtensionDeploymentDescriptor descriptor;
  }

  /**
   * A size-bounded descriptor cache that evicts its oldest entry.
   * 
   * @param <K> the key
   * @param <V> the value
   */
  public static class DeploymentDescriptorCache<K, V> extends LinkedHashMap<K, V>
  {
    private static final long serialVersionUID = 1L;

    protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
    {
      // The cache is insertion ordered, so once it exceeds kMaxExpectedExtensions (100) entries
      // the earliest inserted one is evicted.
      if (this.size() > kMaxExpectedExtensions)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
  }

  /** The descriptor cache. */
  public static Map<String, DeploymentDescriptorCacheEntry> fDescriptorCache = new DeploymentDescriptorCache<String, DeploymentDescriptorCacheEntry>();

  /**
   * Accessor.
   * 
   * @param extension the extension of interest
   * @return the deployment descriptor for the specified extension
   */
  public ExtendedFile getDeploymentDescriptorFile(String extension)
  {
    return new ExtendedFile(fExtensionsDir + File.separator + extension + File.separator
                            + kDeploymentFileName);
  }

  /**
   * Accessor.
   * 
   * @param extension the extension of interest
   * @return the extension manifest for the specified extension
   */
  public ExtendedFile getExtensionManifestFile(String extension)
  {
    return new ExtendedFile(fExtensionsDir + File.separator + extension + File.separator
                            + kMetaDataDirectoryName + File.separator + kManifestFileName);
  }

  /**
   * Take a shared lock on the deployment descriptor of a loaded extension.
   * 
   * @param extension the extension that was loaded
   */
  public void notifyExtensionLoaded(String extension)
  {
    ExtendedFile file = getDeploymentDescriptorFile(extension);
    if (file.exists())
    {
      fFeedback.info(kModule, "Notified of extension " + extension + " loaded.");
      LockHolder lh = getExtensionLock(extension);
      synchronized (lh)
      {
        DeploymentLock lock = new DeploymentLock(this);
        // The shared lock is what the unload path waits on, and what the load path polls through
        // lh.lock to confirm the extension is running.
        if (lock.initialize(file))
        {
          lock.acquireSharedLock();
          lh.lock = lock;
        }
      }
    }
  }

  /**
   * Release the lock held for an unloaded extension.
   * 
   * @param extension the extension that was unloaded
   */
  public void notifyExtensionUnloaded(String extension)
  {
    // release lock
    LockHolder lh = getExtensionLock(extension);
    synchronized (lh)
    {
      DeploymentLock lock = lh.lock;
      if (lock != null)
      {
        fFeedback.info(kModule, "Notified of extension " + extension + " unloaded.");
        lock.releaseLock();
        lock.closeLock();
        lh.lock = null;
      }
    }
  }

  /**
   * Notify the configuration watcher that some new parameters or resources have been created.
   */
  public void notifyConfigurationWatcher()
  {
    fConfigurationWatcher.checkForChangeNow();
  }

  /**
   * Lock the deployment directory.
   * 
   * @param bootLoad true if this lock is part of a boot time load
   * @return true if the lock was acquired
   */
  private boolean lockDeploymentDir(boolean bootLoad)
  {
    // outside of a boot load, block until the lock is acquired
    if (!bootLoad)
    {
      fFeedback.debug(kModule, "Getting exclusive deploy lock");
      getDeploymenLock().acquireExclusiveLock();
      fFeedback.debug(kModule, "Acquired exclusive deploy lock");
      return true;
    }
    // during a boot load, give up after a few tries
    for (int i = 0; i < 5; i++)
    {
      fFeedback.debug(kModule, "Trying to get exclusive deploy lock");
      // A null return means another process holds the deploy lock.
      if (getDeploymenLock().tryExclusiveLock() != null)
      {
        fFeedback.debug(kModule, "Acquired exclusive deploy lock");
        return true;
      }
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException e)
      {
        ;
      }
    }
    fFeedback.debug(kModule, "Failed to get exclusive deploy lock");
    return false;
  }

  /**
   * Release the deployment directory lock.
   * 
   * @return true
   */
  private boolean releaseDeploymentDir()
  {
    fFeedback.debug(kModule, "Releasing exclusive deploy lock");
    getDeploymenLock().releaseLock();
    fFeedback.debug(kModule, "Released exclusive deploy lock");
    return true;
  }

  /**
   * Find any new, upgraded or deleted extensions and start the deployment process while holding
   * the deployment directory lock.
   * 
   * @param bootLoad true if we are performing a boot load
   */
  public void checkFilesAndDeploy(boolean bootLoad)
  {
    SustainabilityService sustainabilityService = SustainabilityService.getSustainabilityServiceInstance();

    if (sustainabilityService != null)
    {
      sustainabilityService.setOptionalExtensionsDeploymentStatus(1);
    }
    fDeploymentStartTime = System.currentTimeMillis();
    // Without the lock the whole cycle is skipped and the sustainability status stays at 1.
    if (!lockDeploymentDir(bootLoad))
    {
      return;
    }
    try
    {
      if ((fDeployDir != null) && fDeployDir.isDirectory())
      {
        // Create a filter for only extensions
        FilenameFilter filterOnlyExtensions = new FilenameFilter()
        {
          public boolean accept(File dir, String name)
          {
            return name.endsWith(".tar.gz");
          }
        };

        File[] files = fDeployDir.listFiles(filterOnlyExtensions);
        List<ExtensionDeploymentDescriptor> newExtensions = new ArrayList<ExtensionDeploymentDescriptor>(10);
        List<ExtensionDeploymentDescriptor> upgradedExtensions = new ArrayList<ExtensionDeploymentDescriptor>(10);
        List<ExtensionDeploymentDescriptor> deletedExtensions = new ArrayList<ExtensionDeploymentDescriptor>(10);

        for (int i = 0; i < files.length; i++)
        {
          String archive = files[i].getName();
          // if there's going to be a target directory, it's this...
          int suffixIndex = archive.indexOf(".tar.gz");
          // Names like ".tar.gz" with nothing before the suffix are ignored; the extension name is
          // everything before the first ".tar.gz".
          if (suffixIndex < 1) continue;
          String targetDirName = archive.substring(0, suffixIndex);
          ExtendedFile targetDir = new ExtendedFile(fExtensionsDir + File.separator + targetDirName);
          ExtensionDeploymentDescriptor desc = new ExtensionDeploymentDescriptor();
          desc.fTarGzFile = new ExtendedFile(files[i]);
          desc.fTargetDirectory = targetDir;
          desc.fName = targetDirName;
          desc.fChecksum = CompressionUtils.getMD5Checksum(desc.fTarGzFile);
          Date now = new Date();
          desc.fInstallTime = now.toString();
          fFeedback.debug(kModule, "DeploymentWatcher checking " + archive);
          // An archive whose checksum cannot be computed is ignored here; one with an existing
          // target directory is judged by the descriptor scan below.
          if ((desc.fChecksum != null) && (!targetDir.exists()))
          {
            // this archive goes to a new extension
            newExtensions.add(desc);
            fFeedback.info(kModule, "DeploymentWatcher found new extension " + archive);
            fFeedback.info(kModule, "DeploymentWatcher target directory is "
                                    + targetDir.getAbsolutePath());
          }
        }

        // here we search the extensions directory
        // (including the target directories found above)
        // for upgraded or deleted extensions
        File[] dirs = fExtensionsDir.listFiles();
        for (int i = 0; i < dirs.length; i++)
        {
          if (dirs[i].isDirectory())
          {
            ExtendedFile deploymentFile = getDeploymentDescriptorFile(dirs[i].getName());
            if (deploymentFile.exists())
            {
              // An upgraded extension is detected by a change in the MD5 checksum of its archive.
              ExtensionDeploymentDescriptor desc = readDeploymentFile(deploymentFile);
              // find deleted extension
              if (!desc.fTarGzFile.exists())
              {
                fFeedback.info(kModule, "DeploymentWatcher found deleted extension "
                                        + desc.fTarGzFile.getAbsolutePath());
                deletedExtensions.add(desc);
              }
              // find changed extension
              else
              {
                String newChecksum = CompressionUtils.getMD5Checksum(desc.fTarGzFile);
                // find upgraded extension
                if ((newChecksum != null) && (!newChecksum.equals(desc.fChecksum)))
                {
                  fFeedback.info(kModule, "DeploymentWatcher found upgraded extension "
                                          + desc.fTarGzFile.getAbsolutePath());
                  synchronized (this)
                  {
                    fDescriptorCache.remove(deploymentFile.getAbsolutePath());
                  }
                  desc.fChecksum = newChecksum;
                  upgradedExtensions.add(desc);
                }
                // At boot a pending descriptor is redeployed as new; if its checksum also changed
                // it appears in both the upgrade and the new lists.
                if (bootLoad && (desc.fStatus == ExtensionDeploymentDescriptor.kStatusPending))
                {
                  newExtensions.add(desc);
                }
              }
            }
          }
        }

        deployExtensions(newExtensions, upgradedExtensions, deletedExtensions, bootLoad);
      }
      fDeploymentFinishTime = System.currentTimeMillis();

      sustainabilityService = SustainabilityService.getSustainabilityServiceInstance();

      if (sustainabilityService != null)
      {
        sustainabilityService
            .setOptionalExtensionsLastDeploymentCycleTime(fDeploymentFinishTime
                                                              - fDeploymentStartTime);
        sustainabilityService.setOptionalExtensionsDeploymentStatus(0);
        sustainabilityService.setOptionalExtensionsDeploymentCount(fDeploymentCounter);
        sustainabilityService
            .setOptionalExtensionsSuccessfulDeploymentCount(fDeploymentCounter
                                                            - fDeploymentFailureCounter);
        sustainabilityService.setOptionalExtensionsFailedDeploymentCount(fDeploymentFailureCounter);

        sustainabilityService.setOptionalExtensionsTotalMetricCount(calculateTotalExtensions());
        sustainabilityService.setOptionalExtensionsLoadedMetricCount(fManager
            .calculateExtensionPBDsDuringLoad().size());

        sustainabilityService.setOptionalExtensionsFailedMetricCount(fManager
            .getFailedExtensions().size());
      }
    }
    finally
    {
      releaseDeploymentDir();
    }
  }

  /**
   * Returns the total number of extensions.
   * 
   * @return the total number of extensions
   */
  public long calculateTotalExtensions()
  {
    // Create a filter for only extensions
    FilenameFilter filterOnlyExtensions = new FilenameFilter()
    {
      public boolean accept(File dir, String name)
      {
        // Counts every entry in the extensions directory other than the profile and the deploy and
        // backup directories, including plain files.
        return (!(name.equalsIgnoreCase("Extensions.profile")
                  || name.equalsIgnoreCase(DeploymentManager.kDeployDirectoryName) || name
                    .equalsIgnoreCase(DeploymentManager.kBackupDirectoryName)));
      }
    };

    return fExtensionsDir.listFiles(filterOnlyExtensions).length;

  }

  /** The profile writer. */
  ProfileWriter fWriter;

  /**
   * Returns the interval between profile checks.
   * 
   * @return the profile check interval in milliseconds
   */
  public long getProfileCheckInterval()
  {
    return kProfileMinimumInterval;
  }

}
