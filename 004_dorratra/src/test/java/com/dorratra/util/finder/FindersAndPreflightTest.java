/*
 * Checks how the profile and resource finders report through feedback callbacks and what the
 * preflight checks return. The finder tests point a system property at a temporary file, record
 * every callback in a shared list as a string prefixed by its kind, and look there for the texts
 * the localizer builds. The property is cleared after each test, so a path set by one test never
 * reaches the next.
 */
package com.dorratra.util.finder;

import static org.junit.Assert.*;

import com.dorratra.util.JavaVersion;
import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.preflight.PreflightCaptain;
import com.dorratra.util.preflight.PreflightMessage;
import com.dorratra.util.preflight.modules.FileModule;
import com.dorratra.util.preflight.modules.IPreflightModule;
import com.dorratra.util.preflight.modules.JavaVersionModule;
import com.dorratra.util.preflight.modules.LibraryModule;
import com.dorratra.util.preflight.modules.SnmpServicesModule;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.resource.IResource;
import com.dorratra.util.resource.SystemResourceBasedResource;
import com.dorratra.util.resource.systemresource.SystemResource;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Profile and resource finders reporting through their feedback, and the preflight checks. */
public class FindersAndPreflightTest {
    /**
     * Each finder here reads its path from this system property, and clearProperty removes it
     * after every test.
     */
    private static final String kProperty = "finder.test.profile";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The localizer looks texts up in these two bundles, and the expected status, failure and
     * success strings below are what it produces from them.
     */
    private final IStringLocalizer fLocalizer = new MultipleResourceBundleStringLocalizer(new RecordingFeedback(),
        getClass().getClassLoader(), new String[] { "com.dorratra.introscope.properties.IntroscopeCommonStrings",
            "com.dorratra.properties.CoreCommonStrings" });
    /**
     * Feedback from each finder lands here with a status:, failure: or success: prefix, so the
     * assertions can tell the kinds of message apart.
     */
    private final List<String> fMessages = new ArrayList<String>();

    @After
    public void clearProperty() {
        System.clearProperty(kProperty);
    }

    private IIndexedPropertiesFinderFeedback profileFeedback() {
        return new IIndexedPropertiesFinderFeedback() {
            public void IIndexedPropertiesFinderFeedback_feedbackStatus(String m) { fMessages.add("status: " + m); }
            public void IIndexedPropertiesFinderFeedback_feedbackFailure(String m) { fMessages.add("failure: " + m); }
            public void IIndexedPropertiesFinderFeedback_feedbackSuccess(String m) { fMessages.add("success: " + m); }
        };
    }

    @Test
    public void compoundFinderFallsThroughToTheSystemPropertyProfile() throws Exception {
        File profile = tmp.newFile("agent.profile");
        Files.write(profile.toPath(), "introscope.agent.name=Demo\n".getBytes());
        CompoundIndexedPropertiesFinder finder = new CompoundIndexedPropertiesFinder();
        // The compound finder holds only the system property profile finder, so its result and
        // messages are that finder's.
        finder.addFinder(new SystemEnvironmentProfileFinder(fLocalizer, kProperty));
        // With the property unset the search returns null and reports a failure that names the
        // property.
        assertNull(finder.IIndexedPropertiesFinder_findProperties(profileFeedback()));
        assertTrue(fMessages.toString(), fMessages.contains("failure: The system property finder.test.profile is not set"));

        // Once the property points at the profile, the same finder loads it and agent name Demo
        // can be read from it.
        System.setProperty(kProperty, profile.getPath());
        IndexedProperties props = finder.IIndexedPropertiesFinder_findProperties(profileFeedback());
        assertEquals("Demo", props.getProperty("introscope.agent.name"));
        assertTrue(fMessages.toString(), fMessages.contains("success: Loaded the profile " + profile.getPath()));
    }

    @Test
    public void fileResourceFinderNamesTheFileItFound() throws Exception {
        File file = tmp.newFile("settings.xml");
        System.setProperty(kProperty, file.getPath());
        IResource resource = new FileResourceFinder(kProperty, "Resource_Finder_File_Type").IResourceFinder_findResource(
            new IResourceFinderFeedback() {
                public IStringLocalizer IResourceFinderFeedback_getStringLocalizer() { return fLocalizer; }
                public void IResourceFinderFeedback_feedbackStatus(String m) { fMessages.add("status: " + m); }
                public void IResourceFinderFeedback_feedbackFailure(String m) { fMessages.add("failure: " + m); }
                public void IResourceFinderFeedback_feedbackSuccess(String m) { fMessages.add("success: " + m); }
            });
        // The resource's location is the canonical path, while the success message quotes the path
        // as it was given.
        assertEquals(file.getCanonicalPath(), resource.IResource_getLocation());
        assertTrue(fMessages.toString(), fMessages.contains("success: Loaded the file " + file.getPath()));
    }

    /** A reader for a subfolder of a class path resource's folder reads inside that subfolder. */
    @Test
    public void systemResourceSubfolderReaderReadsInsideIt() throws Exception {
        IResource resource = new SystemResourceBasedResource(
            new SystemResource("com/dorratra/properties/CoreCommonStrings.properties", false), fLocalizer);
        // A reader for the help subfolder of the folder holding CoreCommonStrings.properties
        // resolves index.html to a path inside that subfolder.
        assertEquals("com/dorratra/properties/help/index.html",
            resource.IResource_getResourceReader().IResourceReader_getResourceReader("help").IResourceReader_getResourceLocation("index.html"));
    }

    @Test
    public void preflightReportsEachFailedCheck() throws Exception {
        File present = tmp.newFile("present");
        // The results come back in the order the modules were given, so each index checked below
        // matches one module.
        PreflightMessage[] messages = PreflightCaptain.performCheck(new IPreflightModule[] {
            new FileModule(present, "missing: "), new FileModule(new File(tmp.getRoot(), "absent"), "missing: "),
            new JavaVersionModule(1, 5, 0, "too old", "untested"), new LibraryModule("no.such.Library", "no library"),
            new SnmpServicesModule() });
        assertTrue(messages[0].isSuccessful());
        // The absent file's check is fatal, and its message begins with the prefix that was passed
        // to the module.
        assertTrue(messages[1].isFatal());
        assertTrue(messages[1].getMessage().startsWith("missing: "));
        // The running Java satisfies the 1.5.0 minimum, and the missing class yields exactly the
        // text that was passed for it.
        assertTrue(messages[2].isSuccessful());
        assertEquals("no library", messages[3].getMessage());
        assertFalse(messages[4].isSuccessful());
        // Given one passing check and false as its second argument, performCheckWithExit returns
        // false.
        assertFalse(PreflightCaptain.performCheckWithExit(new IPreflightModule[] { new FileModule(present, "x") }, false));
    }

    /** A major version with a suffix, as early-access builds report it, reads whole. */
    @Test
    public void javaVersionReadsASuffixedMajorWhole() {
        // The -ea suffix is no obstacle to the parse: major 17 comes back.
        assertEquals(17, JavaVersion.parseJavaVersion("17-ea").getMajor());
    }
}
