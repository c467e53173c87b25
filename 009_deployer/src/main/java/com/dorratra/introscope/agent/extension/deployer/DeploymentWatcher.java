/*
 * Watches the deployment directory and the extension directory with NIO WatchServices on two
 * daemon threads. start() copies the manager's module, feedback channel, directories and profile
 * path, registers both services, then launches run() and profileWatcherRun(); if registration
 * throws IOException, no thread is started. run() reacts to create, modify or delete events for
 * ".tar.gz" entries, and to every 30-second quiet period, by calling checkFilesAndDeploy(false).
 * profileWatcherRun() notifies the manager's configuration watcher, under the profile lock's
 * shared lock and at most once per profile check interval, when an entry named like the extension
 * profile is modified.
 */
package com.dorratra.introscope.agent.extension.deployer;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.io.ExtendedFile;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.concurrent.TimeUnit;

/**
 * This class contains a thread that runs inside the Introscope agent and
 * waits for modifications of interesting files in the deployment directory and
 * in the extension directory.
 * 
 */
public class DeploymentWatcher implements Runnable, IDeploymentWatcher
{
	private DeploymentManager fManager;
	
	private Module kModule;
	private IModuleFeedbackChannel fFeedback;
	
	private ExtendedFile fExtensionsDir;
	private ExtendedFile fDeploymentDir;
	
	/**
	 * The WatchService used by this watcher
	 * to find changes in the file system.
	 */
	private WatchService fWatcher;
	
	private Path fExtensionProfile;
	private WatchService fProfileWatcher;
	
	/**
	 * The earliest time at which the next change of the extension profile is reported.
	 */
	private long fProfileWatcherStamp = 0;
	
	/* (non-Javadoc)
	 * @see com.dorratra.introscope.agent.extension.deployer.IDeploymentWatcher#start(com.dorratra.introscope.agent.extension.deployer.DeploymentManager)
	 */
	@Override
	public void start(DeploymentManager manager)
	{
		try
		{
			fManager = manager;
			
			kModule = fManager.getModule();
			fFeedback = fManager.getFeedback();
			
			fExtensionsDir = fManager.getExtensionDirectory();
			fDeploymentDir = fManager.getDeployDirectory();
			// Only the file name of this path is used later, to match the relative names that
			// events report for entries of the watched directory.
			fExtensionProfile = FileSystems.getDefault().getPath(fManager.getExtensionProfileResource().IResource_getLocation());
			
			fWatcher = FileSystems.getDefault().newWatchService();
			Path deployDir = FileSystems.getDefault().getPath(fDeploymentDir.getAbsolutePath());
			
			deployDir.register
			(
				fWatcher,
				StandardWatchEventKinds.ENTRY_CREATE,
				StandardWatchEventKinds.ENTRY_MODIFY,
				StandardWatchEventKinds.ENTRY_DELETE
			);
			
			fProfileWatcher = FileSystems.getDefault().newWatchService();
			// The profile service gets modify events only, so creating or deleting the profile is
			// not reported.
			Path extensionProfileDir = FileSystems.getDefault().getPath(fExtensionsDir.getAbsolutePath());
			extensionProfileDir.register
			(
				fProfileWatcher,
				StandardWatchEventKinds.ENTRY_MODIFY
			);
		}
		catch(IOException e)
		{
			// On this path neither thread is started, and the fields assigned before the failure
			// stay set.
			fFeedback.error(kModule, "Failed to create filesystem watcher service: "+e.getMessage());
			fFeedback.debug(kModule, "Watcher creation failed", e);
			return;
		}
		
		Thread t = new Thread(this,"Deployment Watcher");
		t.setDaemon(true);
		t.start();
		
		t = new Thread(new Runnable() {public void run() { profileWatcherRun(); } },"Extension Profile Watcher");
		t.setDaemon(true);
		t.start();
	}
	
