/*
 * Keeps the agent controller registration settings as hot configuration properties and runs a
 * RegisterAgentWithController job on the agent's common heartbeat. IAgentService_startService
 * builds the four property objects and adds them to the configuration manager. Setting the enabled
 * property to true starts the poller with a 15000 ms period, and setting it to false stops it.
 * Port and heartbeat changes are pushed into a running controller, while a changed poll interval
 * stops the poller and starts it again with the new period. The shared state is fAgentController
 * and fBehavior, which the start, stop and schedule methods change while holding this service's
 * monitor.
 */
package com.dorratra.introscope.acc.agent;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.heartbeat.IRegisteredBehavior;
import com.dorratra.util.heartbeat.ITimestampedRunnable;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.properties.hot.PositiveIntegerConfigurationProperty;

import java.util.Map;

/**
 * Agent Controller service
 * The AccService keeps track of the agent controller settings and starts the
 * RegisterAgentWithController object that registers the agent with the agent controller.
 */
public class AccService implements IAgentService { 

  /**
   * Configuration keys read by the four property classes below, one key for each property.
   */
  public static final String kACCMonitorEnabledKey = "introscope.agent.acc.enable";
  public static final String kACCMonitorPortKey = "introscope.agent.acc.port";
  public static final String kACCMonitorHeartBeat = "introscope.agent.acc.heartbeat";
  public static final String kACCMonitorInternalPoll = "introscope.agent.acc.poll";

  /**
   * Defaults handed to the property constructors; the poll default is 5 * 60 * 1000 = 300000 ms,
   * and the heartbeat default 24 * 60 = 1440 is passed to the controller as it is.
   */
  public static final int kDefaultPort = 51914;
  public static final int kDefaultPollInterval = 5 * 60 * 1000; // 5 minutes
  public static final int kDefaultHeartBeat = 24 * 60;

  /**
   * Every feedback message from this service and its properties is logged under this module.
   */
  private static final Module kACCMonitorServiceModule = new Module("AccAgentService");
  
  /**
   * Set by startService or setAgent; every poller method dereferences it, so one of these must run
   * first.
   */
  private IAgent fAgent;

  // properties
  private static volatile ACCMonitorEnabledConfigurationProperty fACCMonitorEnabledConfigurationProperty;

  /**
   * These properties are static, so each call to startService replaces them for every instance of
   * the service.
   */
  private static volatile ACCMonitorPortKeyProperty fACCMonitorPortKeyProperty;
  private static volatile ACCMonitorHeartBeatProperty fACCMonitorHeartBeatProperty;
  private static volatile ACCMonitorInternalPollProperty fACCMonitorInternalPollProperty;

  // the real reason for calling this class -- to register the agent
  // with an agent controller running somewhere.
  private RegisterAgentWithController fAgentController;

  // our beans in the heartbeat and the agent.
  private volatile IRegisteredBehavior fBehavior;
  
  public AccService() {
    super();
  }

  /**
   * Always reports service version 2.
   */
  public int IAgentService_getServiceVersion() {
    return 2;
  }

  /**
   * startService never starts the poller itself; registration begins only when the enabled
   * property's set receives true.
   */
  public void IAgentService_startService(final IAgent agent, Map agentParameters) {
    fAgent = agent;

    // The properties are built before the configuration manager is looked up, so their value
    // fields exist even when there is no manager; the port, heartbeat and poll constructors read
    // their starting values through getValue.
    fACCMonitorEnabledConfigurationProperty = new ACCMonitorEnabledConfigurationProperty(agent);
    
    fACCMonitorPortKeyProperty = new ACCMonitorPortKeyProperty(agent);
    fACCMonitorHeartBeatProperty = new ACCMonitorHeartBeatProperty(agent);
    fACCMonitorInternalPollProperty = new ACCMonitorInternalPollProperty(agent);

    ConfigurationManager cm = agent.IAgent_getConfigurationManager();
    if (cm != null) {
      cm.add(fACCMonitorEnabledConfigurationProperty, true);

      cm.add(fACCMonitorPortKeyProperty, true);
      cm.add(fACCMonitorHeartBeatProperty, true);
      cm.add(fACCMonitorInternalPollProperty, true);
    }
    else {
      // Without a configuration manager the properties are only constructed, and the only effect
      // is this warning.
      fAgent
          .IAgent_getModuleFeedback()
          .warn(
              kACCMonitorServiceModule,
              "Agent Controller Registation properties could not be initialized because the configuration manager was not found");
    }
  }

