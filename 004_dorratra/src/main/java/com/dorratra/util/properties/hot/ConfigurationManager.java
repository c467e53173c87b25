package com.dorratra.util.properties.hot;

import com.ca.apm.agentmgr.core.result.PropertyAgentMgrResult;
import com.dorratra.util.IConfigurationListener;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the agent's hot properties applied. It reads the agent profile it is given; the agent
 * registers it with its ConfigurationWatcher, so each reloaded profile comes in through
 * onChange(IndexedProperties), and the Agent Manager sends single changes through
 * onChange(Map, ...). A changed text is converted, validated and then set on each property of
 * that name; listeners of a key group hear of any change under their prefix.
 */
public class ConfigurationManager implements IConfigurationListener {

    /** Result status of a change that was applied (the Agent Manager persists those). */
    public static final int kStatusChanged = 90;
    /** Result status of a change that was not applied; the cause says why. */
    public static final int kStatusNotChanged = 91;

    /** The latest manager; a property reads its first value from its profile. */
    private static volatile ConfigurationManager sCurrent;

    private final IModuleFeedbackChannel fFeedback;
    private IndexedProperties fProfile;
    /** The profile texts as of the last change, to find what changed under a group prefix. */
    private Map fSnapshot;
    private final List fProperties = new ArrayList();
    private final List fGroupListeners = new ArrayList();

    public ConfigurationManager(IndexedProperties profile, IModuleFeedbackChannel feedback) {
        fProfile = profile;
        fFeedback = feedback;
        fSnapshot = copyOf(profile);
        // The newest manager wins. A property created after this point reads its first value from
        // this profile.
        sCurrent = this;
    }

    /**
     * Returns null when no manager exists yet or the profile lacks the name.
     */
    static String getCurrentProfileValue(String name) {
        // Read once into a local so that a concurrent replacement cannot slip in between the null
        // check and the call.
        ConfigurationManager current = sCurrent;
        return current == null ? null : current.getProperty(name);
    }

    /** The same as add(property, true). */
    public void add(ConfigurationProperty property) {
        add(property, true);
    }

    /**
     * Registers the property; with setNow its set is called with the profile value (the default
     * when the profile has none or an invalid one) before this returns.
     */
    public void add(ConfigurationProperty property, boolean setNow) {
        Object value;
        // Registering, reading and parsing happen under the lock so onChange cannot run in
        // between. set is called only after the lock is released.
        synchronized (this) {
            String text = fProfile.getProperty(property.getName());
            // Recording the text now means onChange skips this property until its text really
            // changes. An invalid text is recorded as well, so the same text is not warned about
            // again.
            property.fAppliedText = text;
            fProperties.add(property);
            value = property.parse(text);
            if (value == ConfigurationProperty.kInvalid) {
                warnInvalid(property, text);
                // An invalid profile value falls back to the default value.
                value = property.getDefaultValue();
            }
        }
        if (setNow) {
            property.set(value);
        }
    }

    public synchronized void registerListener(PropertyGroupListner listener) {
        fGroupListeners.add(listener);
    }

    /** A copy of the whole profile, name to text. */
    public synchronized Map getProperties() {
        return copyOf(fProfile);
    }

    /** The profile text of any key, or null. */
    public synchronized String getProperty(String name) {
        return fProfile.getProperty(name);
    }

    /**
     * Applies the hot properties whose text differs in the reloaded profile. A property that is
     * not hot keeps its value until the agent restarts.
     */
    public synchronized void onChange(IndexedProperties newProperties) {
        // The profile is replaced first, so a set that reads getProperty sees the new texts.
        fProfile = newProperties;
        // a set may add properties, so the loop runs over a copy
        for (Iterator i = new ArrayList(fProperties).iterator(); i.hasNext();) {
            ConfigurationProperty property = (ConfigurationProperty) i.next();
            String text = newProperties.getProperty(property.getName());
            // Unchanged text, including null on both sides, is skipped. A removed key gives null,
            // and that counts as a change.
            if (same(text, property.fAppliedText)) {
                continue;
            }
            // Recorded before the hot check, so a property that is not hot is reported once per
            // change rather than on every reload.
            property.fAppliedText = text;
            if (!property.isHot()) {
                property.fFeedback.info(property.fModule, "Property " + property.getName()
                        + " changed; the new value applies after the agent restarts");
                continue;
            }
            Object value = property.parse(text);
            if (value == ConfigurationProperty.kInvalid) {
                warnInvalid(property, text);
                // The old value stays in place. Because the text was recorded, the same invalid
                // text is not reported again.
                continue;
            }
            setChecked(property, value);
        }
        // Group listeners hear of the change only after every property has been set.
        notifyGroupListeners();
    }

    /**
     * Applies changes sent by the Agent Manager: name to new text. Each name gets a result whose
     * status is kStatusChanged when the change was applied. A name is changeable when hot
     * properties of that name are registered or it lies under a group listener's prefix; all
     * changes are applied before the group listeners hear of them, batch or not.
     */
    public synchronized Map onChange(Map changes, boolean batch, String agentName, int origin) {
        Map results = new HashMap();
        // A name that matches no registered property and no group prefix gets kStatusNotChanged.
        for (Iterator i = changes.entrySet().iterator(); i.hasNext();) {
            Map.Entry change = (Map.Entry) i.next();
            String name = (String) change.getKey();
            String text = (String) change.getValue();
            results.put(name, changeProperty(name, text, agentName));
        }
        notifyGroupListeners();
        return results;
    }

