package com.dorratra.introscope.agent.overhead.manager;

/**
 * Overhead-controlled feature read from JSON; state fields start off and disabled until set at
 * runtime.
 */
public class FeatureControl {
	private String name;
    private int priority;
    private int cost;
    private FeatureControlAction[] actions;
    /**
     * Defaults to true so configurations without a "dynamic" key keep the dynamic behaviour.
     */
    private boolean isDynamic = true; // Support legacy primarily. On and Off but changing flags will docrement/increment without turning feature on or off
    /**
     * Volatile because the state is changed each cycle and read from other threads.
     */
    private volatile boolean isTurnedOn = false; // The current state of a feature (On/Off) - can be modified at each cycle
    private volatile boolean isEnabled = false; // A disabled feature would never be considered. If a dynamic feature, however, can be turned on and off
    
    /**
     * JSON keys read by FeatureControlDeserializer.
     */
    static final String nameKey = "name";
    static final String priorityKey = "priority";
    static final String costKey = "cost";
    static final String actionsKey = "actions";
    static final String dynamicKey = "dynamic";

	public FeatureControl() {
		super();	
	}
	
	public FeatureControl(String name, int priority, int cost,
			FeatureControlAction[] actions) {
		super();
		this.name = name;
		this.priority = priority;
		this.cost = cost;
		this.actions = actions;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public int getCost() {
		return cost;
	}
	public void setCost(int cost) {
		this.cost = cost;
	}
	public FeatureControlAction[] getActions() {
		return actions;
	}
	public void setActions(FeatureControlAction[] actions) {
		this.actions = actions;
	}

	public void setState(boolean state) {
		this.isTurnedOn = state;
	}
	
	public void setEnabled(boolean enabled) {
		this.isEnabled = enabled;
	}
	
	public void setDynamic(boolean value) {
		this.isDynamic = value;
	}
	
	public boolean isDynamic() {
		return isDynamic;
	}
	
	public boolean isEnabled() {
		return isEnabled;
	}
	
	public boolean isTurnedOn() {
		return isTurnedOn;
	}
}
