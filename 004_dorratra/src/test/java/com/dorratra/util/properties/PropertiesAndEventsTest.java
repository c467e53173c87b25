package com.dorratra.util.properties;

import static org.junit.Assert.*;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.Latch;
import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.event.AListenerEvent;
import com.dorratra.util.event.EventPump;
import com.dorratra.util.event.ITrackableListener;
import com.dorratra.util.event.ListenerTracker;
import com.dorratra.util.properties.lockable.IPropertyChangeEventNotifier;
import com.dorratra.util.properties.lockable.LockableFileManager;
import com.dorratra.util.properties.lockable.ProfileWriter;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Indexed properties, property events through the event pump, and the string localizer. */
public class PropertiesAndEventsTest {
    private final RecordingFeedback fFeedback = new RecordingFeedback();
    private final IStringLocalizer fLocalizer = new MultipleResourceBundleStringLocalizer(fFeedback,
        getClass().getClassLoader(), new String[] { "com.dorratra.properties.CoreCommonStrings",
            "com.dorratra.properties.CoreErrorMessages" });

    @Test
    public void indexedPropertiesStopAtTheFirstGapAndWarnOnBadNumbers() {
        IndexedProperties props = new IndexedProperties();
        // Indexes 0, 1 and 3 are set; the gap at 2 ends the plain lookup after two values, while
        // condensing returns all three.
        props.putIndexedProperty("host", 0, " a ");
        props.putIndexedProperty("host", 1, "b");
        props.putIndexedProperty("host", 3, "d");
        // "ten" is not an integer, so safeGetIntProperty falls back to 7 and logs the WARN line
        // checked below.
        props.setProperty("count", "ten");
        assertEquals(Arrays.asList(" a ", "b"), Arrays.asList(props.getIndexedProperties("host")));
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(props.getTrimmedIndexedProperties("host")));
        assertEquals(3, props.getAndCondenseAllIndexedProperties("host").length);
        assertEquals(7, props.safeGetIntProperty("count", 7, fFeedback, fLocalizer));
        assertEquals("WARN The property count has the value \"ten\", which is not an integer; 7 is used instead.",
            fFeedback.lines.get(fFeedback.lines.size() - 1));
    }

    @Test
    public void attributeListingRoundTripsSeparatorsAndEscapes() {
        AttributeListing listing = new AttributeListing();
        // The key contains "=" and the value contains "&", "," and a literal "%3D", which has to
        // come back as "%3D" and not be decoded to "=".
        listing.put("a=b", "x&y%3D,z");
        String saved = listing.save();
        // A raw "x&y" in the saved form would mean the "&" was not escaped.
        assertFalse(saved, saved.contains("x&y"));
        assertEquals("x&y%3D,z", new AttributeListing(saved).get("a=b"));
    }

    @Test
    public void localizerFormatsAndReturnsTheKeyWhenMissing() {
        assertEquals("The start state \"s\" is not a state of the state machine.",
            fLocalizer.IStringLocalizer_getFormattedLocalizedString("State_Machine_Invalid_Start_State_Key", "s"));
        // A missing key is returned as is, and the miss is reported through the feedback.
        assertEquals("No_Such_Key", fLocalizer.IStringLocalizer_getLocalizedString("No_Such_Key"));
        assertTrue(fFeedback.all(), fFeedback.all().contains("No_Such_Key"));
    }

    @Test
    public void propertyChangesReachListenersThroughTheEventPump() throws Exception {
        EventPump pump = new EventPump("test pump", fFeedback);
        try {
            NotifyingIndexedProperties props = new NotifyingIndexedProperties(fFeedback, pump);
            // The value is set before the listener is added, so with rewind the first event seen
            // carries "red".
            props.put("color", "red");
            final List<String> seen = new ArrayList<String>();
            final CountDownLatch changed = new CountDownLatch(1);
            props.addBroadcastListenerWithRewind(new APropertyEventListener() {
                public String getTrackableListenerName() {
                    return "test listener";
                }

                public void IPropertyEventListener_preferenceValueChanged(PropertyEvent event) {
                    // The listener runs on the pump thread while the test thread reads the list,
                    // so both sides lock it.
                    synchronized (seen) {
                        seen.add(event.getKey() + ":" + event.getPreviousValue() + "->" + event.getCurrentValue());
                    }
                    if ("blue".equals(event.getCurrentValue()))
                        changed.countDown();
                }
            });
            props.put("color", "blue");
            assertTrue(changed.await(5, TimeUnit.SECONDS));
            synchronized (seen) {
                assertEquals("color:red->blue", seen.get(seen.size() - 1));
                assertTrue(seen.toString(), seen.get(0).endsWith("red"));
            }
        } finally {
            pump.close();
        }
    }

    @Test
    public void eventsForARemovedListenerStillBecomeStable() throws Exception {
        EventPump pump = new EventPump("test pump", fFeedback);
        try {
            ListenerTracker tracker = new ListenerTracker(fFeedback, "test", ITrackableListener.class);
            ITrackableListener listener = new ITrackableListener() {
                public String getTrackableListenerName() {
                    return "removed listener";
                }

                public void handleEvent(AListenerEvent event) {
                }
            };
            PropertyEvent event = new PropertyEvent(PropertyEvent.kPropertyValueChanged);
            final Object gate = new Object();
            synchronized (gate) {
                // The pump waits at the gate until the remove is posted behind the event.
                pump.invokeLater(marker -> { synchronized (gate) { } });
                pump.postAddBroadcastListener(tracker, listener);
                // The removal is queued right after this event, yet the event's marker must still
                // become stable.
                pump.postTargetedEvent(tracker, listener, event);
                pump.postRemoveBroadcastListener(tracker, listener);
            }
            Latch stable = new Latch();
            pump.addStableEventMarkerChangeLatch(event.getEventMarker(), stable);
            assertTrue(stable.attempt(5000));
        } finally {
            pump.close();
        }
    }

    @Test
    public void profileWriterWritesChangesQueuedBeforeShutdown() throws Exception {
        // This file lives outside a temporary folder, so deleteOnExit removes it.
        File profile = File.createTempFile("agent", ".profile");
        profile.deleteOnExit();
        Files.write(profile.toPath(), "a=1\n".getBytes());
        ProfileWriter writer = new ProfileWriter(new LockableFileManager(profile, fFeedback),
            (IPropertyChangeEventNotifier) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { IPropertyChangeEventNotifier.class }, (proxy, method, args) -> null));
        writer.profileChanged(Collections.singletonMap("a", "2"));
        writer.shutdown(); // the agent stops before the spooler thread has taken the change
        // Running the writer on the test thread after shutdown must still write the change queued
        // before it.
        writer.run();
        assertEquals("a=2\n", new String(Files.readAllBytes(profile.toPath())));
    }
}
