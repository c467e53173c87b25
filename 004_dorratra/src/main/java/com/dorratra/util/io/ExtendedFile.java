/*
 * Wraps one immutable java.io.File and forwards the usual queries to it. Methods whose File call
 * reports failure as false instead throw IOException. The static canonical-path helpers catch any
 * Throwable and return a fallback, by default the absolute path, so lookups always produce a path.
 * Canonical File objects are rebuilt from that path string.
 */
package com.dorratra.util.io;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Wraps a java.io.File and provides a few enhancements to it, such as
 * operations that throw an IOException on failure and canonical path
 * lookups that fall back to a default instead of failing.
 */
public final class ExtendedFile
{
    public ExtendedFile(String path)
    {
        fBackingFile = new File(path);
    }

    public ExtendedFile(String path, String name)
    {
        fBackingFile = new File(path, name);
    }

    public ExtendedFile(File dir, String name)
    {
        fBackingFile = new File(dir, name);
    }

    public ExtendedFile(ExtendedFile dir, String name)
    {
        fBackingFile = new File(dir.getFile(), name);
    }

    public ExtendedFile(File nonextendedFile)
    {
        // Builds a new File from the path string instead of keeping the given instance.
        this(nonextendedFile.getPath());
    }

    public ExtendedFile(ExtendedFile extendedFile)
    {
        // Chains through the File constructor, so the copy also gets its own File built from the
        // same path.
        this(extendedFile.getFile());
    }

    // File methods

    public File getFile()
    {
        return fBackingFile;
    }

    public boolean isDirectory()
    {
        return this.getFile().isDirectory();
    }

    public boolean exists()
    {
        return this.getFile().exists();
    }

    public boolean mkdir()
    {
        return this.getFile().mkdir();
    }

    public String[] list()
    {
        return this.getFile().list();
    }

    public String[] list(FilenameFilter filter)
    {
        return this.getFile().list(filter);
    }
    
    public File[] listFiles()
    {
        return this.getFile().listFiles();
    }
    
    public File[] listFiles(FilenameFilter filter)
    {
        return this.getFile().listFiles(filter);
    }

    public String getAbsolutePath()
    {
        return this.getFile().getAbsolutePath();
    }

    public String getCanonicalPath() throws IOException
    {
        return this.getFile().getCanonicalPath();
    }

    public URL toURL() throws MalformedURLException
    {
        return this.getFile().toURL();
    }

    public File getParentFile()
    {
        return this.getFile().getParentFile();
    }

    public String getName()
    {
        return this.getFile().getName();
    }

    public void deleteOnExit()
    {
        this.getFile().deleteOnExit();
    }

    public boolean isAbsolute()
    {
        return this.getFile().isAbsolute();
    }

    // Extensions
    
    public void deleteFile() throws IOException
    {
        // The messages in these methods omit the path, so callers must add it when reporting.
        if (!this.getFile().delete())
            throw new IOException("delete failed"); // NOI18N
    }
    
    public void makeDirectory() throws IOException
    {
        if (!this.getFile().mkdir())
            throw new IOException("mkdir failed"); // NOI18N
    }
    
    public void makeDirectories() throws IOException
    {
        // mkdirs returns false when the directory already exists, so this throws for an existing
        // directory as well as for a real failure.
        if (!this.getFile().mkdirs())
            throw new IOException("mkdirs failed"); // NOI18N
    }
    
    public void renameFileTo(File dest) throws IOException
    {
        if (!this.getFile().renameTo(dest))
            throw new IOException("renameTo failed"); // NOI18N
    }
    
    public void createFile() throws IOException
    {
        // createNewFile returns false when the file already exists, so this also throws in that
        // case.
        if (!this.getFile().createNewFile())
            throw new IOException("createFile failed"); // NOI18N
    }

    public boolean canonicalEquals(File file)
    {
        // Both sides go through safeGetCanonicalPath, so a failed lookup compares absolute paths
        // instead of throwing; File.equals then compares the resulting path strings.
        return ExtendedFile.getCanonicalFile(this).equals(ExtendedFile.getCanonicalFile(file));
    }
    
    public static File getCanonicalFile(String filename)
    {
        return getCanonicalFile(new File(filename));
    }

    public static File getCanonicalFile(ExtendedFile extendedFile)
    {
        return getCanonicalFile(extendedFile.getFile());
    }

    public static File getCanonicalFile(File file)
    {
        String canonicalName = ExtendedFile.safeGetCanonicalPath(file);
        return new File(canonicalName);
    }

    public static File getCanonicalFile(String path, String name)
    {
        String canonicalName = ExtendedFile.safeGetCanonicalPath(
            new File(path, name));
        return new File(canonicalName);
    }

    public static File getCanonicalFile(File path, String name)
    {
        String canonicalName = ExtendedFile.safeGetCanonicalPath(
            new File(path, name));
        return new File(canonicalName);
    }
    
    public String safeGetCanonicalPath()
    {
        // The absolute path is computed before the lookup, so it is used only if canonicalization
        // fails.
        return safeGetCanonicalPath(this, this.getFile().getAbsolutePath());
    }

    public String safeGetCanonicalPath(String fallback)
    {
        return safeGetCanonicalPath(this, fallback);
    }

    public static String safeGetCanonicalPath(File file)
    {
        // The fallback is computed first, so a null file throws NullPointerException here instead
        // of reaching the catch below.
        return safeGetCanonicalPath(file, file.getAbsolutePath());
    }

    public static String safeGetCanonicalPath(ExtendedFile extendedFile)
    {
        return safeGetCanonicalPath(extendedFile.getFile());
    }

    public static String safeGetCanonicalPath(File file, String fallback)
    {
        try
        {
            return file.getCanonicalPath();
        }
        catch (Throwable t)
        {
            // Catching Throwable also covers a SecurityException or a null file passed to this
            // overload directly; both return the fallback.
            return fallback;
        }
    }

    public static String safeGetCanonicalPath(ExtendedFile extendedFile,
                                              String fallback)
    {
        return safeGetCanonicalPath(extendedFile.getFile(), fallback);
    }
    
    public String getExtension()
    {
        return getExtension(this);
    }
    
    /**
     * Gets an extension of a file, without the '.' character.
     * @param extendedFile the file to get the extension of.
     * @return extension of the file, without the '.' character.
     */
    public static String getExtension(ExtendedFile extendedFile)
    {
        return getExtension(extendedFile.getFile());
    }
    
    /**
     * Gets an extension of a file, without the '.' character.
     * @param file the file to get the extension of.
     * @return extension of the file, without the '.' character.
     */
    public static String getExtension(File file)
    {
        // Examples: "a.tar.gz" gives "gz", "README" gives "", ".profile" gives "profile", and
        // "name." gives "".
        if(file == null)
            return null;
        String name = file.getName();
        int index = name.lastIndexOf('.');
        if(index == -1)
            return "";	// NOI18N
        return name.substring(index + 1);
    }
    
    /**
     * Determines whether a path is absolute on the current platform.
     */
    public static final boolean isAbsolutePath(String target)
    {
    	ExtendedFile file  = new ExtendedFile(target);
    	// isAbsolute only inspects the path's form, so the target need not exist.
    	return file.getFile().isAbsolute();
    }
    
    public String toString()
    {
    	// The absolute path resolves a relative path against the working directory, without
    	// canonicalizing it.
    	return fBackingFile.getAbsolutePath();
    }
    
    // private

    private final File fBackingFile;
}
