/*
 * Checks the parse and acceptance rules of several hot property types: case-blind enum lookup,
 * comma-split string sets, positivity limits, and a property built not to follow reloads.
 */
package com.dorratra.util.properties.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.feedback.SimpleModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ConfigurationPropertyRulesTest {

    private final IModuleFeedbackChannel fFeedback = new SimpleModuleFeedbackChannel("ConfigurationPropertyRulesTest");
    private final Module fModule = new Module("Hot");

    @Test
    public void enumMapsNamesToIndexesIgnoringCase() {
        EnumConfigurationProperty level = new EnumConfigurationProperty("level", 0,
                new String[] { "low", "medium", "high" }, fFeedback, fModule, null);
        // Input is trimmed and matched regardless of case, and the result is the index (low 0,
        // medium 1, high 2), so HIGH gives 2; an unknown name gives null.
        assertEquals(2, level.convert(" HIGH "));
        assertNull(level.convert("extreme"));
    }

    @Test
    public void stringSetSplitsAndTrimsIntoAMutableSet() {
        StringSetConfigurationProperty prefixes = new StringSetConfigurationProperty("prefixes", Collections.singleton("java"),
                null, null, true, false, fFeedback, fModule, null);
        // Splits on commas and trims each part. The add below must not throw, so the returned set
        // is mutable, and an empty string gives an empty set rather than one empty entry.
        Set parsed = (Set) prefixes.convert(" com.a , org.b,javax ");
        assertEquals(new HashSet(Arrays.asList("com.a", "org.b", "javax")), parsed);
        parsed.add("more");
        assertEquals(0, ((Set) prefixes.convert("")).size());
    }

    @Test
    public void positiveRejectsZeroAndNotHotIgnoresReloads() {
        IndexedProperties profile = new IndexedProperties();
        profile.setProperty("retries", "0");
        profile.setProperty("interval", "5");
        ConfigurationManager manager = new ConfigurationManager(profile, fFeedback);
        PositiveIntegerConfigurationProperty retries = new PositiveIntegerConfigurationProperty("retries", 100, null,
                fFeedback, fModule, null);
        manager.add(retries, true);
        // Zero fails the positive rule, so the profile value is rejected and the default 100
        // stays.
        assertEquals(100, retries.getValue());

        PositiveLongConfigurationProperty interval = new PositiveLongConfigurationProperty("interval", 1L, fFeedback, fModule, null);
        IntegerConfigurationProperty coldInterval = new IntegerConfigurationProperty("interval", 1, null, null, false, false,
                fFeedback, fModule, null);
        manager.add(interval, true);
        // Both properties share the key interval, and each takes 5 from the profile when added.
        manager.add(coldInterval, true);
        IndexedProperties reloaded = new IndexedProperties();
        reloaded.setProperty("interval", "-3");
        // -3 fails the positive rule and leaves 5. 6 is then taken by the hot property, while the
        // one built with the two false arguments keeps the 5 it got on add.
        manager.onChange(reloaded);
        assertEquals(5L, interval.getValue());
        reloaded = new IndexedProperties();
        reloaded.setProperty("interval", "6");
        manager.onChange(reloaded);
        assertEquals(6L, interval.getValue());
        assertEquals(5, coldInterval.getValue());
    }
}