	private void profileWatcherRun()
	{
		if(fProfileWatcher == null)
			return;
		
		// The try/catch is the loop body, so an interrupted take() is swallowed and the loop waits
		// again; any other exception ends the thread.
		while(true)
		try
		{
			WatchKey key = fProfileWatcher.take();
			
			boolean fileChanged = false;
			
			for(WatchEvent<?> event : key.pollEvents())
			{
			    WatchEvent.Kind<?> kind = event.kind();
			    if(kind == StandardWatchEventKinds.OVERFLOW)
			    	continue;
			        
			    WatchEvent<Path> ev = (WatchEvent<Path>)event;
			    Path fileName = ev.context();
			    
			    fFeedback.debug(kModule,"ProfileWatcher noticed "+kind.name()+": "+fileName.getFileName());
			    
			    // Events carry paths relative to the watched directory, so only file names are
			    // compared.
			    if(fileName.getFileName().equals(fExtensionProfile.getFileName()))
			    	fileChanged = true;
			}
			
			// reset the key
            key.reset();
            
            if(fileChanged)
            {
            	long now = System.currentTimeMillis();
            	
            	// For example, with an interval of 10000 ms, a change seen at time 1000 notifies
            	// and sets the stamp to 11000; changes seen before then are dropped, not deferred.
            	if(fProfileWatcherStamp < now)
            	{
            		// ProfileWriter.writeProfile synchronizes on the same lock object and takes
            		// its exclusive lock, so a notification never overlaps a profile rewrite.
            		synchronized(fManager.getProfileLock())
					{
	            		try
						{
							fManager.getProfileLock().acquireSharedLock();
							
							fFeedback.info(kModule, "Notifying ConfigurationWatcher.");
							fManager.notifyConfigurationWatcher();
	            			fProfileWatcherStamp = now + fManager.getProfileCheckInterval();
						}
						finally
						{
							// Released in finally so a failing notification does not leave the
							// shared lock held.
							fManager.getProfileLock().releaseLock();
						}
					}
            	}
            }
		}
		catch(InterruptedException e)
		{
		}
	}
	
	/**
	 * The actual code of the thread.
	 */
	public void run()
	{
		try
		{
			// The first poll starts only after this delay; an interrupt just ends the delay early.
			Thread.sleep(15000); // wait until introscope is probably initialized
		}
		catch(InterruptedException e)
		{
		}
		
		try 
		{
			while(true)
			{
				WatchKey key;
				
				try
				{
					while(true)
					{
						// A null key after 30 seconds without events breaks out and triggers a
						// periodic deployment check.
						key = fWatcher.poll(30, TimeUnit.SECONDS);
						
						boolean fileChanged = false;
						
						if(key == null)
							break;
						
						for(WatchEvent<?> event : key.pollEvents())
						{
						    WatchEvent.Kind<?> kind = event.kind();
						    if(kind == StandardWatchEventKinds.OVERFLOW)
						    	continue;
						        
						    WatchEvent<Path> ev = (WatchEvent<Path>)event;
						    Path fileName = ev.context();
						    
						    // Only archives ending in ".tar.gz" count as a change; other entries
						    // are logged at debug level only.
						    if(fileName.toString().endsWith(".tar.gz"))
						    {
						    	fileChanged = true;
						    	fFeedback.info(kModule,"Noticed "+kind.name()+": "+fileName.getFileName());
						    }
						    else
						    	fFeedback.debug(kModule,"Noticed "+kind.name()+": "+fileName.getFileName());
						}
						
						// reset the key
				        key.reset();
					
						// Events for other files go back to waiting without running a deployment
						// check.
						if(!fileChanged)
							continue;
						
						// discard further events until none arrives for a second before processing the change
						while(key != null)
						{
					        // Each event arriving within a second restarts this wait, so a file
					        // written over several seconds is checked once, after a full second of
					        // quiet.
					        key = fWatcher.poll(1,TimeUnit.SECONDS);
					        
					        if(key != null)
					        {
					        	key.pollEvents();
					        	key.reset();
					        }
						}
						
						break;
					}
				}
				catch(InterruptedException e)
				{
				}
				
				// after a timeout, an interruption or a noticed change:
				fManager.checkFilesAndDeploy(false);
			} 
		}
		catch(ThreadDeath td)
		{
			// ThreadDeath is rethrown so stopping the thread still works; any other Throwable ends
			// the loop and is only reported.
			throw td;
		}
		catch(Throwable t)
		{
			try
			{
				fFeedback.error(kModule, "Error occured in Extension Deployer, the feature is disabled: "+t.getMessage());
				
				if (fFeedback.isDebugEnabled(kModule))
					fFeedback.debug(kModule, "Extension Deployer Thread uncaught exception: ", t);
			}
			catch (ThreadDeath td)
			{
				throw td;
			}
			catch (Throwable t1)
			{
			}
		}
	}
}