  /**
   * Protected setters that replace collaborators directly, bypassing startService.
   */
  protected void setACCMonitorPortKeyProperty(ACCMonitorPortKeyProperty property) {
    fACCMonitorPortKeyProperty = property;
  }

  protected void setAgent(IAgent agent) {
    fAgent = agent;
  }
  
  protected void setACCMonitorHeartBeatProperty(ACCMonitorHeartBeatProperty property) {
    fACCMonitorHeartBeatProperty = property;
  }

  protected void setAgentController(RegisterAgentWithController controller) {
    fAgentController = controller;
  }

  protected void setACCMonitorInternalPollProperty(ACCMonitorInternalPollProperty property) {
    fACCMonitorInternalPollProperty = property;
  }

  /**
   * Reads the behavior under the same monitor that start and stop use.
   */
  protected synchronized IRegisteredBehavior getBehaviour() {
    return fBehavior;
  }
  
  /**
   * Closes the controller before the heartbeat behavior. Both fields are cleared, which matters
   * because startRegistrationPoller does nothing while fAgentController is non-null. The inner
   * synchronized re-enters the monitor that is already held, and the info message is logged only
   * when a behavior existed.
   */
  protected synchronized void stopRegistrationPoller() {
    if (fAgentController != null) {
      fAgentController.close();
      synchronized (this) {
        if (fBehavior != null) {
          fBehavior.close();
          fAgent.IAgent_getModuleFeedback().info(kACCMonitorServiceModule, "Turned off agent controller registration");
          fAgentController = null;
          fBehavior = null;
        }
      }
      fAgentController = null;
    }

  }

  /**
   * Restarts the registration poller with the internal poll interval.
   */
  @Deprecated
    protected synchronized void scheduleNow() {
    // only the heartbeat behavior is closed here; the agent controller itself is kept.
    if (fBehavior != null) {
      fBehavior.close();
      // Registers the same controller again, with the current internal poll value as its period
      // and the same flags as startRegistrationPoller; nothing happens when no behavior is
      // registered.
      fBehavior = fAgent.IAgent_getCommonHeartbeat().addBehavior(fAgentController,
                                                                 "RegisterAgentWithController Bean",
                                                                 true,
                                                                 fACCMonitorInternalPollProperty.value,
                                                                 true);
      fAgent.IAgent_getModuleFeedback().debug(kACCMonitorServiceModule,
                                              "ACC heartbeat restarted. Period " + fACCMonitorInternalPollProperty.value);
    }
  }
  

  /**
   * Schedules a behavior that resets the registration poller's period to the internal poll interval.
   */
  protected synchronized void resetRegistrationPoller() {
    // The anonymous behavior runs at the internal poll interval and reads fBehavior when it
    // executes, not when it is scheduled. It sets the poller's period to the current poll value
    // and logs only if the period actually differs. The registration returned by addBehavior is
    // not kept.
    fAgent.IAgent_getCommonHeartbeat().addBehavior(new ITimestampedRunnable() {
      public void ITimestampedRunnable_execute(final long nowInMillis) {
        if (null != fBehavior) {
          // reset the period if needed
          if (fBehavior.IRegisteredBehavior_getPeriod() != fACCMonitorInternalPollProperty.value) {
            fAgent
                .IAgent_getModuleFeedback()
                .debug(kACCMonitorServiceModule,
                       "ACC heartbeat changed to " + fACCMonitorInternalPollProperty.value);
          }
          fBehavior.IRegisteredBehavior_setPeriod(fACCMonitorInternalPollProperty.value);
        }
      }
    }, "ResetRegistrationPoller Bean", true, fACCMonitorInternalPollProperty.value, false, 1);
  }
  
  /**
   * Only the first call after a stop has any effect; while a controller exists, the interval
   * argument is ignored. The controller is built with the current port and heartbeat values. For
   * example, enabling the service gives a 15000 ms period, and resetRegistrationPoller would later
   * move it to the 300000 ms default.
   */
  protected synchronized void startRegistrationPoller(final int interval) {
    if (fAgentController == null) {
      fAgentController = new RegisterAgentWithController(fAgent,
                                                         this,
                                                         fACCMonitorPortKeyProperty.value,
                                                         fACCMonitorHeartBeatProperty.value);
      fBehavior = fAgent.IAgent_getCommonHeartbeat().addBehavior(fAgentController,
                                                                 "RegisterAgentWithController Bean",
                                                                 true,
                                                                 interval, // poll internal 
                                                                 true); // spread execution 
      fAgent.IAgent_getModuleFeedback().info(kACCMonitorServiceModule,
                                             "Agent controller registration started with poll interval " + interval + "ms");
    } // else already started.
  }

      
  /**
   * The enable flag defaults to Boolean.FALSE.
   */
  final class ACCMonitorEnabledConfigurationProperty extends BooleanConfigurationProperty {
    volatile boolean value;
    
