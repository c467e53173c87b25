// Stand-in for WebLogic Server (not served anywhere reachable): called members only.
package weblogic.wsee.handler;

import javax.xml.rpc.handler.HandlerInfo;
import weblogic.wsee.monitoring.HandlerStats;

/** The named handlers of a dispatch, with one stats entry per handler. */
public class HandlerList {
    private final java.util.List<String> names = new java.util.ArrayList<>();
    private final java.util.List<HandlerStats> stats = new java.util.ArrayList<>();

    public void add(String name, HandlerInfo info) throws HandlerException {
        insert(name, names.size(), info);
    }
    public void insert(String name, int index, HandlerInfo info) throws HandlerException {
        if (contains(name)) {
            throw new HandlerException("duplicate handler " + name);
        }
        names.add(index, name);
    }
    public void insert(int index, HandlerStats stat) {
        stats.add(index, stat);
    }
    public boolean contains(String name) { return names.contains(name); }
    public String getName(int index) { return names.get(index); }
    public HandlerStats getStats(int index) { return index < stats.size() ? stats.get(index) : null; }
    public void remove(int index) {
        names.remove(index);
    }
    public int size() { return names.size(); }
}
