/*
 * Turns each garbage collection notification into a queued agent event. It reads the gcInfo
 * composite for start, end and duration, then asks GCEventService whether the collection passes
 * the level, threshold and clamp checks. It converts the relative times to absolute ones by adding
 * the JVM start time, serializes a GCEvent to JSON with Gson, and queues it inside a
 * TransactionComponentData under the GC Monitor path.
 */
package com.dorratra.introscope.gcmonitor.event;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData;
import com.dorratra.util.feedback.Module;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;

public class GCNotificationListener implements NotificationListener {
  private static Module module = new Module("GC Event");
  /**
   * Static, so the agent given to the most recently constructed listener is used by every
   * instance.
   */
  private static IAgent agent;
  private static final String GC_INFO = "gcInfo";
  private static final String STARTTIME = "startTime";
  private static final String ENDTIME = "endTime";
  private static final String DURATION = "duration";
  private static final String ACTION = "gcAction";
  private static final String CAUSE = "gcCause";
  private static final String NAME = "gcName";
  private static final String EVENT_PATH = "GC Monitor";
  private static final String JSON_INFO = "Json Info";

  public GCNotificationListener(IAgent newAgent) {
    agent = newAgent;

  }

  public void handleNotification(Notification notification, Object handback) {
    // Checked first, so nothing is parsed when the level is none.
    if (!GCEventService.isEventMonitorEnabled()) {
      return;
    }
      CompositeData cd = (CompositeData) notification.getUserData();
    CompositeDataSupport cds = (CompositeDataSupport) cd.get(GC_INFO);
    // -1 marks a missing value; if the notification lacks start or end, shouldSendGCEvent sees the
    // negatives and drops the event.
    long startTime = -1, endTime = -1, duration = -1;

    if (cds.containsKey(STARTTIME) && cds.containsKey(ENDTIME)) {
      startTime = (Long) cds.get(STARTTIME);
      endTime = (Long) cds.get(ENDTIME);

      // The reported duration is preferred; otherwise it is computed only when the times are
      // ordered, e.g. start 1200 and end 1350 give 150.
      if (cds.containsKey(DURATION)) {
        duration = (Long) cds.get(DURATION);
      } else if (startTime >= 0 && endTime >= startTime) {
        duration = endTime - startTime;
      }

    }
    if (!GCEventService.shouldSendGCEvent(duration, startTime)) {
      return;
    }

    /**
     * - prepare the event object
     */
    long jvmStarttime = GCEventService.getJvmStartTime();
    // GC times are relative to JVM start, so adding the JVM start time gives absolute
    // milliseconds; e.g. a JVM start of 1000000 and a startTime of 500 give 1000500.
    GCEvent event = new GCEvent(jvmStarttime + startTime, jvmStarttime + endTime, duration);
    if (cd.containsKey(ACTION)) {
      event.setAction(cd.get(ACTION).toString());
    }
    if (cd.containsKey(CAUSE)) {
      event.setCause(cd.get(CAUSE).toString());
    }
    if (cd.containsKey(NAME)) {
      event.setName(cd.get(NAME).toString());
    }

    /**
     * - prepare the TransactionComponentData holding the event as json
     */
      Gson gson = new GsonBuilder().create();
      String jsonString = gson.toJson(event);

    // after the event json string, add the trace type attribute "Trace Type": "GC"
      TransactionComponentData tcdata = TransactionComponentData.createMilliSecTransactionComponentData(EVENT_PATH,
          jvmStarttime + startTime, duration);
    tcdata.setParameterValue(JSON_INFO, jsonString);
    tcdata.setParameterValue("Trace Type", "GC");

    // The JSON is logged when trace is on either globally or for this module.
    if (agent.IAgent_getModuleFeedback().isTraceEnabled() || agent.IAgent_getModuleFeedback().isTraceEnabled(module)) {
      agent.IAgent_getModuleFeedback().trace(module, jsonString);
    }
    /**
     * -queue the tcdata object
     *
     */
    if (tcdata != null) {
      agent.IAgent_queueEvent(tcdata);
    }
  }
}
