// Stand-in for the agent runtime's dynamic instrumentation: redefines loaded classes.
package com.dorratra.introscope.agent.transformer.dynamic;

import com.dorratra.util.classfile.IClassName;

public interface IClassRedefinitionDelegate {

    /** Redefines the loaded classes of the given name; the second argument is not used here. */
    boolean IClassRedefinitionDelegate_redefine(IClassName className, Object unused);

    /** The classes loaded in the VM. */
    interface IRedefinedClassRepository {

        Class[] getAllClassInVM();
    }
}
