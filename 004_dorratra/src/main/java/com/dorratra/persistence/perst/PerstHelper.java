package com.dorratra.persistence.perst;

import java.util.HashMap;
import java.util.Map;

import org.garret.perst.INamedClassLoader;

/**
 * Keeps the named class loaders of weaving extensions by name, so that stored objects can be
 * loaded again through the loader that defined their classes.
 */
public final class PerstHelper
{
    /**
     * Access is guarded by locking the map itself. Each loader is kept under its name.
     */
    private static final Map sClassLoaders = new HashMap();

    private PerstHelper()
    {
    }

    /**
     * A later loader with the same name replaces the earlier one.
     */
    public static void registerClassLoader(INamedClassLoader loader)
    {
        synchronized (sClassLoaders)
        {
            // Loaders are keyed by getName(), so two loaders coexist only if their names differ.
            sClassLoaders.put(loader.getName(), loader);
        }
    }
}
