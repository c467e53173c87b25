/*
 * Builds the list of memory collectors used for GC events, creating one per collector bean by
 * reflection. The implementation class is loaded only when the running JVM is 1.7 or newer and the
 * feature property allows it. The agent is resolved once in a static block and is used both for
 * logging and for reading that property.
 */
package com.dorratra.introscope.gcmonitor.instrumentation;

import com.dorratra.introscope.agent.AgentNotAvailableException;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.util.JavaVersion;
import com.dorratra.introscope.gcmonitor.agent.GCMonitorAgentService;
import com.dorratra.util.feedback.Module;

import java.lang.management.GarbageCollectorMXBean;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CollectorFactory {

  private static final Module module = new Module("GCMonitor");

  public static final IAgent agent;

  static {
    // The agent from GCMonitorAgentService is preferred, with AgentShim as the fallback; if that
    // is also unavailable the agent stays null, which makes isGCEventMemoryCollectorEnabled return
    // false.
    IAgent jagent = GCMonitorAgentService.getAgent();
    if (jagent == null) {
      try {
        jagent = AgentShim.getAgent();
      } catch (AgentNotAvailableException e) {

      }
    }

    agent = jagent;
  }

  /**
	 * get the memory attributes collectors for jdk1.7 and above
	 *
	 * @param garbageCollectorMXBeans
	 * @param heapPoolNames
	 * @return
	 */
  public static List<Collector> getGCEventMemoryCollectors(List<GarbageCollectorMXBean> garbageCollectorMXBeans, Set<String> heapPoolNames) {
    return getGCEventMemoryCollectors(JavaVersion.CURRENT, garbageCollectorMXBeans, heapPoolNames);
  }

  /* package */static List<Collector> getGCEventMemoryCollectors(JavaVersion version,
      List<GarbageCollectorMXBean> garbageCollectorMXBeans, Set<String> heapPoolNames) {
    // Returns an empty list when the JVM is older than 1.7 or the property disables collection.
    // Beans whose collector cannot be built, or whose init returns false, are left out, so the
    // list can be shorter than the bean list.
    List<Collector> list = new ArrayList<Collector>();
    if (version.satisfies(">=1.7")) {
      if (isGCEventMemoryCollectorEnabled()) {
        for (GarbageCollectorMXBean gcMXbean : garbageCollectorMXBeans) {
          Collector gc = createInstanceOfMemoryCollector(gcMXbean, heapPoolNames);
          if (gc != null && gc.init()) {
            list.add(gc);
          }
        }
        return list;
      }
    } else {
      agent.IAgent_getModuleFeedback().debug(module,
          "GC Event Collector is not supported for jvm version: " + version);
    }
    return list;
  }


  private static Collector createInstanceOfMemoryCollector(GarbageCollectorMXBean gcMXbean,
      Set<String> heapPoolNames) {
    Object obj;
    String className = "com.dorratra.introscope.gcmonitor.jvm17.GCListenerMemoryCollector";
    Class clazz;
    String errorMessage = "Unable to create collector instance for class " + className;
    try {
      // The class is loaded by name and needs a (GarbageCollectorMXBean, Set) constructor; any
      // reflection failure or constructor exception is logged as an error and yields null, as does
      // an object that is not a Collector.
      clazz = Class.forName(className);
      obj = clazz
          .getConstructor(GarbageCollectorMXBean.class, Set.class)
          .newInstance(gcMXbean, heapPoolNames);
      if (!(obj instanceof Collector)) {
        return null;
      }
      agent.IAgent_getModuleFeedback().trace(module,
          "Successfully created instance of class: " + className + " with argument gc bean: "
              + gcMXbean.getName());
      return (Collector) obj;
    } catch (Exception e) {
      agent.IAgent_getModuleFeedback().error(module, errorMessage, e);
      return null;
    }
  }

  final static String GC_EVENT_MEM_COLLECTION_ENABLED="introscope.agent.gcmonitor.gcEventMemoryCollection.enabled";
  private static boolean isGCEventMemoryCollectorEnabled() {
	  // Disabled without an agent (the collector needs its accumulators); else defaults to enabled.
	  boolean enabled = agent != null;
	   // An absent property keeps the default of true, while any value other than true in some
	   // letter case turns collection off, since parseBoolean treats it as false.
	   if (agent != null && agent.IAgent_getIndexedProperties()!=null) {
			enabled = Boolean.parseBoolean(agent.IAgent_getIndexedProperties().getProperty(
                GC_EVENT_MEM_COLLECTION_ENABLED,Boolean.TRUE.toString()));
	   }
	   return enabled;
  }

}
