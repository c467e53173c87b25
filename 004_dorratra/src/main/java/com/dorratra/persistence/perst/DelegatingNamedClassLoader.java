/*
 * Loads classes from a classpath with AspectJ load-time weaving, optionally using an aspect path,
 * and delegates to a parent loader. Each instance registers itself with PerstHelper while it is
 * being constructed, and it reports its name through INamedClassLoader.
 */
package com.dorratra.persistence.perst;

import java.net.URL;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;

import org.aspectj.weaver.loadtime.WeavingURLClassLoader;
import org.garret.perst.INamedClassLoader;

/**
 * Named weaving class loader that registers itself with PerstHelper and grants
 * all permissions to the classes it loads.
 */
public class DelegatingNamedClassLoader extends WeavingURLClassLoader implements INamedClassLoader {

	private String name;
	private final static Permissions permissions;

	static {
		// Built once, when the class is initialized, and shared by every instance.
		permissions = new Permissions();
		permissions.add(new AllPermission());
	}

	public DelegatingNamedClassLoader(final String name, final URL[] classpath,
			final URL[] aspectPath, final ClassLoader delegate) {
		super(classpath, aspectPath, delegate);
		// The name is assigned before registerClassLoader runs, so the registry can already read
		// it through getName.
		this.name = name;
		PerstHelper.registerClassLoader(this);
	}

	public DelegatingNamedClassLoader(final String name, final URL[] classpath,
			final ClassLoader delegate) {
		super(classpath, delegate);
		this.name = name;
		PerstHelper.registerClassLoader(this);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	protected PermissionCollection getPermissions(CodeSource codesource) {
		return permissions;
	   }

	@Override
	public URL[] getURLs() {
		return super.getURLs();
	}

}