    private IAgent fAgent;

    ACCMonitorEnabledConfigurationProperty(IAgent agent) {
      super(kACCMonitorEnabledKey, Boolean.FALSE, agent.IAgent_getModuleFeedback(), kACCMonitorServiceModule, agent
          .IAgent_getStringLocalizer());
      fAgent = agent;
    }

    /**
     * Casts newValue to Boolean. True starts the poller with a fixed 15000 ms period, not the
     * internal poll value. Setting true again is harmless because startRegistrationPoller returns
     * early.
     */
    public void set(Object newValue) {
      value = ((Boolean) newValue).booleanValue();
      if (value) {
        AccService.this.startRegistrationPoller(15000);
      } else {
        AccService.this.stopRegistrationPoller();
      }
    }

    public final boolean isEnabled() {
      return value;
    }
  }
  

  /**
   * Both the constructor and set push the value into an existing controller; a controller created
   * later receives the current value through its constructor instead.
   */
  final class ACCMonitorHeartBeatProperty extends PositiveIntegerConfigurationProperty {
    volatile int value;

    ACCMonitorHeartBeatProperty(IAgent agent) {
      super(kACCMonitorHeartBeat, kDefaultHeartBeat, agent.IAgent_getModuleFeedback(), kACCMonitorServiceModule, agent
          .IAgent_getStringLocalizer());
      // The cast assumes the superclass stores an Integer.
      value = ((Integer) getValue()).intValue();
      if (fAgentController != null) {
        fAgentController.setHeartBeat(value);
      }
    }

    public void set(Object newValue) {
      value = ((Integer) newValue).intValue();
      if (fAgentController != null) {
        fAgentController.setHeartBeat(value);
      }
    }
  }

  /**
   * Port of the agent controller; it is updated in the same way as the heartbeat.
   */
  final class ACCMonitorPortKeyProperty extends PositiveIntegerConfigurationProperty {
    volatile int value;
    
    ACCMonitorPortKeyProperty(IAgent agent) {
      super(kACCMonitorPortKey, kDefaultPort, agent.IAgent_getModuleFeedback(), kACCMonitorServiceModule,
            agent.IAgent_getStringLocalizer());
      value = ((Integer) getValue()).intValue();
      if ( fAgentController != null ) {
        fAgentController.setPort(value);
      }
    }

    public void set(Object newValue) {
      value = ((Integer) newValue).intValue();
      if (fAgentController != null) {
        fAgentController.setPort(value);
      }
    }
  }

  /**
   * Poll interval in milliseconds; its constructor has no controller to update.
   */
  final class ACCMonitorInternalPollProperty extends PositiveIntegerConfigurationProperty {
    volatile int value;
    
    ACCMonitorInternalPollProperty(IAgent agent) {
      super(kACCMonitorInternalPoll, kDefaultPollInterval, agent.IAgent_getModuleFeedback(), kACCMonitorServiceModule,
            agent.IAgent_getStringLocalizer());
      value = ((Integer) getValue()).intValue();
    }

    /**
     * The poller restarts only if a controller exists and the value changed. For example, 300000
     * changed to 60000 runs stop and then start(60000), and start can proceed because stop cleared
     * fAgentController. Without a controller, the value is only stored for resetRegistrationPoller
     * and scheduleNow.
     */
    public void set(Object newValue) {
      int newiValue = ((Integer) newValue).intValue();
      fAgent.IAgent_getModuleFeedback().debug(kACCMonitorServiceModule, "Internal poll interval is " + newiValue);
      if (fAgentController != null && value != newiValue) {
        stopRegistrationPoller();
        startRegistrationPoller(newiValue);
      }
      // Assigned after the restart; startRegistrationPoller uses its argument, not this field.
      value = newiValue;
    }

  }

  // true when the registration poller runs at the internal poll interval
  boolean hasPollingRateResetToNormal() {
	    // Returns false when no behavior is registered, and otherwise compares the current period
	    // with the internal poll value.
	    if (fBehavior != null && fBehavior.IRegisteredBehavior_getPeriod() == fACCMonitorInternalPollProperty.value) {
	      return true;
	    }
	    else {
	      return false;
	    }
	  }

}