    private PropertyAgentMgrResult changeProperty(String name, String text, String agentName) {
        List properties = new ArrayList();
        List values = new ArrayList();
        // Iterates over a copy because a set may register more properties.
        for (Iterator i = new ArrayList(fProperties).iterator(); i.hasNext();) {
            ConfigurationProperty property = (ConfigurationProperty) i.next();
            if (!property.getName().equals(name)) {
                continue;
            }
            if (!property.isHot()) {
                // One property of this name that is not hot blocks the whole name, and none of
                // them is set.
                return new PropertyAgentMgrResult(kStatusNotChanged, "Property " + name
                        + " of agent " + agentName + " is not hot; it applies after a restart");
            }
            Object value = property.parse(text);
            if (value == ConfigurationProperty.kInvalid) {
                // Every property of the name is validated before anything is set or the profile is
                // edited, so one bad text leaves everything unchanged.
                return new PropertyAgentMgrResult(kStatusNotChanged, "Invalid value \"" + text
                        + "\" for property " + name + " of agent " + agentName);
            }
            properties.add(property);
            values.add(value);
        }
        // When nothing is registered and no group prefix matches, the profile is left as it was.
        if (properties.isEmpty() && listenerFor(name) == null) {
            return new PropertyAgentMgrResult(kStatusNotChanged, "Property " + name + " of agent "
                    + agentName + " cannot be changed while the agent runs");
        }
        // A null text removes the key from the profile.
        if (text == null) {
            fProfile.remove(name);
        } else {
            fProfile.setProperty(name, text);
        }
        // &= keeps going after a failure so every property of the name is tried. A single failure
        // makes the result kStatusNotChanged, even though the profile already holds the new text.
        boolean applied = true;
        for (int i = 0; i < properties.size(); i++) {
            ConfigurationProperty property = (ConfigurationProperty) properties.get(i);
            property.fAppliedText = text;
            applied &= setChecked(property, values.get(i));
        }
        if (!applied) {
            return new PropertyAgentMgrResult(kStatusNotChanged, "Property " + name + " of agent "
                    + agentName + " failed to take the value \"" + text + "\"");
        }
        return new PropertyAgentMgrResult(kStatusChanged, "Property " + name + " of agent " + agentName
                + " changed to \"" + text + "\"");
    }

    private boolean setChecked(ConfigurationProperty property, Object value) {
        try {
            property.set(value);
            property.fFeedback.info(property.fModule, "Property " + property.getName() + " changed to "
                    + property.fAppliedText);
            return true;
        } catch (RuntimeException e) {
            property.fFeedback.error(property.fModule, "Property " + property.getName()
                    + " failed to take the value " + property.fAppliedText, e);
            return false;
        }
    }

    private void warnInvalid(ConfigurationProperty property, String text) {
        property.fFeedback.warn(property.fModule, "Invalid value \"" + text + "\" for property "
                + property.getName() + "; it is ignored");
    }

    private PropertyGroupListner listenerFor(String name) {
        for (Iterator i = fGroupListeners.iterator(); i.hasNext();) {
            PropertyGroupListner listener = (PropertyGroupListner) i.next();
            // Returns the first matching listener in registration order. A prefix of "" matches
            // every name.
            if (name.startsWith(listener.getKeyGroupPrefix())) {
                return listener;
            }
        }
        return null;
    }

    /** Tells each group listener with a changed key under its prefix, then takes a new snapshot. */
    private void notifyGroupListeners() {
        Map current = copyOf(fProfile);
        // The union of old and new names, so a key that was removed also counts as changed.
        Set names = new HashSet(current.keySet());
        names.addAll(fSnapshot.keySet());
        // Iterates over a copy so that a listener may register other listeners.
        for (Iterator i = new ArrayList(fGroupListeners).iterator(); i.hasNext();) {
            PropertyGroupListner listener = (PropertyGroupListner) i.next();
            String prefix = listener.getKeyGroupPrefix();
            for (Iterator n = names.iterator(); n.hasNext();) {
                String name = (String) n.next();
                if (name.startsWith(prefix) && !same((String) current.get(name), (String) fSnapshot.get(name))) {
                    try {
                        // Each listener is called at most once, with the whole profile, however
                        // many of its keys changed; the break ends the scan for that listener.
                        listener.onChange(fProfile);
                    } catch (RuntimeException e) {
                        // A failing listener is logged, and the listeners after it are still
                        // called.
                        fFeedback.error("Listener of the properties " + prefix + " failed", e);
                    }
                    break;
                }
            }
        }
        // The snapshot is taken even when a listener failed, so the same change is not reported
        // again.
        fSnapshot = current;
    }

    private static Map copyOf(IndexedProperties properties) {
        Map copy = new HashMap();
        for (Iterator i = properties.stringPropertyNames().iterator(); i.hasNext();) {
            String name = (String) i.next();
            copy.put(name, properties.getProperty(name));
        }
        return copy;
    }

    private static boolean same(String a, String b) {
        // Null equals only null.
        return a == null ? b == null : a.equals(b);
    }
}
