package com.dorratra.introscope.gcmonitor.event;

/**
 * One garbage collection, sent as the JSON of a GC event; the field names are the JSON keys.
 */
public class GCEvent {

  /**
   * No getters: the JSON is built from the fields, so renaming a field renames its key. duration
   * is passed in, not derived from the two times.
   */
  private final long startTime;
  private final long endTime;
  private final long duration;
  private String action;
  private String cause;
  private String name;

  public GCEvent(long startTime, long endTime, long duration) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.duration = duration;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setCause(String cause) {
    this.cause = cause;
  }

  public void setName(String name) {
    this.name = name;
  }
}
