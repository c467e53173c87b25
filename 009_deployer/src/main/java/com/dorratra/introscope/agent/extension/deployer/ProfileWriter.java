package com.dorratra.introscope.agent.extension.deployer;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.resource.IResource;
import com.dorratra.util.resource.IResourceWriter;
import com.dorratra.util.resource.InvalidResourceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A class that provides access to read and write modifications
 * to the Extensions.profile file.
 * 
 */
public class ProfileWriter
{
	private final DeploymentManager fManager;
	
	private final Module kModule;
	private final IModuleFeedbackChannel fFeedback;
	
	private IResource fExtensionProfileResource;
	
	/**
	 * Creates the ProfileWriter
	 * 
	 * @param manager the DeploymentManager itself
	 */
	public ProfileWriter(DeploymentManager manager)
	{
		fManager = manager;
		
		kModule = fManager.getModule();
		fFeedback = fManager.getFeedback();
		
		fExtensionProfileResource = manager.getExtensionProfileResource(); 
	}
	
	/**
	 * Creates a key/value pair from a key and a set of values.
	 * The values are separated by commas.
	 */
	private String createListLine(String key, Set<String> values)
	{
		// For example key "a" and values {x, y} give "a=x,y"; an empty set gives "a=".
		StringBuilder line = new StringBuilder(key);
		line.append("=");
		
		boolean firstExtension = true;
		
		for(Iterator<String> it = values.iterator(); it.hasNext();)
		{
			if(!firstExtension)
				line.append(",");
			
			firstExtension = false;
			
			line.append(it.next());
		}
		
		return line.toString();
	}
	
	/**
	 * Reads the comma-separated values of a key/value pair.
	 * Surrounding whitespace of each value is stripped and empty values are skipped.
	 */
	private Set<String> readList(String line)
	{
		// The result is a HashSet, so duplicates are dropped and the order of the written list may
		// differ from the file.
		Set<String> result = new HashSet<String>();
		
		int index = line.indexOf("=");
		if(index >= 0)
		{
			line = line.substring(index+1);
			
			// A line without '=' yields an empty set.
			String items[] = line.split(",");
			
			for(int i=0;i<items.length;i++)
			{
				String item = items[i].trim();
				
				if(item.length() > 0)
					result.add(item);
			}
			
			return result;
		}
		else
			return result;
	}
	
	/**
	 * Updates the extension profile to load modules
	 * under specific deployment policies.
	 * 
	 * @param hotExtensions All extensions that should be marked as autoloaded
	 * @param coldExtensions All extensions that should be marked as "boot"
	 * @param addTo true to add the extensions to the existing lists, false to remove them
	 */
	public void writeProfile(Set<String> hotExtensions, Set<String> coldExtensions, boolean addTo)
	{
		// The monitor keeps writers in this JVM apart; the exclusive lock keeps out readers that
		// take the shared lock.
		synchronized (fManager.getProfileLock())
		{
			try
			{
				fManager.getProfileLock().acquireExclusiveLock();
				
				InputStream in = fExtensionProfileResource.IResource_getContents();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String line;
				List<String> lines = new ArrayList<String>(20);
				
				boolean includesLineFound = false;
				boolean bootLoadLineFound = false;
				boolean fileChanged = false;
				
				while((line = reader.readLine()) != null)
				{
					// Prefix match: the boot.load key also starts with this text.
					if(line.startsWith("introscope.agent.extensions.bundles.load"))
					{
						Set<String> list = readList(line);
						if (addTo)
						{
							list.addAll(hotExtensions);
						}
						else
						{
							list.removeAll(hotExtensions);
						}
						String newline = createListLine("introscope.agent.extensions.bundles.load",list);
						
						if(!line.equals(newline))
						{
							line = newline;
							fileChanged = true;
						}
						
						includesLineFound = true;
					}
					
					// Because of that shared prefix, a boot.load line is rewritten by the block
					// above with the load key, so it no longer matches here and its original key
					// is lost.
					if(line.startsWith("introscope.agent.extensions.bundles.boot.load"))
					{
						Set<String> list = readList(line);
						if (addTo)
						{
							list.addAll(coldExtensions);
						}
						else
						{
							list.removeAll(coldExtensions);
						}
						String newline = createListLine("introscope.agent.extensions.bundles.boot.load",list);
						
						if(!line.equals(newline))
						{
							line = newline;
							fileChanged = true;
						}
						
						bootLoadLineFound = true;
					}
					
					lines.add(line);
				}
				
				// A missing key is appended even when removing; in that case it gets an empty
				// list.
				if(!includesLineFound)
				{
					lines.add(createListLine("introscope.agent.extensions.bundles.load",addTo ? hotExtensions : new HashSet<String>()));
					fileChanged = true;
				}
				
				if(!bootLoadLineFound)
				{
					lines.add(createListLine("introscope.agent.extensions.bundles.boot.load",addTo ? coldExtensions : new HashSet<String>()));
					fileChanged = true;
				}
				
				reader.close();
				in.close(); 
				
				// Skipping the write leaves the file timestamp unchanged, so the profile watchers
				// are not triggered.
				if(!fileChanged) // nothing to do
					return;
				
				IResourceWriter resource = fExtensionProfileResource.IResource_getResourceWriter();
				OutputStream out = resource.IResourceWriter_getResource(fExtensionProfileResource.IResource_getLocation());
				// The file is rewritten in full from the buffered lines; a failure during writing
				// can leave it truncated.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
				
				for(Iterator<String> it = lines.iterator(); it.hasNext();)
				{
					writer.write(it.next());
					writer.newLine();
				}
				
				// Streams are closed only on success; after an IOException they stay open.
				writer.close();
				out.close();
				
				fFeedback.info(kModule, "Successfully updated the profile file in "+fExtensionProfileResource.IResource_getLocation());
			}
			catch(InvalidResourceException e)
			{
				fFeedback.error(kModule, "Cannot write the profile file in "+fExtensionProfileResource.IResource_getLocation()+" : "+e.getMessage());
				
				if (fFeedback.isDebugEnabled(kModule))
					fFeedback.debug(kModule, "Cannot write the profile file in", e);
			}
			catch(IOException e)
			{
				fFeedback.error(kModule, "Cannot write the profile file in "+fExtensionProfileResource.IResource_getLocation()+" : "+e.getMessage());
				
				if (fFeedback.isDebugEnabled(kModule))
					fFeedback.debug(kModule, "Cannot write the profile file in", e);
			}
			finally
			{
				// Runs on every path, including the early return when nothing changed.
				fManager.getProfileLock().releaseLock();
			}
		}
	}
}
