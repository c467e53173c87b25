/*
 * Builds extension jars in a temporary directory, with manifest attributes that name the extension
 * and its one plug-in, and runs the broker over that directory through the shallow jar locator.
 * The tests check that a plug-in's entry class is loaded from its own jar, that attributes under
 * the plug-in's prefix are readable by their bare name, that a manifest Class-Path entry joins the
 * extension's class loader, that a duplicated extension name is loaded once, and that the
 * in-memory jar returns whole entries. Broker and locator share one recording feedback channel and
 * a localizer over the core error messages bundle.
 */
package com.dorratra.util.extension;

import static org.junit.Assert.*;

import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loads a plug-in from an extension jar whose manifest names it, as the agent start does. */
public class ExtensionLoadingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final RecordingFeedback fFeedback = new RecordingFeedback();
    private final IStringLocalizer fLocalizer = new MultipleResourceBundleStringLocalizer(fFeedback,
        getClass().getClassLoader(), new String[] { "com.dorratra.properties.CoreErrorMessages" });

    /**
     * Writes the jar with a fresh manifest; the six-argument form lets a caller pass a manifest
     * that already holds other attributes, such as Class-Path.
     */
    private void writeExtension(File jar, String name, String plugins, String entryClass, File classes) throws Exception {
        writeExtension(jar, name, plugins, entryClass, classes, new Manifest());
    }

    /**
     * The main attributes give the extension's name, type "Agent" and version, list its plug-in id
     * "hello", and give that plug-in's name, type "Service", version, entry class and an extra
     * Greeting attribute, all keyed by the plug-in id.
     */
    private void writeExtension(File jar, String name, String plugins, String entryClass, File classes, Manifest manifest) throws Exception {
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("com-wily-Extension-Name", name);
        main.putValue("com-wily-Extension-Type", "Agent");
        main.putValue("com-wily-Extension-Version", "1");
        main.putValue("com-wily-Extension-Plugins-List", plugins);
        main.putValue("com-wily-Extension-Plugin-hello-Name", "Hello");
        main.putValue("com-wily-Extension-Plugin-hello-Type", "Service");
        main.putValue("com-wily-Extension-Plugin-hello-Version", "1");
        main.putValue("com-wily-Extension-Plugin-hello-Entry-Point-Class", entryClass);
        main.putValue("com-wily-Extension-Plugin-hello-Greeting", "hi");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            // With no compiled classes the jar holds only the manifest, which is enough when the
            // entry class is one every class loader can reach, such as java.lang.Object.
            if (classes != null) {
                out.putNextEntry(new JarEntry("demo/Hello.class"));
                out.write(Files.readAllBytes(new File(classes, "demo/Hello.class").toPath()));
            }
        }
    }

    @Test
    public void loadsPluginEntryPointFromTheJar() throws Exception {
        File src = tmp.newFolder("src", "demo");
        File java = new File(src, "Hello.java");
        Files.write(java.toPath(), "package demo; public class Hello { public String toString() { return \"hello from the jar\"; } }".getBytes());
        File classes = tmp.newFolder("classes");
        // Compiles the demo class with the system compiler, which needs a JDK rather than a bare
        // runtime; a result of zero means the compile succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), java.getPath()));
        File dir = tmp.newFolder("ext");
        writeExtension(new File(dir, "hello.jar"), "HelloExtension", "hello", "demo.Hello", classes);
        // A non-jar file in the same directory must be skipped, since exactly one plug-in is
        // expected.
        new File(dir, "notes.txt").createNewFile();

        ExtensionBroker broker = new ExtensionBroker(new ShallowJarExtensionLocator(fFeedback, fLocalizer,
            new ExtendedFile(dir.getPath())), fFeedback, fLocalizer);
        broker.loadExtensions();
        // Filters by extension type and plug-in type; the "Other" query near the end shows that a
        // non-matching plug-in type returns none.
        IPlugin[] plugins = broker.IExtensionBroker_getFilteredPluginList("Agent", "Service");
        assertEquals(fFeedback.all(), 1, plugins.length);
        assertEquals("Hello", plugins[0].IPlugin_getName());
        assertEquals("demo.Hello", plugins[0].IPlugin_getEntryPointClassName());
        // The plug-in attribute prefix is dropped, so Greeting is looked up by its bare name.
        assertEquals("hi", plugins[0].IPlugin_getAttributes().getValue("Greeting"));
        Object entry = ExtensionUtilities.createEntryPointClass(fFeedback, fLocalizer, plugins[0]);
        // The created object's toString comes from the compiled class, showing it was loaded from
        // the jar.
        assertEquals("hello from the jar", String.valueOf(entry));
        assertEquals(0, broker.IExtensionBroker_getFilteredPluginList("Agent", "Other").length);
    }

    @Test
    public void inMemoryJarHoldsWholeEntries() throws Exception {
        File jar = new File(tmp.getRoot(), "big.jar");
        byte[] big = new byte[50000];
        for (int i = 0; i < big.length; i++)
            big[i] = (byte) i;
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new JarEntry("data/big.bin"));
            out.write(big);
        }
        try (java.util.jar.JarFile file = new java.util.jar.JarFile(jar)) {
            assertArrayEquals(big, new InMemoryJarFile(file).getBytesForFile("data/big.bin"));
        }
    }

    @Test
    public void classPathEntryWithAnAbsolutePathJoinsTheExtensionClassLoader() throws Exception {
        File lib = new File(tmp.newFolder("lib"), "greeting.jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(lib), manifest)) {
            out.putNextEntry(new JarEntry("demo/greeting.txt"));
        }
        File dir = tmp.newFolder("ext");
        // The same manifest object then gets a Class-Path naming the library jar by absolute path
        // and is reused for the extension jar.
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, lib.getAbsolutePath());
        writeExtension(new File(dir, "a.jar"), "WithLibrary", "hello", "java.lang.Object", null, manifest);
        ExtensionBroker broker = new ExtensionBroker(new ShallowJarExtensionLocator(fFeedback, fLocalizer,
            new ExtendedFile(dir.getPath())), fFeedback, fLocalizer);
        broker.loadExtensions();
        IPlugin[] plugins = broker.IExtensionBroker_getFilteredPluginList("Agent", "Service");
        assertEquals(fFeedback.all(), 1, plugins.length);
        // The library's resource is found through the extension's class loader, so the Class-Path
        // jar became part of it.
        assertNotNull(plugins[0].IPlugin_getOwningExtension().IExtension_getClassLoader().getResource("demo/greeting.txt"));
    }

    @Test
    public void duplicateExtensionIsLoadedOnce() throws Exception {
        File dir = tmp.newFolder("ext");
        writeExtension(new File(dir, "a.jar"), "Same", "hello", "java.lang.Object", null);
        // Two jars declare the same extension name; only one contributes its plug-in, and the
        // duplicate is reported.
        writeExtension(new File(dir, "b.jar"), "Same", "hello", "java.lang.Object", null);
        ExtensionBroker broker = new ExtensionBroker(new ShallowJarExtensionLocator(fFeedback, fLocalizer,
            new ExtendedFile(dir.getPath())), fFeedback, fLocalizer);
        broker.loadExtensions();
        assertEquals(1, broker.IExtensionBroker_getFilteredPluginList("Agent", "Service").length);
        assertTrue(fFeedback.all(), fFeedback.all().contains("The extension Same is installed more than once"));
    }
}
