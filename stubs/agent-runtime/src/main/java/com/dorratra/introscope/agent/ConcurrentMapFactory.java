// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent;

import java.util.Map;
import com.dorratra.util.adt.IConcurrentMap;

/** Makes the named concurrent maps parts cache in; a capped map drops its oldest entry past kCap. */
public class ConcurrentMapFactory {
    public static final int kCap = 10000;

    public Map getConcurrentMap(String name) { return new StandInConcurrentMap(0); }

    public Map getConcurrentCappedMap(String name) { return new StandInConcurrentMap(kCap); }

    static class StandInConcurrentMap extends java.util.concurrent.ConcurrentHashMap implements IConcurrentMap {
        private final int fCap;

        StandInConcurrentMap(int cap) { fCap = cap; }

        public Object put(Object key, Object value) {
            makeRoomFor(key);
            return super.put(key, value);
        }

        public Object putIfAbsent(Object key, Object value) {
            makeRoomFor(key);
            return super.putIfAbsent(key, value);
        }

        private void makeRoomFor(Object key) {
            if (fCap > 0 && size() >= fCap && !containsKey(key)) {
                remove(keySet().iterator().next());
            }
        }
    }
}
