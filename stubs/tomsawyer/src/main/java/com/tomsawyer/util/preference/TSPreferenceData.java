// Stand-in for TomSawyer's preference data (not served anywhere): named values that tailors write and canvases read.
package com.tomsawyer.util.preference;

import java.util.HashMap;
import java.util.Map;

public class TSPreferenceData {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public Object get(String key, Object defaultValue) {
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
