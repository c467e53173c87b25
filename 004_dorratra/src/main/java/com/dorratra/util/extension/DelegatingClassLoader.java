package com.dorratra.util.extension;

import com.dorratra.wilyassert.Assertion;

import java.net.URL;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.SecureClassLoader;

/**
 * This class allows ClassLoader delegation into 1 or more classloaders. For
 * the multiple per parent classloaders case, a delegating classLoader is created
 * and the classloaders are set. This classloader then does it's level best to
 * load the class. 
 */
public class DelegatingClassLoader extends SecureClassLoader
{

    private static final Permissions sPermissions;

    static
    {
        sPermissions = new Permissions();
        sPermissions.add(new AllPermission());
    }

    /**
     * All classes defined by this loader get AllPermission, whatever their code source.
     */
    protected PermissionCollection getPermissions(CodeSource codesource)
    {
        return sPermissions;
    }
    private ClassLoader delegateLoaders[];

    /**
     * Constructor - no parent.
     */
    public DelegatingClassLoader(ClassLoader delegateLoaders[])
    {
        // Starts empty, so the lookups can loop without a null check when init keeps nothing. This
        // constructor leaves the system class loader as the parent.
        this.delegateLoaders = new ClassLoader[0];
        init(delegateLoaders);
    }

    /**
     * Constructor this classloader can have a parent
     */
    public DelegatingClassLoader(ClassLoader parentClassLoader, ClassLoader delegateLoaders[])
    {
        super(parentClassLoader);
        this.delegateLoaders = new ClassLoader[0];
        init(delegateLoaders);
    }

    /**
     * Set the classloaders. A null or empty array keeps the current ones.
     */
    public void setClassLoaders(ClassLoader delegateLoaders[])
    {
        init(delegateLoaders);
    }

    private void init(ClassLoader[] delegateLoaders)
    {
        // A null or empty argument keeps the current delegates. This cannot be used to clear them.
        if (delegateLoaders != null && delegateLoaders.length > 0)
        {
            this.delegateLoaders = new ClassLoader[delegateLoaders.length];
            // Copied, so later changes to the caller's array do not change the delegates. The
            // loaders themselves are shared.
            System.arraycopy(delegateLoaders, 0, this.delegateLoaders, 0, delegateLoaders.length);
        }
    }

    /**
     * Override the findClass method in ClassLoader. Asks each delegate in turn
     * and returns the first class found.
     */
    protected Class findClass(String name) throws ClassNotFoundException
    {
        // ClassLoader.loadClass only reaches findClass after the parent has failed, so delegates
        // are asked only for classes the parent lacks.
        Class clazz = null;

        //go check out the delegates.
        for (int i = 0; i < delegateLoaders.length; i++)
        {
            try
            {
                // Null entries are skipped. ExtensionBroker leaves a null slot for a dependency
                // whose loader it could not find.
                if (delegateLoaders[i] != null)
                {
                    clazz = delegateLoaders[i].loadClass(name);
                }

                //we got it!
                if (clazz != null)
                {
                    return clazz;
                }
            }
            catch (ClassNotFoundException cnfe)
            {
                //one of our delegates failed - well that is okay
                //keep checking.
            }
        }

        //throw a not found exception, we couldn't load it.
        Assertion.wilyAssert(clazz == null);
        // Reached when there are no delegates or when every delegate threw ClassNotFoundException.
        throw new ClassNotFoundException("Class " + name + "not found");
    }

    /**
     * Override the findResource method in ClassLoader. Iterate over the
     * set of delegates if any and look for the resource.
     */
    protected URL findResource(String name)
    {
        URL resource = null;

        //go check out the delegates.
        for (int i = 0; i < delegateLoaders.length; i++)
        {
            if (delegateLoaders[i] != null)
            {
                resource = delegateLoaders[i].getResource(name);
            }

            //we got it!
            if (resource != null)
            {
                return resource;
            }
        }

        // Null when no delegate has the resource.
        return resource;
    }
}
