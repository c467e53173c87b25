/*
 * Polling variant of the watcher, based on File.lastModified timestamps instead of a WatchService.
 * start() stores the manager's collaborators and starts two daemon threads. run() compares the
 * deployment directory's modification time, and a map of each ".tar.gz" file's modification time,
 * against fresh reads every profile check interval. It calls checkFilesAndDeploy(false) and
 * rebuilds the map when either value grows. profileWatcherRun() notifies the configuration watcher
 * under the shared profile lock whenever the extension profile's modification time grows.
 */
package com.dorratra.introscope.agent.extension.deployer;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.io.ExtendedFile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains a thread that runs inside the Introscope agent and
 * waits for modifications of interesting files in the deployment directory and
 * in the extension directory.
 * 
 */
public class DeploymentWatcherJdk16 implements Runnable, IDeploymentWatcher
{
	private DeploymentManager fManager;
	
	private Module kModule;
	private IModuleFeedbackChannel fFeedback;
	
	private ExtendedFile fExtensionsDir;
	private ExtendedFile fDeploymentDir;
	
	private File fExtensionProfile;
	
	private long fProfileWatcherStamp = 0;
	
	/* (non-Javadoc)
	 * @see com.dorratra.introscope.agent.extension.deployer.IDeploymentWatcher#start(com.dorratra.introscope.agent.extension.deployer.DeploymentManager)
	 */
	@Override
	public void start(DeploymentManager manager)
	{
		fManager = manager;
		
		kModule = fManager.getModule();
		fFeedback = fManager.getFeedback();
		
		fExtensionsDir = fManager.getExtensionDirectory();
		fDeploymentDir = fManager.getDeployDirectory();
		fExtensionProfile = new File(fManager.getExtensionProfileResource().IResource_getLocation());
		
		Thread t = new Thread(this,"Deployment Watcher");
		t.setDaemon(true);
		t.start();
		
		t = new Thread(new Runnable() {public void run() { profileWatcherRun(); } },"Extension Profile Watcher");
		t.setDaemon(true);
		t.start();
	}
	
	private void profileWatcherRun()
	{
		// The baseline is taken before the loop, so a change made before this thread starts is not
		// reported.
		long timeStamp = fExtensionProfile.lastModified();
		long interval = fManager.getProfileCheckInterval();
		
		while(true)
		{
			// lastModified returns 0 for a missing file, so deleting the profile never triggers a
			// notification.
			if(timeStamp < fExtensionProfile.lastModified())
            {
        		synchronized(fManager.getProfileLock())
				{
            		try
					{
						fManager.getProfileLock().acquireSharedLock();
						
						fFeedback.info(kModule, "Extensios.profile modified, notifying ConfgirationWatcher.");
						fManager.notifyConfigurationWatcher();
            			// Re-reading after the notification folds any change made meanwhile into
            			// this one.
            			timeStamp = fExtensionProfile.lastModified();
					}
					finally
					{
						fManager.getProfileLock().releaseLock();
					}
				}
            }
		
			try
			{
				// An interrupt only cuts the sleep short; polling continues.
				Thread.sleep(interval);
			}
			catch(InterruptedException e)
			{
			}
		}
	}
	
	private HashMap<File,Long> buildTimeStampMap()
	{
		HashMap<File,Long> map = new HashMap<File,Long>();
		
		FilenameFilter filterOnlyExtensions = new FilenameFilter()
		{
		    public boolean accept(File dir, String name) 
		    {
		        return name.endsWith(".tar.gz");
		    }
		};
		
		for(File f : fDeploymentDir.listFiles(filterOnlyExtensions))
		{
			// Keys are the archives present at build time; new or removed archives are caught
			// through the directory's own timestamp, which changes when entries are added or
			// removed.
			map.put(f, f.lastModified());
		}
		
		return map;
	}
	
	/**
	 * The actual code of the thread.
	 */
	@Override
	public void run()
	{
		// Baselines are taken before the 15-second delay, so archives changed during it are
		// detected on the first pass.
		long dirTimeStamp = fDeploymentDir.getFile().lastModified();
		long interval = fManager.getProfileCheckInterval();
		
		HashMap<File,Long> timeStampMap = buildTimeStampMap();
		
		try
		{
			Thread.sleep(15000); // wait until introscope is probably initialized
		}
		catch(InterruptedException e)
		{
		}
		
		try 
		{
			while(true)
			{
				if(dirTimeStamp < fDeploymentDir.getFile().lastModified())
            	{
            		fFeedback.info(kModule, "Extensions deployment directory modified, notifying ConfgirationWatcher.");
					fManager.checkFilesAndDeploy(false);
					
					dirTimeStamp = fDeploymentDir.getFile().lastModified();
					timeStampMap = buildTimeStampMap();
            	}
				
				File fileModified = null;
				
				for(Map.Entry<File,Long> e : timeStampMap.entrySet())
				{
					// Finding one grown timestamp is enough, since a single checkFilesAndDeploy
					// covers every changed archive.
					if(e.getValue() < e.getKey().lastModified())
					{
						fileModified = e.getKey();
						break;
					}
				}
				
				if(fileModified != null)
				{
					fFeedback.info(kModule, "Extension file "+fileModified+" modified, notifying ConfgirationWatcher.");
					fManager.checkFilesAndDeploy(false);
					
					// Rebuilding records the new timestamps so the same change is not deployed
					// twice.
					timeStampMap = buildTimeStampMap();
				}
				
				try
				{
					Thread.sleep(interval);
				}
				catch(InterruptedException e)
				{
				}
			} 
		}
		catch(ThreadDeath td)
		{
			throw td;
		}
		catch(Throwable t)
		{
			try
			{
				// Any Throwable ends the polling loop for good; only this report remains.
				fFeedback.error(kModule, "Error occured in Extension Deployer, the feature is disabled: "+t.getMessage());
				
				if(fFeedback.isDebugEnabled(kModule))
					fFeedback.debug(kModule, "Extension Deployer Thread uncaught exception: ", t);
			}
			catch(ThreadDeath td)
			{
				throw td;
			}
			catch(Throwable t1)
			{
			}
		}
	}
}
