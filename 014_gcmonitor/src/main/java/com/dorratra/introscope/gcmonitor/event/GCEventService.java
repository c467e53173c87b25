/*
 * Watches JVM garbage collections through JMX notifications and decides which ones become agent
 * events. On start it logs the JVM vendor, version and VM name. It then picks one major and one
 * minor collector bean from the platform beans that emit notifications. Only if one was found does
 * it schedule a heartbeat that zeroes the per-interval event count every 15000 ms, record the JVM
 * start time, create the shared GCNotificationListener and register three runtime-changeable
 * properties. The level property attaches or detaches that listener, which then asks
 * shouldSendGCEvent to apply the duration threshold and per-interval clamp. All state is static,
 * so every instance shares it.
 */
package com.dorratra.introscope.gcmonitor.event;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.service.ASimpleService;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.heartbeat.IRegisteredBehavior;
import com.dorratra.util.heartbeat.ITimestampedRunnable;
import com.dorratra.util.properties.hot.EnumConfigurationProperty;
import com.dorratra.util.properties.hot.PositiveLongConfigurationProperty;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.ListenerNotFoundException;
import javax.management.NotificationEmitter;

public class GCEventService extends ASimpleService {
  private static IAgent fAgent;
  private static final String SERVICE_NAME = "GC Event Service";
  private static Module module = new Module("GC Event");
  private static IModuleFeedbackChannel feedbackChannel;
  private static GCNotificationListener gcNotificationListener;
  private static long jvmStartTime;
  private static GarbageCollectorMXBean fMinorGarbageCollectorBean;
  private static GarbageCollectorMXBean fMajorGarbageCollectorBean;
  private static boolean isMajorGcSet = false;
  private static boolean isMinorGcSet = false;
  /**
   * Number of GC events that passed the threshold since the last heartbeat reset; incremented in
   * shouldSendGCEvent and zeroed every 15000 ms, so the clamp applies per 15-second window.
   */
  private static AtomicLong eventCountPerInterval = new AtomicLong(0);
  private static IRegisteredBehavior eventCountBehavior;

  /** These are the properties that can be changed runtime */
  private static String GCTHRESHOLD = "introscope.agent.gcmonitor.event.threshold";
  /**
   * Collections shorter than this many milliseconds are not reported; replaced at runtime through
   * GCEventThresholdProperty.
   */
  private static long gcEventThresholdInMs = 100; // default to 100 ms

  private static String GCCLAMP = "introscope.agent.gcmonitor.event.clamp.per.interval";
  /**
   * Per-interval cap compared against the incremented counter in shouldSendGCEvent; replaced at
   * runtime through GCEventClampProperty.
   */
  private static long gcEventClamp = 5;

  private static final String EventLevelKey = "introscope.agent.gcmonitor.event.level";
  private static int eventLevel = 0; //none: 0, major: 1, minor: 2, all: 3;
  /**
   * Allowed names for the level property, listed in the same order as the numeric levels 0 to 3
   * tested in updateNotificationListener.
   */
  private static String[] eventLevelValidValues = new String[]{"none", "major", "minor", "all"};

  public GCEventService() {
    super(SERVICE_NAME);
  }

  /**
   * Start the service
   */
  protected void doStartService(IAgent agent, Map properties) {

    fAgent = agent;
    feedbackChannel = agent.IAgent_getModuleFeedback();

    // The JVM details are logged before the bean lookup, so they appear even when GC events are
    // not supported.
    Properties localProperties = System.getProperties();
    String javaVendorValue = (String) localProperties.get("java.vendor");
    String javaVersionValue = (String) localProperties.get("java.version");
    String javaVmNameValue = (String) localProperties.get("java.vm.name");

    feedbackChannel.info(module, "Java Vendor is '" + javaVendorValue + "'.");
    feedbackChannel.info(module, "Java Version is '" + javaVersionValue + "'.");
    feedbackChannel.info(module, "Java VM Name is '" + javaVmNameValue + "'.");


    // Everything below runs only if at least one recognised collector bean emits notifications;
    // otherwise no heartbeat, listener or properties are set up.
    if (loadGarbageCollectorMXBean()) {
        // reset the GC event count every 15000 ms
        eventCountBehavior = agent.IAgent_getCommonHeartbeat().addBehavior(new ITimestampedRunnable() {
            public void ITimestampedRunnable_execute(long nowInMillis) {
                eventCountPerInterval.set(0);
            }
        }, "Reset GC Event Count", true, 15000L, true);

        // get the start time from jvm, so, when converting GC event timestamp from relative to absolute, it can be used
        jvmStartTime = ManagementFactory.getRuntimeMXBean().getStartTime();
        // One listener object is shared by both beans, which is why updateNotificationListener can
        // remove it from each bean by identity before re-adding it.
        gcNotificationListener = new GCNotificationListener(agent);

        // register user configurable properties
        agent.IAgent_getConfigurationManager().add(new GCEventThresholdProperty(agent), true);
        agent.IAgent_getConfigurationManager().add(new GCEventClampProperty(agent), true);
        // The listener is created before these properties are registered, so a level change
        // delivered through GCEventLevelProperty.set finds a non-null listener and can attach it.
        agent.IAgent_getConfigurationManager().add(new GCEventLevelProperty(agent), true);

        feedbackChannel.info(module, SERVICE_NAME + " is started.");

    } else {
        feedbackChannel.info(module, SERVICE_NAME + " is not supported.");
    }


}

  /**
   *  Define the properties which can be changed runtime
   */
  private final class GCEventLevelProperty extends EnumConfigurationProperty {
    private GCEventLevelProperty(IAgent agent) {
      super(EventLevelKey, new Integer(eventLevel), eventLevelValidValues,
          agent.IAgent_getModuleFeedback(), module, agent.IAgent_getStringLocalizer());

    }

