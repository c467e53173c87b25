package com.dorratra.util.extension;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.topologicalsort.ITopologicalSortNode;

/**
 * Extension proxy provides a lightweight indirection to loading the extension.
 */
public interface IExtensionProxy extends ITopologicalSortNode
{
    //
    // Proxy specific
    //
	 String IExtensionProxy_getName();
	 /**
	  * Dependency names are used for topological ordering before any extension is loaded.
	  */
	 String[] IExtensionProxy_getDependencies();
	 String IExtensionProxy_getType();
	 
	/**
	 * Loads the extension on demand.
	 * 
	 * @param feedback    Where to put the error messages if the load fails
	 * @param parentCL    The parent class loader for the new extension
	 * @return            The loaded extension or null
	 * @throws InvalidExtensionException if the extension is invalid
	 */
	IExtension IExtensionProxy_newInstance(IModuleFeedbackChannel feedback, ClassLoader parentCL) throws InvalidExtensionException;
}
