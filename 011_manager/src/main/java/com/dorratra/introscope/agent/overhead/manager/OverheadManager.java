/*
 * Manages agent overhead: it turns features described in features.json files on or off against a
 * cost budget, and switches the agent between the Normal, Low and None overhead modes.
 * IAgentService_startService stores the agent statically, either delays or registers the
 * overhead-mode property, registers hot configuration properties, and subscribes to the
 * configuration watcher and to OverheadAdministrator. Feature data moves from
 * readFeatureControlFiles through parseJSON into getFeatures, which sorts it by priority and cost.
 * calculateFeatureStates then marks each feature on or off against a percentage of the total cost,
 * and getTracerGroupMap and getPropertyMap turn those states into tracer group and property
 * values. setOverheadMode records a new mode and applyFeatureControlStructures reloads
 * configuration, trace directives and sustainability metrics, while onChange writes the low-mode
 * property overrides into reloaded properties.
 */
package com.dorratra.introscope.agent.overhead.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.dorratra.EDU.oswego.cs.dl.util.concurrent.CopyOnWriteArrayList;
import com.dorratra.introscope.agent.ACommonAgent;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.IOverheadManager;
import com.dorratra.introscope.agent.extension.ExtensionAdministrator;
import com.dorratra.introscope.agent.recording.MetricExclusionFilter;
import com.dorratra.introscope.agent.recording.MetricRecordingAdministrator;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.introscope.agent.sustainability.SustainabilityService;
import com.dorratra.introscope.agent.trace.hc2.WilyTransactionStructure;
import com.dorratra.introscope.agent.transformer.TransformerAdministrator;
import com.dorratra.introscope.agent.transformer.dynamic.AInstrumentationHelper;
import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationTransformer;
import com.dorratra.introscope.agent.transformer.dynamic.IOverheadListener;
import com.dorratra.introscope.agent.transformer.dynamic.OverheadAdministrator;
import com.dorratra.introscope.agent.transformer.dynamic.OverheadMode;
import com.dorratra.util.CollectionEquivalenceCheckers;
import com.dorratra.util.ConfigurationWatcher;
import com.dorratra.util.IConfigurationListener;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.heartbeat.ITimestampedRunnable;
import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;
import com.dorratra.util.properties.hot.ConfigurationProperty;
import com.dorratra.util.properties.hot.PositiveIntegerConfigurationProperty;
import com.dorratra.util.properties.hot.StringSetConfigurationProperty;
import com.dorratra.util.resource.IResource;
import com.dorratra.util.task.IExecutableItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service for managing Agent Overhead 
 */