    /**
     * Stores the new level and immediately re-attaches the listener; e.g. changing from all (3) to
     * major (1) removes both registrations and adds back only the major one.
     */
    public void set (Object newValue) {
      eventLevel = ((Integer)newValue).intValue();
      updateNotificationListener();
    }
  }

  /**
   * Scans the platform collector beans, ignoring any that do not emit notifications, and sorts
   * them by name into major and minor; if two names fall in the same group, the later bean in the
   * list replaces the earlier. Returns true when at least one group was filled.
   */
  private synchronized static boolean loadGarbageCollectorMXBean() {

    List<GarbageCollectorMXBean> gcbeans = ManagementFactory.getGarbageCollectorMXBeans();
      for (GarbageCollectorMXBean gcbean: gcbeans) {
          if (gcbean instanceof NotificationEmitter) {
              String gcName = gcbean.getName();
              if (gcName.equals("PS MarkSweep") || gcName.equals("G1 Old Generation") || gcName.equals("ConcurrentMarkSweep") || gcName.equals("MarkSweepCompact") || gcName.equals("global")) {
                  fMajorGarbageCollectorBean = gcbean;
              } else if (gcName.equals("PS Scavenge")  || gcName.equals("G1 Young Generation")  || gcName.equals("ParNew") || gcName.equals("Copy") || gcName.equals("scavenge") || gcName.equals("partial")) {
                  fMinorGarbageCollectorBean = gcbean;
              }
          }
      }
      if (fMajorGarbageCollectorBean != null || fMinorGarbageCollectorBean != null ) {
          return true;
      } else {
          return false;
      }
  }

    /**
     * Detaches first, guided by isMajorGcSet and isMinorGcSet, so repeated calls do not add the
     * same listener twice; a registration that is already gone is ignored. Does nothing until
     * doStartService has created the listener.
     */
    public static void updateNotificationListener() {
        if (gcNotificationListener != null) {
            if (fMajorGarbageCollectorBean != null && isMajorGcSet) {
                try {
                    ((NotificationEmitter) fMajorGarbageCollectorBean).removeNotificationListener(gcNotificationListener);
                    feedbackChannel.info(module, "Major GC Notification Listener is removed.");
                    isMajorGcSet = false;
                } catch (ListenerNotFoundException e1) {
                }
            }
            if (fMinorGarbageCollectorBean != null && isMinorGcSet) {
                try {
                    ((NotificationEmitter) fMinorGarbageCollectorBean).removeNotificationListener(gcNotificationListener);
                    feedbackChannel.info(module, "Minor GC Notification Listener is removed.");
                    isMinorGcSet = false;
                } catch (ListenerNotFoundException e1) {
                }

            }

            // Minor beans are attached for levels 2 and 3, major beans for 1 and 3; level 0 leaves
            // both detached.
            if ((eventLevel == 2 || eventLevel == 3) && fMinorGarbageCollectorBean != null) {
                ((NotificationEmitter) fMinorGarbageCollectorBean).addNotificationListener(gcNotificationListener, null, null);
                isMinorGcSet = true;
                feedbackChannel.info(module, "Minor GC Notification Listener is added.");
            }
            if ((eventLevel == 1 || eventLevel == 3) && fMajorGarbageCollectorBean != null) {
                ((NotificationEmitter) fMajorGarbageCollectorBean).addNotificationListener(gcNotificationListener, null, null);
                isMajorGcSet = true;
                feedbackChannel.info(module, "Major GC Notification Listener is added.");
            }
        }


  }

  /**
   * Any level above 0 counts as enabled; the listener checks this first, so events are dropped at
   * level 0 even if a registration remains.
   */
  public static boolean isEventMonitorEnabled() {
    if (eventLevel > 0) {
      return true;
    }
      return false;
  }

  private final class GCEventThresholdProperty extends PositiveLongConfigurationProperty {
    private GCEventThresholdProperty(IAgent agent) {
        super(GCTHRESHOLD, gcEventThresholdInMs,
            agent.IAgent_getModuleFeedback(), module, agent.IAgent_getStringLocalizer());
    }

    /**
     * The new threshold takes effect on the next notification, because shouldSendGCEvent reads the
     * field on each call.
     */
    public void set(Object newValue) {
        gcEventThresholdInMs = ((Long)newValue).intValue();
    }
  }



  private final class GCEventClampProperty extends PositiveLongConfigurationProperty {
    private GCEventClampProperty(IAgent agent) {
        super(GCCLAMP, gcEventClamp,
            agent.IAgent_getModuleFeedback(), module, agent.IAgent_getStringLocalizer());
    }

    public void set(Object newValue) {
        gcEventClamp = ((Long)newValue).intValue();
    }
  }


  /**
   * Negative times mean the listener could not read them, so the event is dropped. Otherwise the
   * duration must reach the threshold, and only then is the interval counter incremented; the
   * event passes while the new count stays below the clamp. With the default clamp of 5, the first
   * four qualifying collections in a window return true, and the fifth onward return false until
   * the heartbeat resets the count.
   */
  public static boolean shouldSendGCEvent(long duration, long startTime) {

    if (startTime < 0 || duration < 0) {
      return false;
    } else {

      if (duration < gcEventThresholdInMs) {
        // not big enough, skip
        return false;
      }

      // check if number of events exceeding the clamp
      if (eventCountPerInterval.incrementAndGet() < gcEventClamp) {
        return true;
      } else {
        // exceeded clamp, skip
        return false;
      }

    }

  }
  /**
   * Milliseconds since the epoch at JVM start, as given by the runtime bean; stays 0 until
   * doStartService finds a collector bean.
   */
  public static long getJvmStartTime() {
    return jvmStartTime;
  }




}
