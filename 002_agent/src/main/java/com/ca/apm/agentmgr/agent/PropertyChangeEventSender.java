/*
 * Reports the outcome of an agent property change as a transaction trace event. The agent property
 * service bean hands one of these to its profile writer as the change notifier. Each send method
 * builds a map of string parameters, wraps it in a TransactionComponentData named after the
 * property, and passes it to the agent's ITransactionTraceListener. The success and failure
 * shortcuts stamp the event with MasterClock's current time and a localized description.
 */
package com.ca.apm.agentmgr.agent;

import com.dorratra.introscope.agent.transactiontrace.ITransactionTraceListener;
import com.dorratra.introscope.spec.server.transactiontrace.TransactionComponentData;
import com.dorratra.util.clock.MasterClock;
import com.dorratra.util.properties.lockable.IPropertyChangeEventNotifier;
import com.dorratra.util.text.IStringLocalizer;

import java.util.HashMap;
import java.util.Map;

public class PropertyChangeEventSender
  implements IPropertyChangeEventNotifier
{
  private ITransactionTraceListener fListener;
  private IStringLocalizer fLocalizer;
  private String fAgentName;

  public PropertyChangeEventSender(String agentName, ITransactionTraceListener listener, IStringLocalizer localizer)
  {
    this.fAgentName = agentName;
    this.fListener = listener;
    this.fLocalizer = localizer;
  }

  public void sendPropertyChangeEvent(String propertyName, boolean success, long modificationTime, String newValue, String description)
  {
    // Every value is stored as a string, so success true becomes "true" and a modification time of
    // 1500 becomes "1500".
    Map params = new HashMap();
    params.put("Trace Type", "Property Change");
    params.put("AgentPropertyChangeEventAgentName", this.fAgentName);
    params.put("AgentPropertyChangeEventPropertyName", propertyName);
    params.put("AgentPropertyChangeEventSuccess", String.valueOf(success));
    params.put("AgentPropertyChangeEventNewValue", newValue);
    params.put("AgentPropertyChangeEventDescription", description);
    params.put("AgentPropertyChangeEventModificationTime", String.valueOf(modificationTime));

    // The event starts at modificationTime and always has a fixed duration of 2000.
    TransactionComponentData event = TransactionComponentData.createMilliSecTransactionComponentData(propertyName, modificationTime, 2000L, params);

    this.fListener.ITransactionTraceListener_reportTransaction(event);
  }

  public void sendSuccessfulPropertyChangeEvent(String propertyName, String newValue) {
    sendPropertyChangeEvent(propertyName, true, MasterClock.currentTimeMillis(), newValue, this.fLocalizer.IStringLocalizer_getLocalizedString("Property_Change_Event_Successful"));
  }

  public void sendFailedPropertyChangeEvent(String propertyName, String newValue) {
    sendPropertyChangeEvent(propertyName, false, MasterClock.currentTimeMillis(), newValue, this.fLocalizer.IStringLocalizer_getLocalizedString("Property_Change_event_Failed"));
  }

  /**
   * This overload uses the caller's description as given, with no localized text.
   */
  public void sendFailedPropertyChangeEvent(String propertyName, String newValue, String description)
  {
    sendPropertyChangeEvent(propertyName, false, MasterClock.currentTimeMillis(), newValue, description);
  }
}
