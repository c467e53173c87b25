/*
 * Creates unstarted threads that take the given fragment as their full name, each marked daemon or
 * user by the flag fixed at construction.
 */
package com.dorratra.util.thread;

public class DefaultThreadFactory implements IThreadFactory 
{
	private final boolean fGenerateDaemons;
	
	public static final boolean kGenerateDaemonThreads = true;
	public static final boolean kGenerateUserThreads = !kGenerateDaemonThreads;

	public DefaultThreadFactory(boolean generateDaemons)
	{
		super();
		fGenerateDaemons = generateDaemons;
	}
	
	public Thread IThreadFactory_createNewThread(String nameFragment, Runnable toRun)
	{
		Thread result = new Thread(toRun, nameFragment);
		// setDaemon is only allowed before start, so the thread is returned unstarted.
		result.setDaemon(fGenerateDaemons);
		return result;
	}
}
