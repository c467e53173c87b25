/*
 * Serves classes and resources from the byte arrays held by an InMemoryJarFile, with nothing read
 * from disk. Standard ClassLoader delegation asks the parent first, so findClass and findResource
 * only run for names the parent cannot supply.
 */
package com.dorratra.util.extension;

import com.dorratra.util.exception.UnexpectedExceptionError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Allow Java class loading from an in-memory JAR file.
 */
public class InMemoryJarClassLoader extends ClassLoader
{
    public InMemoryJarClassLoader(final ClassLoader parent, final InMemoryJarFile file)
    {
        super(parent);
        fJarFile = file;
    }

    protected Class findClass(final String name) throws ClassNotFoundException
    {
        // A dotted class name becomes its entry path, e.g. "a.b.C" becomes "a/b/C.class", which is
        // how JAR entries are keyed.
        final String convertedName = new StringBuffer().append(name.replace('.', '/')).append(".class").toString();
        final byte[] classData = fJarFile.getBytesForFile(convertedName); 
        // A null lookup means the JAR has no such entry, and throwing lets the loadClass caller
        // report the class as not found.
        if (classData == null)
        {
            throw new ClassNotFoundException(name);
        }

        return defineClass(name, classData, 0, classData.length);
    }

    public URL findResource(final String name)
    {
        final byte[] bytesForFile = fJarFile.getBytesForFile(name);
        if (bytesForFile == null)
        {
            return null;
        }

        // The handler is passed straight to the URL constructor, so the "mem" protocol needs no
        // global registration.
        try
        {
            return new URL("mem", null, 0, name, new InMemoryURLStream(bytesForFile));
        }
        catch (MalformedURLException e)
        {
            // A checked MalformedURLException is rethrown as an unchecked error, since
            // findResource cannot declare it.
            throw new UnexpectedExceptionError(e);
        }
    }

    private final InMemoryJarFile fJarFile;

    /**
     * Each URL keeps its own handler, which holds that entry's bytes.
     */
    private static class InMemoryURLStream extends URLStreamHandler
    {
        private byte[] fBytes;

        public InMemoryURLStream(final byte[] bytes)
        {
            fBytes = bytes;
        }

        protected URLConnection openConnection(final URL url) throws IOException
        {
            return new InMemoryURLConnection(url, fBytes);
        }
    }

    private static class InMemoryURLConnection extends URLConnection
    {
        private final byte[] fBytes;

        public InMemoryURLConnection(final URL url, final byte[] bytes)
        {
            super(url); 
            fBytes = bytes;
        }

        /**
         * There is nothing to open, because the bytes are already in memory.
         */
        public void connect() throws IOException
        {
        }

        public InputStream getInputStream() throws IOException
        {
            // Every call returns a fresh stream over the same shared array, so each reader starts
            // at the first byte.
            return new ByteArrayInputStream(fBytes);
        }
    }



}
