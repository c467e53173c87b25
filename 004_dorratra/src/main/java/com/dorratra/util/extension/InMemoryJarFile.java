/*
 * Holds a JAR's name, its main manifest attributes, its per-entry manifest sections and the bytes
 * of every entry in memory. An instance is built either from an open JarFile or from an
 * ObjectInput written by writeExternal. Entry bytes are keyed by exact entry name, such as
 * "a/b/C.class", which is the key InMemoryJarClassLoader looks up. For externalisation, the
 * manifest sections are turned into plain String-keyed HashMaps and turned back when read, because
 * Attributes is not Serializable.
 */
package com.dorratra.util.extension;

import com.dorratra.util.io.IConstructorExternalizable;
import com.dorratra.util.io.NonSyncBufferedInputStream;
import com.dorratra.wilyassert.Assertion;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * In-memory wrapper for a JAR file. Publishes an API similar to java.util.jar.JarFile that operates entirely in
 * memory. Supports externalisation.
 */
public class InMemoryJarFile implements IConstructorExternalizable
{
    /**
     * Reads fields in exactly the order writeExternal writes them: name, manifest sections,
     * contents, then main attributes, so both methods must change together.
     */
    public InMemoryJarFile(final ObjectInput in) throws ClassNotFoundException, IOException
    {
        fName = in.readUTF();
        fManifest = fromSerializableManifest((HashMap) in.readObject());
        fContents = (HashMap) in.readObject();
        fAttributes = readAttributes(in);
    }

    /**
     * The JAR must have a manifest, since its main attributes and sections are read from it
     * without a null check.
     */
    public InMemoryJarFile(final JarFile file) throws IOException
    {
        fName = file.getName();

        final Manifest manifest = file.getManifest();
        fAttributes = manifest.getMainAttributes();
        // The section Attributes objects are shared with the source manifest, keyed by section
        // name.
        fManifest.putAll(manifest.getEntries());

        for (final Enumeration i = file.entries(); i.hasMoreElements();)
        {
            final JarEntry entry = (JarEntry) i.nextElement();
            final String name = entry.getName();

            final NonSyncBufferedInputStream input = new NonSyncBufferedInputStream(file.getInputStream(entry));
            // The assertion that follows checks that the bytes read match the size the JAR records
            // for the entry.
            final byte[] data = input.readAvailable();
            input.close();

            // Stash in memory
            fContents.put(name, data);

            // Sanity
            Assertion.wilyAssert(data.length == entry.getSize());
        }
    }

    /**
     * Returns the internal map itself, so changes made by a caller alter this object and later
     * writeExternal output.
     */
    public Map getManifestMap()
    {
        return fManifest;
    }

    /**
     * Returns null when no entry has exactly this name, and the class loader uses that null to
     * signal a missing class or resource.
     */
    public byte[] getBytesForFile(final String resource)
    {
        return (byte[]) fContents.get(resource);
    }

    public void writeExternal(final ObjectOutput out) throws IOException
    {
        out.writeUTF(fName);
        out.writeObject(toSerializableManifest(fManifest));
        out.writeObject(fContents);
        writeAttributes(out, fAttributes);
    }

    public Attributes getMainAttributes()
    {
        return fAttributes;
    }

    public String getName()
    {
        return fName;
    }

    /**
     * Expects an int count followed by that many UTF name and value pairs, the layout
     * writeAttributes produces.
     */
    private Attributes readAttributes(final ObjectInput in) throws IOException
    {
        final Attributes values = new Attributes();

        final int num = in.readInt();
        for (int i = 0; i < num; i++)
        {
            final String name = in.readUTF();
            final String value = in.readUTF();
            values.putValue(name, value);
        }

        return values;
    }

    private void writeAttributes(final ObjectOutput out, final Attributes attributes) throws IOException
    {
        final Set entrySet = attributes.entrySet();
        out.writeInt(entrySet.size());
        for (Iterator i = entrySet.iterator(); i.hasNext();)
        {
            final Map.Entry entry = (Map.Entry) i.next();

            final Attributes.Name name = (Attributes.Name) entry.getKey();
            final String value = (String) entry.getValue();

            // Each Attributes.Name is stored as its string form, so putValue can rebuild it on
            // reading.
            out.writeUTF(name.toString());
            out.writeUTF(value);
        }

    }

    /**
     * Replaces each section's Attributes with a HashMap of string keys to values, because neither
     * Attributes nor Attributes.Name can go through writeObject.
     */
    private static HashMap toSerializableManifest(final HashMap manifest)
    {
        final HashMap result = new HashMap();
        for (Iterator i = manifest.entrySet().iterator(); i.hasNext();)
        {
            final Map.Entry entry = (Map.Entry) i.next();
            final HashMap values = new HashMap();
            for (Iterator j = ((Attributes) entry.getValue()).entrySet().iterator(); j.hasNext();)
            {
                final Map.Entry value = (Map.Entry) j.next();
                values.put(value.getKey().toString(), value.getValue());
            }
            result.put(entry.getKey(), values);
        }
        return result;
    }

    /**
     * Reverses toSerializableManifest, rebuilding an Attributes object for each section from its
     * string pairs.
     */
    private static HashMap fromSerializableManifest(final HashMap manifest)
    {
        final HashMap result = new HashMap();
        for (Iterator i = manifest.entrySet().iterator(); i.hasNext();)
        {
            final Map.Entry entry = (Map.Entry) i.next();
            final Attributes values = new Attributes();
            for (Iterator j = ((Map) entry.getValue()).entrySet().iterator(); j.hasNext();)
            {
                final Map.Entry value = (Map.Entry) j.next();
                values.putValue((String) value.getKey(), (String) value.getValue());
            }
            result.put(entry.getKey(), values);
        }
        return result;
    }

    private String fName;
    private Attributes fAttributes;
    /**
     * These initial maps are used only by the JarFile constructor, since the ObjectInput
     * constructor replaces both with the maps it reads.
     */
    private HashMap fManifest = new HashMap();
    private HashMap fContents = new HashMap();
}
