package com.dorratra.util.thread;

public interface IThreadFactory 
{
	/**
	 * Generates a new thread with a given name fragment
	 * 
	 * @param nameFragment to use in this thread
	 * @param toRun
	 * @return generated thread
	 */
	Thread IThreadFactory_createNewThread(String nameFragment, Runnable toRun);
}
