// Stand-in for the agent runtime's server connection and bean container (the runtime is not in this code base): called members only.
package com.dorratra.isengard.postofficehub;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

/** Knows the class loaders that resolve the classes of the messages it carries. */
public class PostOfficeHub {
    private final IModuleFeedbackChannel fFeedback;
    /** name to loader; the boot loader is null */
    private final Map<String, ClassLoader> fClassLoaders = Collections.synchronizedMap(new HashMap<String, ClassLoader>());

    public PostOfficeHub(IModuleFeedbackChannel feedback) { fFeedback = feedback; }

    public void registerClassLoader(ClassLoader loader, String name) {
        if (!fClassLoaders.containsKey(name)) {
            fClassLoaders.put(name, loader);
            fFeedback.debug("Class loader " + name + " registered with the post office hub");
        }
    }
}
