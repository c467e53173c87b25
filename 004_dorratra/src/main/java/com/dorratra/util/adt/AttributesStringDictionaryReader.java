/*
 * Adapts a jar-manifest Attributes section to a string-keyed dictionary reader by passing each
 * lookup, size and emptiness check to the wrapped Attributes. newMap copies every entry into a new
 * HashMap, keyed by the string form of its name.
 */
package com.dorratra.util.adt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;

public class AttributesStringDictionaryReader implements IStringDictionaryReader {

    private final Attributes fAttributes;

    public AttributesStringDictionaryReader(Attributes attributes) {
        fAttributes = attributes;
    }

    public String getValue(String key) {
        return fAttributes.getValue(key);
    }

    public int size() {
        return fAttributes.size();
    }

    public boolean isEmpty() {
        return fAttributes.isEmpty();
    }

    public boolean containsKey(String key) {
        // Attributes is keyed by Attributes.Name, so a plain String key would never match. Names
        // compare without regard to case, and a string that is not a valid name makes the
        // Attributes.Name constructor throw.
        return fAttributes.containsKey(new Attributes.Name(key));
    }

    public boolean containsValue(String value) {
        return fAttributes.containsValue(value);
    }

    public Map newMap() {
        Map results = new HashMap();

        Iterator iterator = fAttributes.keySet().iterator();
        while (iterator.hasNext()) {
            Attributes.Name key = (Attributes.Name) iterator.next();
            String value = (String) fAttributes.get(key);

            results.put(key.toString(), value);
        }

        return results;
    }

}