public class OverheadManager implements IAgentService, 
									    IOverheadManager,
									    IConfigurationListener, 
									    IOverheadListener {
	
	private static final String kOverheadManagerEnabledPropertyKey = "introscope.agent.overhead.manager.enabled";
    /**
     * One key carries two readings: the mode name (Normal, Low or None), read in startService and
     * onChange, and an integer cost level percentage with default 100, read in
     * reloadFeatureControlStructures.
     */
    private static final String kOverheadLevelPropertyKey =  "introscope.agent.overhead.level";      
    /**
     * Comma-separated feature names that calculateFeatureStates keeps on at every level; parsed by
     * calculateForcedOnProperty.
     */
    private static final String kOverheadForceOnPropertyKey =  "introscope.agent.overhead.force.on";      
    /**
     * Comma-separated feature names that calculateFeatureStates keeps off, unless the same name is
     * also forced on, because the forced-on check runs first.
     */
    private static final String kOverheadForceOffPropertyKey =  "introscope.agent.overhead.force.off";
    
	/**
	 * Static and volatile so the static triggerAging and the nested heartbeat runnables can reach
	 * the agent; it is assigned only in IAgentService_startService.
	 */
	private static volatile IAgent fAgent;
    private ExtensionAdministrator fAdministrator;
    private FeaturesFileWatcher fWatcher;
    /**
     * Orders features by name alone, with null names sorted last, so
     * reloadFeatureControlStructures can binary-search the old list for features with the same
     * name.
     */
    private class FeatureControlSearchComparator implements Comparator<FeatureControl> {
        public int compare(FeatureControl o1, FeatureControl o2) {
            String n1 = o1.getName();
            String n2 = o2.getName();
            
            if(n1 != null) {
                return n2 != null ? n1.compareTo(n2) : -1;
            } else {
                if (n2 == null) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
    }
    
    /**
     * Sorts by descending priority, then ascending cost: priorities 3 and 1 put the 3 first, and
     * equal priorities with costs 5 and 2 put the 2 first, so cheaper features use the cost budget
     * first.
     */
    private class FeatureControlSortComparator implements Comparator<FeatureControl> {
        public int compare(FeatureControl o1, FeatureControl o2) {
            if (o1.getPriority() != o2.getPriority()) {
                return(o2.getPriority() - o1.getPriority());
            } else {
                return(o1.getCost() - o2.getCost());
            }
        }
    }

	
    private static final Module kModule = new Module ( "OverheadManagement" );

    private IModuleFeedbackChannel fFeedback;

    protected static final String featuresJSONfileName = "features.json";

    // Directory next to the core extension directory that holds the core features.json
    private static final String fCoreConfigDirName = "config";

    /**
     * Null until startService runs, which is why notifyConfigurationWatcher checks it.
     */
    private ConfigurationWatcher fConfigurationWatcher = null;

    private IResource fProfileResource = null;
    
    /**
     * Static path of the core features.json; it stays null when the extension administrator
     * reports no agent extension directory, and then no feature loading or file watching starts.
     */
    protected static ExtendedFile fFeaturesfile = null;
    
    /**
     * Cached lazily by getTransformer; use it only after calling getTransformer.
     */
    private IDynamicInstrumentationTransformer fTransformer;

    /**
     * Total costs of all the Features registered with the agent
     */
    int totalCostOfFeatures = 0;
    
    /**
     * List of features sorted by priority
     */
    List<FeatureControl> sortedFeatureControls = null;
    
    /**
     * List of forced feature controls i.e. Features which cannot be disabled on different overhead levels
     */
    private Set<String> forcedOnFeatures = null;
    
    /**
     * List of forced feature controls i.e. Features which stay disabled on every overhead level
     */
    private Set<String> forcedOffFeatures = null;

    /**
     * Features Control File from extensions
     */
    private final Map<String, String> fExtensionMap = new HashMap<String, String>();

    /**
     * Percentage of the total feature cost allowed to be on; 100 lets every feature fit.
     */
    int level = 100;

    private FeatureControlSortComparator featureControlSortComparator = new FeatureControlSortComparator();

    private FeatureControlSearchComparator featureControlSearchComparator = new FeatureControlSearchComparator();
    
    /*
     * Overhead mode most recently passed in through setOverheadMode(...).
     */
    private volatile OverheadMode targetOverheadMode = null;

    /**
     * Same key string as kOverheadLevelPropertyKey.
     */
    public static final String AGENT_OBVERHEAD_CONTROL_KEY = "introscope.agent.overhead.level";
    
    public void IAgentService_startService(IAgent agent, Map params) throws Exception {
    	try {
	        // When the agent was not started through premain, the service returns at once and sets
	        // up nothing, not even fAgent.
	        if (!AInstrumentationHelper.isAgentStartedFromPremain()) {
	            return;
	        }
	
	        fAgent = agent;        
	        fFeedback = agent.IAgent_getModuleFeedback();
	        
	        
	        // Falls back to "Normal" when the level property is absent.
	        String overheadMode = fAgent.IAgent_getIndexedProperties().getProperty(kOverheadLevelPropertyKey, "Normal");
	        
	        // The mode string is passed in, and feature initialization runs only when it is null.
	        performCostBasedInitialization(params, overheadMode);
	        
	        // Has to run after fAgent and fFeedback are set, because it reads properties and may
	        // schedule a heartbeat task.
	        delayCustomOverheadModeSetting();
	        
	        // Registers the flag that decides whether None-mode aging also removes recorded metric
	        // data.
	        fAgent.IAgent_getConfigurationManager().add(new PerformMetricAgingOnNoneMode(agent));
	        
	        ((ACommonAgent)fAgent).setOverHeadManager(this);
	        
	        fConfigurationWatcher = ((ACommonAgent)fAgent).getConfigurationWatcher();
	    	
	        // Registers this IConfigurationListener, whose onChange edits the properties it is
	        // handed, as a tweaker on the shared watcher.
	        fConfigurationWatcher.addConfigurationTweaker(this); 
	        
	        // Hot property, default 30, whose setter writes straight into the static limit on
	        // OverheadAdministrator, so a change applies to the whole agent.
	        PositiveIntegerConfigurationProperty overheadLevelChangeFrequency = new PositiveIntegerConfigurationProperty (
	        		KoverheadModeChangeFrequencyInMins, 
	        		30,
	        		"overhead level change max frequency",
	        		null,
	        		true,
	        		false,
	        		fFeedback, kModule, fAgent.IAgent_getStringLocalizer() ) {
	            public void set(Object value) {
	            		setOverheadLevelChangeFrequency((Integer)value);
	            }
	        };
	        
	        fAgent.IAgent_getConfigurationManager().add(overheadLevelChangeFrequency, true);
	        
	        // Each new value replaces fMetricExclusionFilter with a fresh CopyOnWriteArrayList, so
	        // a MetricAgingBehaviour that is running reads either the old list or the new one as a
	        // whole.
	        StringSetConfigurationProperty agentOverheadMetricExclusionFilter = new StringSetConfigurationProperty (
					 kAgentMetricExplosionExclusionList,
					 new HashSet(),
					 null,
					 null,
					 true,
					 true,
					 fFeedback, kModule, fAgent.IAgent_getStringLocalizer()   
					   ){
						public void set(Object newValue) {
							fMetricExclusionFilter = 
								new CopyOnWriteArrayList((Set)newValue);
						}
	        };
	       fAgent.IAgent_getConfigurationManager().add(agentOverheadMetricExclusionFilter);
	       
	       // Subscribes this object, an IOverheadListener, to overhead control notifications from
	       // OverheadAdministrator.
	       OverheadAdministrator.registerOverheadControlSubscriber(this); 
	       
    	}catch (Throwable th) {
    		// Prints the failure and rethrows it, so the caller that started the service still
    		// sees it.
    		th.printStackTrace();
    		throw th;
    	}
    }

	/**
	 * Loads feature controls from the core features.json and starts the file watcher; it does this
	 * only when overheadMode is null and otherwise returns before touching any state.
	 */
	private void performCostBasedInitialization(Map params,
			String overheadMode) {
		if (overheadMode != null) {
			return;
		}
		
		
		fFeedback.info(kModule, "Overhead Mangement Service starting");
		forcedOnFeatures = new HashSet<String>();
		forcedOffFeatures = new HashSet<String>();
				
		// The extension administrator arrives through the service parameters under the key
		// "ExtensionAdministrator".
		fAdministrator = (ExtensionAdministrator)params.get("ExtensionAdministrator");
		fProfileResource = fAdministrator.getProfileResource();
		
		ExtendedFile coreExt = fAdministrator.getAgentExtensionDirectory();
		
		if (coreExt != null){
			String corePath = coreExt.getParentFile().getAbsolutePath();

			// <parent of the extension directory>/config/features.json
			String FeaturesfilePath = corePath + File.separator + fCoreConfigDirName + File.separator + featuresJSONfileName;
			fFeaturesfile = new ExtendedFile(FeaturesfilePath);
		}
		
		// startup=true makes every feature's computed state become its enabled flag; the watcher
		// starts only after the first load, so its reloads find sortedFeatureControls filled.
		if (fFeaturesfile != null) {
			reloadFeatureControlStructures(true);
			fWatcher = new FeaturesFileWatcher(this);
			fWatcher.start();
		}
	}

	
	/**
	 * Static because it only writes the shared OverheadAdministrator limit and needs no instance
	 * state.
	 */
	private static void setOverheadLevelChangeFrequency(Integer value) {
		OverheadAdministrator.OVERHEAD_MODE_CHANGE_FREQUENCY_LIMIT_IN_MIN = value;	
	}
	
    public int IAgentService_getServiceVersion() {
        return 2;
    }
    
    /**
     * Returns the parsed array, or null after logging when the file is missing, cannot be read or
     * holds malformed JSON, so callers must check for null.
     */
    public FeatureControl[] readJSON(ExtendedFile file) {
        FeatureControl[] featureControls = null;
        
        try {
            FileInputStream in = new FileInputStream(file.getFile());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // Lines are joined without separators, which changes nothing for JSON because
            // whitespace between tokens does not matter.
            String line = reader.readLine();

            StringBuilder jsonBuffer = new StringBuilder();
            while (line != null) {
                jsonBuffer.append(line);                
                line = reader.readLine();
            }
            reader.close();

            featureControls = parseJSON(jsonBuffer.toString());
        } catch(JsonParseException pe) {
            fFeedback.error(kModule, "Cannot read Feature Control JSON file " + file.getAbsolutePath() + " : " + pe.getMessage());
            if (fFeedback.isDebugEnabled(kModule)) {
                fFeedback.debug(kModule, "Cannot read file: ", pe);
            }
        } catch(FileNotFoundException fe) {
            fFeedback.error(kModule, "Cannot read Feature Control JSON file " + file.getAbsolutePath() + " : " + fe.getMessage());
            if (fFeedback.isDebugEnabled(kModule)) {
                fFeedback.debug(kModule, "Cannot read file: ", fe);
            }
        } catch(IOException ie) {
            fFeedback.error(kModule, "Cannot read Feature Control JSON file" + file.getAbsolutePath() + " : " + ie.getMessage());
            if (fFeedback.isDebugEnabled(kModule)) {
                fFeedback.debug(kModule, "Cannot read file: ", ie);
            }
        }
        return featureControls;
    }

    /**
     * Registers custom deserializers for FeatureControl and FeatureControlAction so Gson builds
     * the concrete action subclasses that getTracerGroupMap and getPropertyMap test with
     * instanceof.
     */
    public static FeatureControl[] parseJSON(String json) throws JsonSyntaxException {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(FeatureControl.class, new FeatureControlDeserializer());
        gsonBuilder.registerTypeAdapter(FeatureControlAction.class, new FeatureControlActionDeserializer());
        Gson gson = gsonBuilder.disableHtmlEscaping().create();
        
        return gson.fromJson(json, FeatureControl[].class);
    }

    /**
     * Returns null when no features are loaded. Otherwise, for each tracer group action, it maps
     * the name to the action's on value if the feature is enabled or to its off value if not,
     * skipping null values. Features later in the sorted order overwrite earlier ones: if an
     * enabled priority 5 feature maps group X to true and a disabled priority 1 feature maps X to
     * false, the result is false.
     */
    public synchronized Map<String, Boolean> getTracerGroupMap() {
        Map<String, Boolean> tracerGroupMap = null;

        if (sortedFeatureControls != null && sortedFeatureControls.size() > 0) {
            tracerGroupMap = new HashMap<String, Boolean>();
            for(FeatureControl feature : sortedFeatureControls) {
                if (feature.getActions() != null) {
                    for(FeatureControlAction action : feature.getActions()) {
                        if (action instanceof FeatureControlActionTracerGroup && action.getName() != null) {
                            FeatureControlActionTracerGroup at = (FeatureControlActionTracerGroup) action;
                            if (feature.isEnabled() && at.getOnValue() != null ) {
                                tracerGroupMap.put(at.getName(), at.getOnValue());
                            }
                            if (!feature.isEnabled() && at.getOffValue() != null ) {
                                tracerGroupMap.put(at.getName(), at.getOffValue());
                            }
                        }
                    }
                }
            }
        } else {
            return tracerGroupMap;
        }
        return tracerGroupMap;
    }

    /**
     * Works like getTracerGroupMap but over property actions, giving property name to string
     * value; later features in priority order overwrite earlier ones with the same name, and the
     * result is null when no features are loaded.
     */
    public synchronized Map<String, String> getPropertyMap() {
        Map<String, String> propertyGroupMap = null;
        if (sortedFeatureControls != null && sortedFeatureControls.size() > 0) {
            propertyGroupMap = new HashMap<String, String>();
            for(FeatureControl feature : sortedFeatureControls) {
                if (feature.getActions() != null) {
                    for(FeatureControlAction action : feature.getActions()) {
                        if (action instanceof FeatureControlActionProperty && action.getName() != null) {
                            FeatureControlActionProperty ap = (FeatureControlActionProperty) action;
                            if (feature.isEnabled() && ap.getOnValue() != null ) {
                                propertyGroupMap.put(ap.getName(), ap.getOnValue());
                            }
                            if (!feature.isEnabled() && ap.getOffValue() != null ) {
                                propertyGroupMap.put(ap.getName(), ap.getOffValue());
                            }
                        }
                    }
                }
            }
        } else {
            return propertyGroupMap;
        }
        return propertyGroupMap;
    }

    /**
     * Walks the features in sorted order, keeping a running total of cost, and turns a feature on
     * while that total stays within level percent of the total cost. With costs 10, 20, 30 (total
     * 60) and level 50 the budget is 30: running totals 10 and 30 are on, 60 is off. Forced
     * features still add their cost to the running total.
     */
    private void calculateFeatureStates(int level, boolean startup) {
        int currentCost = 0;
        // Integer arithmetic truncates: total 7 at level 50 gives a budget of 3.
        int levelCost = totalCostOfFeatures * level / 100;
        fFeedback.info(kModule, "inside calculateFeatureStates " + forcedOnFeatures);
        for(Iterator<FeatureControl> i=sortedFeatureControls.iterator(); i.hasNext();) {
            FeatureControl feature = i.next();
            currentCost += feature.getCost();
            // Forced-on is checked before forced-off, so a name in both sets ends up on.
            if (forcedOnFeatures.contains(feature.getName())) {
                fFeedback.info(kModule, "Feature " + feature.getName() + " is forced on.");
                feature.setState(true);
            } 
            else if(forcedOffFeatures.contains(feature.getName())) {
                fFeedback.info(kModule, "Feature " + feature.getName() + " is forced off.");
                feature.setState(false);
            } 
            else {
            	// In the Low or None target modes every feature that is not forced is off,
            	// whatever its cost.
            	if (targetOverheadMode != null && 
            			(targetOverheadMode ==  OverheadMode.LOW_WITH_ONLY_FRONTEND_BACKEND  ||
            				targetOverheadMode == OverheadMode.ABSOLUTE_LOW )
            			){
            		feature.setState(false);
            	}else {
            		feature.setState(currentCost <= levelCost);
            	}
            }	
            
            // After startup only dynamic features take their newly computed state as their enabled
            // flag; the others keep the enabled state they already had.
            if (startup || feature.isDynamic()) {
                feature.setEnabled(feature.isTurnedOn());
            }
        }
    }

   
    /**
     * Computes the total cost of the given Features and sorts them by priority, then by cost.
     * The sorted list becomes the current list of Features.
     * @param featureControls the Features to sort
     * @return the sorted list of Features
     */
    public List<FeatureControl> getFeatures(List<FeatureControl> featureControls) {
        // The caller's list is summed, sorted in place and then kept as sortedFeatureControls, so
        // the caller should not change it afterwards.
        int totalCost = 0;

        for(FeatureControl f : featureControls) {
            totalCost += f.getCost();
        }
        
        totalCostOfFeatures = totalCost;
        
        // Highest priority first, cheapest first within the same priority
        Collections.sort(featureControls, featureControlSortComparator);
        
        sortedFeatureControls = featureControls;
        
        return sortedFeatureControls;
    }

    /**
     * The mode is stored before applying, because applyFeatureControlStructures and
     * updateTraceGroups branch on targetOverheadMode.
     */
    public void setOverheadMode(OverheadMode mode){
    	targetOverheadMode = mode;	
    	applyFeatureControlStructures();
    }
    
    
	public OverheadMode getCurrentOverheadMode(){
		return null;
	}
	
    
    /**
     * Reads all the features.json files available in the core as well as in the registered plugins.
     * @return The list of the FeaturesControls registered in the agent
     */
    private List<FeatureControl> readFeatureControlFiles() {
        // Never returns null; a missing or broken file adds nothing.
        List<FeatureControl> featuresControls = new ArrayList<FeatureControl>();
        // The core file is read even when it does not exist; readJSON then logs the error and
        // returns null.
        FeatureControl[] features = readJSON(fFeaturesfile);
        
        // Reading core agent's feature.json
        if (features != null) {
            featuresControls.addAll(Arrays.asList(features));
        }
        
        // Reading plugin's features.json 
        for (String directory : fExtensionMap.values()) {
            String FeaturesfilePath = directory + File.separator + featuresJSONfileName;
            ExtendedFile featuresfile = new ExtendedFile(FeaturesfilePath);
            if (featuresfile.exists()) {
                features = readJSON(featuresfile);     
                if (features != null) {
                    featuresControls.addAll(Arrays.asList(features));
                }
            }
        }
        
        return featuresControls;
    }
    
    /**
     * Re-parses the Feature Control JSONs and recalculates the Feature states without dropping the current enabled state of known Features.
     * 
     * @param startup - Flag to check whether it is the first run or not
     */
    public synchronized void reloadFeatureControlStructures(boolean startup) {
        // readFeatureControlFiles never returns null, so this branch always runs.
        List<FeatureControl> featureControls = readFeatureControlFiles();
        if (featureControls != null) {
            if (!startup && (sortedFeatureControls != null)) {
                // Setting the current state of the features
                Collections.sort(sortedFeatureControls, featureControlSearchComparator);
                for (FeatureControl newFeature:featureControls) {
                    // A feature with the same name as a loaded one inherits its enabled flag; with
                    // duplicate names, binarySearch may match any one of them.
                    int index = Collections.binarySearch(sortedFeatureControls, newFeature, featureControlSearchComparator);
                    if (index >= 0) {
                        FeatureControl feature = sortedFeatureControls.get(index);
                        newFeature.setEnabled(feature.isEnabled());
                        fFeedback.debug(kModule, "Feature " + newFeature.getName() + " current state isEnabled=" + newFeature.isEnabled());
                    }
                }                
            }
            
            getFeatures(featureControls);
        
           level = fAgent.IAgent_getIndexedProperties().getIntProperty(kOverheadLevelPropertyKey, 100);
           // Both forced sets are rebuilt before calculateFeatureStates reads them.
           updateForcedOnOffLists(true);
           updateForcedOnOffLists(false); 
           calculateFeatureStates(level, startup);
           updateSustainabilityMetrics();
        }
    }
    
    // Applies the settings after the overhead mode has changed
    public synchronized void applyFeatureControlStructures() {
    	// Under None, a heartbeat task that calls triggerAging is added with 60000 ms, one minute,
    	// as its timing argument.
    	if (targetOverheadMode == OverheadMode.ABSOLUTE_LOW) {
    		fAgent.IAgent_getCommonHeartbeat().addBehavior( new AgingBehaviour(), "OverheadAgingBehavior", true, 60000L, false, 1 );    		
    	}
    	// Reloads configuration first, then trace directives, then sustainability metrics.
    	updateProperties();
        updateTraceGroups();   
        updateSustainabilityMetrics();
    }

    /**
     * Ages the transaction structure immediately and, if enabled, queues the removal of recorded metric data.
     */
    private static void triggerAging() {
        // Static so the heartbeat's AgingBehaviour can call it without an instance; it reads the
        // static fAgent and flags.
        WilyTransactionStructure.getInstance().ageAllImmediately();
        // Removing recorded metric data is queued on the transaction structure's queue, not done
        // on the heartbeat thread.
        if (fPerformMetricAgingOnNodeOverheadMode ) {
        	/*
        	 * also remove the recorded metric data, except for the excluded metrics.
        	 */
        	WilyTransactionStructure.getInstance().getTransactionStructureQueue().IExecutionQueue_addExecutableItem(
        			new MetricAgingBehaviour(fAgent.IAgent_getMetricRecordingAdministrator()));
        }
    }
    
    /**
     * Refreshes the feature control metrics of the sustainability service, if it is running.
     */
    public void updateSustainabilityMetrics() {
    	// Does nothing when no sustainability service instance exists.
    	SustainabilityService sustainabilityService = SustainabilityService.getSustainabilityServiceInstance();
    	if (sustainabilityService != null){
    		sustainabilityService.setFeatureControlGenericMetrics();
    	}
    }
    
    private void updateTraceGroups() {
    	// Directives are not reloaded under None, and not while no dynamic instrumentation
    	// transformer is available.
    	if(getTransformer() != null && targetOverheadMode != OverheadMode.ABSOLUTE_LOW) {
    		fTransformer.reloadDirectives(null);
    	}
    }
    
    private void updateProperties() {
        // The no-argument form triggers a full configuration reload; the IndexedProperties
        // overload below writes overrides instead.
        fConfigurationWatcher.reloadConfig();
    }
    
    /**
     * A null administrator leaves fTransformer null, so the next call tries again.
     */
    private IDynamicInstrumentationTransformer getTransformer() {
        if (fTransformer == null) {
            TransformerAdministrator transformerAdministrator =  fAgent.IAgent_getTransformerAdministrator();
            if ( transformerAdministrator != null ) {
                fTransformer = transformerAdministrator.getDynamicInstrumentationTransformer();
            }
        }
        return fTransformer;
    }

    /**
     * Re-registering a name replaces its directory in the map. The reload uses startup=false so
     * features already loaded keep their enabled state.
     */
    public void registerFeaturesFile(String name, String directory) {
        fExtensionMap.put(name, directory);
        fWatcher.register(directory);
        reloadFeatureControlStructures(false);
    }
    
    /**
     * The directory is looked up before the entry is removed, because the watcher is deregistered
     * by directory.
     */
    public void deregisterFeaturesFile(String name) {
        String directory = fExtensionMap.get(name);
        fWatcher.deregister(directory);
        fExtensionMap.remove(name);
        reloadFeatureControlStructures(false);
    }
    
    public IModuleFeedbackChannel getFeedback() {
        return fFeedback;
    }
    
    public Module getModule() {
        return kModule;
    }
    
    
    /**
     * Runs with the properties being reloaded. Unknown mode strings count as Normal. Low and None
     * always receive the low-mode overrides; Normal receives them only during the startup delay,
     * when the agent is running at None.
     */
    public synchronized void onChange(IndexedProperties newProps) {
        String overheadMode = newProps.getProperty(OverheadManager.kOverheadLevelPropertyKey, "Normal");
        if(!validate(overheadMode)) {
            overheadMode = "Normal";
        }

        if ("Normal".equalsIgnoreCase(overheadMode)) {
        	if(startupDelay) {
        		/**
        		 * during the startup delay the agent runs at None, so apply the low overhead overrides
        		 */
        		updateProperties(newProps);
        	}
            return;
        } else if ("Low".equalsIgnoreCase(overheadMode) || "None".equalsIgnoreCase(overheadMode)){
             updateProperties(newProps);
             return;
        }

        int newLevel = newProps.getIntProperty(kOverheadLevelPropertyKey, 100);
        boolean levelChanged = false;

        boolean isOnListChanged = updateForcedOnOffLists(true);
        boolean isOffListChanged = updateForcedOnOffLists(false);

        if (isOnListChanged || isOffListChanged){
            levelChanged = true;
        }
        
        if (newLevel != level){
            level = newLevel;
            levelChanged = true;
        }

        if (levelChanged) {
            calculateFeatureStates(level, false);
            updateSustainabilityMetrics();
        }

        Map<String, String> propMap = getPropertyMap();

        if(propMap != null) {
            for(Iterator<Map.Entry<String, String>> it=propMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, String> e = it.next();
                String key = e.getKey();
                String value = e.getValue();

                String oldValue = newProps.getProperty(key);

                if (oldValue == null || !oldValue.equals(value)) {
                    fFeedback.debug(kModule, "Overriding property " + key + ", old value = " + oldValue + ", new value = " + value);
                    newProps.setProperty(key, value);
                }
            }
        }
        if (levelChanged){
            updateTraceGroups();
        }   
    }

    /**
     * Accepts Normal, Low or None in any letter case.
     */
    private boolean validate(String overheadMode) {
        if ("Normal".equalsIgnoreCase(overheadMode)){
            return true;
        } else if ("Low".equalsIgnoreCase(overheadMode) || "None".equalsIgnoreCase(overheadMode)){
            return true;
        }
        
        return false;
    }    

    /**
     * Asks the watcher to check for a change at once; does nothing before startService has set the
     * watcher.
     */
    public void notifyConfigurationWatcher() {
        if (fConfigurationWatcher != null) {
            fConfigurationWatcher.checkForChangeNow();
        }
    }
    
    /**
     * Returns the profile resource location, or null when no profile resource was set.
     */
    public String getProfileName() {
        if (fProfileResource != null) {
            return fProfileResource.IResource_getLocation();
        }
        return null;
    }
    
    /**
     * Rebuilds the forced on or forced off feature set and returns whether it changed.
     */
    private boolean updateForcedOnOffLists(boolean isForcedOnList) {
    	
    	// Under None both forced sets are left as they are and reported as unchanged.
    	if (OverheadMode.ABSOLUTE_LOW ==  targetOverheadMode ){
    		return false;
    	}
    	
        boolean isListUpdated = false;

        String separator = ",";
        String propertyKey = null;
        
        if (isForcedOnList){
            propertyKey = kOverheadForceOnPropertyKey;
        }else{
            propertyKey = kOverheadForceOffPropertyKey;
        }

        // A fresh set is built and compared with the current one, so the return value is true only
        // when membership differs.
        Set<String> set = new HashSet<String>();
        calculateForcedOnProperty(separator, propertyKey, set);

        if (isForcedOnList){
	        if ( !CollectionEquivalenceCheckers.setsAreEquivalent( forcedOnFeatures, set ) ) {
	        	 isListUpdated= true;
	        }
	        forcedOnFeatures = set;
        }else{
        	 if ( !CollectionEquivalenceCheckers.setsAreEquivalent( forcedOffFeatures, set ) ) {
       		  isListUpdated= true;
       	 	}
        	 forcedOffFeatures = set;
        }

        return isListUpdated;
	}

	/**
	 * A non-blank property wins and is split on the separator. When the key is unset and the
	 * target mode is LOW_WITH_ONLY_FRONTEND_BACKEND, the mode's force-on list fills the set,
	 * whichever key was asked for.
	 */
	private void calculateForcedOnProperty(String separator, String propertyKey,
			Set<String> set) {
		if(fAgent.IAgent_getIndexedProperties().getTrimmedProperty(propertyKey)!= null) {
		    String[] stringarray = fAgent.IAgent_getIndexedProperties().safeGetSeparatedProperty(propertyKey, separator);
		    if(stringarray != null){
		        set.addAll(Arrays.asList(stringarray));
		    }else{
		    	return;
		    }
		} else if(targetOverheadMode != null && targetOverheadMode == OverheadMode.LOW_WITH_ONLY_FRONTEND_BACKEND){            
		    set.addAll(targetOverheadMode.getOverheadSettings().getForceOnList());
		}
	}

	/**
	 * Hot property on the overhead level key, default Normal, that maps Low, None and Normal to
	 * OverheadAdministrator modes.
	 */
	final class AgentOverheadModeProperty extends ConfigurationProperty {
        private AgentOverheadModeProperty( IAgent agent ) {
            super( OverheadManager.kOverheadLevelPropertyKey, "Normal", agent.IAgent_getModuleFeedback(),
                kModule, agent.IAgent_getStringLocalizer() );
        }
        
        public void set ( final Object newValue ) {
        	
            // Null or blank values are ignored and leave the current mode in place; other
            // unrecognized strings match no branch below.
            if ( newValue == null || ((String)newValue).trim().length() == 0) {
                return;
            }
            String value = (String)newValue;
            if ( value.equalsIgnoreCase("Low")){
	        	// Switches only when the administrator is not already in the requested mode, and
	        	// logs only when setOverheadMode reports success.
	        	if ( OverheadMode.LOW_WITH_ONLY_FRONTEND_BACKEND  != OverheadAdministrator.getOverheadMode() ) {
		            if(OverheadAdministrator.setOverheadMode(OverheadMode.LOW_WITH_ONLY_FRONTEND_BACKEND, fFeedback, true)){
		            	fFeedback.info(kModule, "Agent Overhead Level set to low." + 
		            			" The agent instruments only the Http Servlet Frontends and Http backends and removes the other instrumentation on the " +
		            			"application server." + computeMsg());
		            }            	
	        	}
            }
            
            if ( value.equalsIgnoreCase("None")){
	        	if ( OverheadMode.ABSOLUTE_LOW  != OverheadAdministrator.getOverheadMode() ) {
		            if(OverheadAdministrator.setOverheadMode(OverheadMode.ABSOLUTE_LOW, fFeedback, true)){
		            	fFeedback.info(kModule, "Agent Overhead Level set to None." + 
		            			" Most agent resources are freed as it is not collecting any data." +
		            			"when the switch happens from normal to none, agent keeps the instrumentation in place, it does not execute" +
		            			" the tracers as part of the instrumented code.");
		            }            	
	        	}
            }
            if ( value.equalsIgnoreCase("Normal") ){
	        	if ( OverheadMode.DEFAULT  != OverheadAdministrator.getOverheadMode() ) {
		            if( OverheadAdministrator.setOverheadMode(OverheadMode.DEFAULT, fFeedback, true)){
		            	fFeedback.info(kModule, "Agent Overhead Level set to Normal." + 
		            			"The agent operates according to its instrumentation configuration. " +
		            			"The agent applies instrumentation to the application server and collects all data.");
		            }            	                  	
            	}
            }
        }  
        
        private String computeMsg(){
        	return "Class redefinition occurs in batches and takes several minutes to process depending on the volume of classes loaded in the JVM. As class redefinition is  CPU intensive, expect an increase in CPU usage during this period.";
        }
    }

    
    /**
     * Fixed overrides applied for Low and None and during the startup delay: GC monitoring,
     * transaction trace sampling, deep instrumentation, deep entry points, deep traces and
     * automatic backend detection are turned off, and all URLs fall into a single default group.
     */
    public Map<String, String>  getLowModeChangeableProperties(){
        Map<String, String>  properties = new HashMap<String, String>();
        properties.put("introscope.agent.gcmonitor.enable","false");
        properties.put("introscope.agent.urlgroup.keys","default");
        properties.put("introscope.agent.urlgroup.group.default.pathprefix","*");
        properties.put("introscope.agent.urlgroup.group.default.format","Default");
        properties.put("introscope.agent.transactiontracer.sampling.enabled","false");
        properties.put("introscope.agent.deep.instrumentation.level","low");
        properties.put("introscope.agent.deep.entrypoint.enabled","false");
        properties.put("introscope.agent.automatic.backend.detection.enabled","false");
        properties.put("introscope.agent.deep.trace.enabled","false");
        return properties;
    }
    
    /**
     * Writes each override into newProps only when the current value is missing or differs,
     * logging each change.
     */
    public void updateProperties(IndexedProperties newProps) {
        Map<String, String> propMap = getLowModeChangeableProperties();
         
         for(Iterator<Map.Entry<String, String>> it=propMap.entrySet().iterator(); it.hasNext();) {
             Map.Entry<String, String> e = it.next();
             String key = e.getKey();
             String value = e.getValue();

             String oldValue = newProps.getProperty(key);

             if (oldValue == null || !oldValue.equals(value)) {
                fFeedback.info(kModule, "Overriding property " + key + ", old value = " + oldValue + ", new value = " + value);
                newProps.setProperty(key, value);
             }
         }
         
    } 
    
    /**
     * Queued item that removes recorded metric data except for names that match the exclusion
     * patterns.
     */
    private static class MetricAgingBehaviour implements IExecutableItem {
		
    	private final MetricRecordingAdministrator metricRecordingAdministrator;

		public MetricAgingBehaviour(MetricRecordingAdministrator metricRecordingAdministrator) {
			this.metricRecordingAdministrator = metricRecordingAdministrator;
		}

		@Override
		public boolean IExecutableItem_shouldStillExecute() {
			// Always allows execution; there is nothing to clean up when execution is aborted.
			return true;
		}

		@Override
		public void IExecutableItem_executionAborted() {
		}

		@Override
		public void IExecutableItem_execute() {		
			// Fixed patterns keep the CPU, GC heap, agent statistics, host, Java version, launch
			// time, process ID and virtual machine metrics, and the configured list is added to
			// them; a set merges any duplicates.
			Set excludeSet = new HashSet();		
			excludeSet.add ("CPU*");
			excludeSet.add ("GC Heap*");
			excludeSet.add ("Agent Stats*");
			excludeSet.add ("Host*");
			excludeSet.add ("Java Version*");
			excludeSet.add ("Launch Time*");
			excludeSet.add ("ProcessID*");
			excludeSet.add ("Virtual Machine*");
			excludeSet.addAll( fMetricExclusionFilter );    
			String[] excludesASStringArray = (String[])excludeSet.toArray(new String[0]);
			// The removal is called with 120000 ms, 20 and false.
			MetricExclusionFilter filter = new MetricExclusionFilter( excludesASStringArray  );
			// 120000 ms = 2 minutes
			metricRecordingAdministrator.removeMetricData(120000, filter, 20, false);
		}
	}
    
    //////////////////////////
    //// Start of Property for metric aging on none mode 
    /////////////////////////
    
    private static final String fPerformMetricAgingOnNoneMode = "introscope.agent.perform.metric.aging.on.none.overhead.mode";
	/**
	 * Static volatile flag read by the static triggerAging; it stays false until the
	 * PerformMetricAgingOnNoneMode property sets it.
	 */
	public static volatile boolean fPerformMetricAgingOnNodeOverheadMode = false;
    
    /**
     * Hot boolean property, default true, whose setter writes the static flag.
     */
    final class PerformMetricAgingOnNoneMode extends BooleanConfigurationProperty {
		private PerformMetricAgingOnNoneMode( IAgent agent ) {        
            super( OverheadManager.fPerformMetricAgingOnNoneMode, Boolean.TRUE, 
            		OverheadManager.fPerformMetricAgingOnNoneMode, true, false,  
            		agent.IAgent_getModuleFeedback(),
                    kModule, agent.IAgent_getStringLocalizer() );
        }
        public void set( Object newValue ) {        
        	fPerformMetricAgingOnNodeOverheadMode = (Boolean)newValue;
        } 
    }
    
    /**
     * Heartbeat task added under None that calls triggerAging each time it runs.
     */
    private static class AgingBehaviour  implements ITimestampedRunnable{
        public void ITimestampedRunnable_execute( long time){
            triggerAging();
        }
    }
    
    //////////////////////////
    //// End of Property for metric aging on none mode
    /////////////////////////
    
    
    //////////////////////////
    //// Start of startup delay heartBeat
    /////////////////////////
    private static final String KoverheadModeChangeFrequencyInMins = "com.dorratra.introscope.agent.overhead.level.change.frequency.minutes"; 
    /**
     * Replaced whole by the exclusion-list property setter and read by MetricAgingBehaviour.
     */
    private static List fMetricExclusionFilter;
    public static final String kAgentMetricExplosionExclusionList = 
		 "introscope.agent.overhead.metricExclude.ignore";
    
    /**
     * Default of 0 seconds means no startup delay.
     */
    private static final Long kNormalAgentStartupDelayDefaultLong = 0L;
    /**
     * True from the start of the delay until DelayOverheadModeSettingInStart runs; onChange reads
     * it to decide whether Normal gets the low-mode overrides.
     */
    private static boolean startupDelay = false;
    
    /**
     * With a positive delay the agent runs at None and the overhead-mode property is registered
     * only after the delay: 120 seconds schedules the task at 120000 ms. With no delay the
     * property is registered at once.
     */
    private void delayCustomOverheadModeSetting() {
    	 long delayTimeInSeconds = fAgent
         .IAgent_getIndexedProperties().getLongProperty(
        		"com.dorratra.introscope.agent.startup.delay" , kNormalAgentStartupDelayDefaultLong);
    	 if (delayTimeInSeconds > 0) {
    		// run at None until the startup delay has elapsed
    		OverheadAdministrator.setOverheadMode(OverheadMode.ABSOLUTE_LOW, fFeedback, false);
    		startupDelay = true;
	    	fAgent.IAgent_getCommonHeartbeat().addBehavior(
	    			 new DelayOverheadModeSettingInStart(),
	    			 "DelayOverheadModeSettingInStart", true,
	    			 delayTimeInSeconds * 1000L, false, 1);
	    	fFeedback.info(kModule, "Agent Overhead Level will be set after "+delayTimeInSeconds+" second(s), current level is none");
    	 }else {
    		 fAgent.IAgent_getConfigurationManager().add(new AgentOverheadModeProperty( fAgent ));
    	 }
	}
    
    /**
     * Runs once after the startup delay. It clears the flag before registering the overhead-mode
     * property, so onChange then treats Normal as plain Normal again.
     */
    private class DelayOverheadModeSettingInStart implements ITimestampedRunnable {
		public void ITimestampedRunnable_execute(long timestamp) {
			if(fFeedback.isDebugEnabled()) fFeedback.debug("Completed the startup delay, reload the agent overhead level property");
			startupDelay = false;
			fAgent.IAgent_getConfigurationManager().add(new AgentOverheadModeProperty( fAgent ));
		}
	}
}
