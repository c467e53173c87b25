/*
 * Drives one hot configuration manager through three ways a value can arrive: the initial profile
 * when a property is added, a full reload of properties, and single-key updates that return a
 * status per key. A property subclass records each value passed to set, so the test can tell which
 * inputs reached it.
 */
package com.dorratra.util.properties.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.apm.agentmgr.core.result.PropertyAgentMgrResult;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.feedback.SimpleModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ConfigurationManagerTest {

    private final IModuleFeedbackChannel fFeedback = new SimpleModuleFeedbackChannel("ConfigurationManagerTest");
    private final Module fModule = new Module("Hot");

    @Test
    public void appliesProfileValuesAtOnceOnReloadAndFromTheAgentManager() {
        IndexedProperties profile = new IndexedProperties();
        profile.setProperty("agent.period", "7");
        ConfigurationManager manager = new ConfigurationManager(profile, fFeedback);
        final List seen = new ArrayList();
        IntegerConfigurationProperty period = new IntegerConfigurationProperty("agent.period", 1, fFeedback, fModule, null) {
            public void set(Object value) {
                seen.add(value);
                super.set(value);
            }
        };
        // Before add, the property already reports 7 from the profile, not its default of 1.
        assertEquals(7, period.getValue());
        manager.add(period, true);
        // Adding with true applies the profile value at once: set is called exactly once, with an
        // Integer 7.
        assertEquals(Collections.singletonList(7), seen);

        final List groupChanges = new ArrayList();
        manager.registerListener(new PropertyGroupListner() {
            public String getKeyGroupPrefix() {
                return "agent.group";
            }
            public void onChange(IndexedProperties properties) {
                groupChanges.add(properties.getProperty("agent.group.keys"));
            }
        });

        IndexedProperties reloaded = new IndexedProperties();
        // Surrounding spaces are trimmed before parsing, so " 9 " becomes 9, and the group
        // listener fires once with the new group key.
        reloaded.setProperty("agent.period", " 9 ");
        reloaded.setProperty("agent.group.keys", "a");
        manager.onChange(reloaded);
        assertEquals(9, period.getValue());
        assertEquals(Collections.singletonList("a"), groupChanges);

        reloaded = new IndexedProperties();
        // Copying the current properties keeps the group key unchanged, so the only difference is
        // an unparseable period. The value stays 9, and neither set nor the group listener is
        // called again.
        reloaded.putAll(manager.getProperties());
        reloaded.setProperty("agent.period", "nine");
        manager.onChange(reloaded);
        assertEquals(9, period.getValue());
        assertEquals(2, seen.size());
        assertEquals(1, groupChanges.size());

        // A single-key update returns a result per key; an applied change also updates the
        // manager's own string copy, so getProperty gives "11".
        Map results = manager.onChange(Collections.singletonMap("agent.period", "11"), false, "host|process|agent", 10);
        assertEquals(ConfigurationManager.kStatusChanged, ((PropertyAgentMgrResult) results.get("agent.period")).getStatus());
        assertEquals(11, period.getValue());
        assertEquals("11", manager.getProperty("agent.period"));

        // A bad value and a key with no registered property each still get a result entry whose
        // status is not changed, and both leave the value at 11.
        results = manager.onChange(Collections.singletonMap("agent.period", "x"), false, "host|process|agent", 10);
        assertTrue(((PropertyAgentMgrResult) results.get("agent.period")).getStatus() != ConfigurationManager.kStatusChanged);
        results = manager.onChange(Collections.singletonMap("agent.unknown", "1"), false, "host|process|agent", 10);
        assertTrue(((PropertyAgentMgrResult) results.get("agent.unknown")).getStatus() != ConfigurationManager.kStatusChanged);
        assertEquals(11, period.getValue());
    }
}
