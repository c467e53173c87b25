package com.dorratra.util.extension;

import java.net.URL;
import java.net.URLClassLoader;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;

/**
 * URL class loader that grants all permissions to the classes it loads.
 */
public final class AllPermissionsClassLoader extends URLClassLoader
{
    private static final Permissions permissions;

    static
    {
        permissions = new Permissions();
        permissions.add(new AllPermission());
    }

    /**
     * Constructor - just set up the parent
     */
    public AllPermissionsClassLoader(URL urls[], ClassLoader parent)
    {
        super(urls, parent);
    }

    /**
     * Every code source gets the same shared collection holding AllPermission, whatever its URL or
     * signers.
     */
    protected PermissionCollection getPermissions(CodeSource codesource)
    {
        return permissions;
    }
}
