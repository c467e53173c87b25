/*
 * Polls the configured instrumentation level and, when it has changed, decides which methods gain
 * or lose deep instrumentation and schedules batched class redefinition. getClasses takes the
 * ExclusiveExecutionLock and walks each loaded candidate class, parsing its bytes into a DGClass.
 * It compares each method's stored score against the level thresholds in
 * kInstrumentationLevelIntMap and writes a state code back into the method metadata. Classes with
 * a method that changes state go into the static allClassesToReload, which
 * IntelligentInstrumentationReloader workers index into. The static flags batchInProgress,
 * levelChangedDuringBatching and numClassesToReload are shared with those workers.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.diagnos.cmp.directives.AnalysedClassesMapInitializer;
import com.dorratra.diagnos.personality.java.classfile.DGClass;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.diagnos.personality.java.tracer.DGIntelligentInstrumentationStreamMethodTracerInstance;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.agent.stat.IIntegerFluctuatingCounterDataAccumulator;
import com.dorratra.introscope.agent.transformer.TransformerAdministrator;
import com.dorratra.introscope.agent.transformer.dynamic.IClassRedefinitionDelegate;
import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationTransformer;
import com.dorratra.introscope.agent.util.ByteClassUtil;
import com.dorratra.introscope.probebuilder.intelligent.analysis.ExclusiveExecutionLock;
import com.dorratra.util.classfile.IClassName;
import com.dorratra.util.classfile.java.ClassName;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LevelChangeChecker implements Runnable {
	/**
	 * Level seen by the previous run; a difference from the configured level triggers getClasses.
	 */
	int lastcheckedlevel;
	IAgent fAgent;
	IDynamicInstrumentationTransformer dit;
	/**
	 * Static level pair of the change being processed, read by the reloaders' log messages,
	 * getCurrentStatus and getCurrentInstrumentationLevelAfterProcessingStarted.
	 */
	static int previousInstrumentationLevelInt;
	static int currentInstrumentationLevelInt ;
	boolean flag = true;
	/**
	 * Reset at each getClasses; counts methods moving to state 3 whose probe info was not already
	 * the dummy element.
	 */
	public static int fInstrumentationremovedCount;
	ScheduledExecutorService executor;	

	public static ArrayList<IClassName> allClassesToReload= new ArrayList<IClassName>();
	public static boolean batchInProgress;
	public static boolean levelChangedDuringBatching;
	public static int numClassesToReload;
  
	
	public static String sSustainabilityBaseMetricName   = "Agent Stats|Sustainability|Deep Tracing";
	/**
	 * Static, so the accumulator registered by the most recently constructed checker is the one
	 * both this class and the reloader update.
	 */
	static IIntegerFluctuatingCounterDataAccumulator metricAccumulator = null;
	
	/**
	 * Seeds lastcheckedlevel from the configured previous level, so the first run processes a
	 * change made before construction.
	 */
	public LevelChangeChecker(IAgent fAgent, ScheduledExecutorService executor) {
		 this.fAgent=fAgent;
		 this.dit=dit;
		this.executor = executor;
		 lastcheckedlevel=  IntelligentInstrumentationConfig.getPreviousInstrumentationLevel();
		 currentInstrumentationLevelInt =  IntelligentInstrumentationConfig.getCurrentInstrumentationLevel();
		  batchInProgress =false;
		  levelChangedDuringBatching =false;
		  DataAccumulatorFactory daf = fAgent.IAgent_getDataAccumulatorFactory();
		  metricAccumulator = daf.safeGetIntegerFluctuatingCounterDataAccumulator(sSustainabilityBaseMetricName + "|Instrumentation Level" + ":Number Of Candidate Classes For Reinstrumentation");
		
	}
	
 	
  @Override
  public void run(){
		int currentLevel=   IntelligentInstrumentationConfig.getCurrentInstrumentationLevel();

		// A level change flagged while ignored rebases the comparison onto the configured previous
		// level.
		if (IntelligentInstrumentationConfig.levelChangedWhileIgnored){
			lastcheckedlevel=IntelligentInstrumentationConfig.getPreviousInstrumentationLevel();
		 	 IntelligentInstrumentationConfig.levelChangedWhileIgnored=false;
		}

		// Returning here leaves lastcheckedlevel unchanged, so the change still shows as pending;
		// the last reloader batch reschedules processing.
		if (LevelChangeChecker.batchInProgress){
			fAgent.IAgent_getModuleFeedback().info ("Previous level change in progress, current  level change will be processed subsequently ..");
			levelChangedDuringBatching = true;
			return;
		}
		
	  if (currentLevel!=lastcheckedlevel){
		  getClasses();  
	  }
	// Updated whether or not getClasses acquired the lock.
	lastcheckedlevel =currentLevel;
 
  }

private void getClasses(){
	
	// When the lock is busy, processing is handed to
	// ExclusiveExecutionLock.scheduleLevelChangeExecutor and nothing is scanned.
	if (!ExclusiveExecutionLock.getExclusive()) {
		ExclusiveExecutionLock.scheduleLevelChangeExecutor();
		return;
	}
	 // The old level comes from this checker's lastcheckedlevel, not from the configuration.
	 previousInstrumentationLevelInt=lastcheckedlevel;
	 currentInstrumentationLevelInt = IntelligentInstrumentationConfig.getCurrentInstrumentationLevel();
	 
	  TransformerAdministrator tAdm = fAgent.IAgent_getTransformerAdministrator();
	  IDynamicInstrumentationTransformer dit = tAdm.getDynamicInstrumentationTransformer();
	   dit = tAdm.getDynamicInstrumentationTransformer();
	   IClassRedefinitionDelegate.IRedefinedClassRepository rep = dit.getClasses();
	   TreeSet<IClassName> uninterestingTreeSet = new TreeSet<IClassName>();
	   IClassName name=  null;
	   short[] arr = null;
	   boolean breakFromLoopFlag = false; 
	   allClassesToReload.clear();
	   fInstrumentationremovedCount = 0;
	   
	   
	   int size = rep.getAllClassInVM().length;
	   // Integer.MAX_VALUE is passed as the size limit, so class bytes are read here without the
	   // kMaxClassFileSizeInBytes cap.
	   int fClassFileSizeLimit = Integer.MAX_VALUE; 
	   
	   for (int i =0 ; i < size ; i++){		   
		   Class clazz = rep.getAllClassInVM()[i];
		   // Reset per class so that a class is added to allClassesToReload at most once, however
		   // many of its methods change.
		   breakFromLoopFlag =false;
		   try {
			    name = ClassName.getClassName(clazz.getName());
			    byte [] classBytes = null;
			    DGClass modeledClass = null;
			    if (AnalysedClassesMapInitializer.isCandidateClass(name.getPackageAndNameString())) {
					classBytes = ByteClassUtil.getBytesForClass(clazz,fClassFileSizeLimit , fAgent.IAgent_getModuleFeedback());
		   
					if (classBytes != null){
						   ByteArrayInputStream input = new ByteArrayInputStream(classBytes);
						   modeledClass = new DGClass(input);
						   for (Iterator<DGMethod> ii = modeledClass.getAllDeclaredMethods(); ii.hasNext();){	
						     DGMethod m = ii.next();
						     //Using the existing functionality of CMP 
						     arr=AnalysedClassesMapInitializer.getMethodMetadata(m.getModeledClass().getClassName().getPackageAndNameString(), m.getMethodName().getNameAndSignatureString(), "");
						     // A method without metadata is skipped. Otherwise arr[0] holds the
						     // score, arr[1] the probe id and arr[2] receives the state code.
						     if (arr != null){
						    	 int currentMethodScore = arr[0];
								 // An index outside 0..2 throws here; the catch below then skips
								 // the whole class. With the default map, score 120 going from low
								 // (150) to medium (110) has wasInstrumented false and
								 // isInstrumented true, so its state is 2; the reverse change
								 // gives 3.
								 int previousLevelScore = IntelligentInstrumentationProperties.kInstrumentationLevelIntMap[previousInstrumentationLevelInt];
								 int currentLevelScore = IntelligentInstrumentationProperties.kInstrumentationLevelIntMap[currentInstrumentationLevelInt];
								 //Compare the method score against the thresholds of the previous and current levels
								 boolean wasInstrumented = (currentMethodScore >= previousLevelScore);
								 boolean isInstrumented  = (currentMethodScore >= currentLevelScore);
								 
								 //  Was not Instrumented and will be Instrumented
								 if (!wasInstrumented  && isInstrumented) {
									 // State codes: 2 adds instrumentation, 3 removes it, 1 keeps
									 // it and 4 leaves the method uninstrumented.
									 arr[2] = 2;
									 
								 } else	if (wasInstrumented && !isInstrumented) {
									 //Remove Instrumentation
									 arr[2] = 3;
								 } else 
								 //Was and will be instrumented
								 if (wasInstrumented && isInstrumented) {
									 arr[2] = 1;
								 } else //Was not and will not be instrumented
									 if (!wasInstrumented && !isInstrumented) {
										 arr[2] = 4;
									 } 
								 //Replace the probe info of methods whose instrumentation changes with the dummy element
								short id=arr[1];
								int state= arr[2] ;
							     // Id 0 means no probe info entry, and states 1 and 4 keep the
							     // current instrumentation, so only methods with a probe that
							     // change state have their entry replaced.
							     if (id != 0 && state != 1 && state != 4 ) {
							    	 {
							    		 if (DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.get(id) !=
											   DGIntelligentInstrumentationStreamMethodTracerInstance.kDummyElement){
							    			   // Inserting the dummy at id and then removing the
							    			   // element at id+1 (the entry just shifted) swaps the
							    			   // entry in place. Indices of all other entries stay
							    			   // the same.
							    			   synchronized (DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo) {
							    			   
							    			   DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.add
							    			   (id, DGIntelligentInstrumentationStreamMethodTracerInstance.kDummyElement );
							    			   DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.remove
							    			   (id + 1);  
							    			   }
							    			   if (arr[2] ==  3) fInstrumentationremovedCount++;
							    		 	}
							    	 }
							     }
							     
							    // Stores arr with its new state back under the same class, method
							    // and empty-string key used to read it.
							    AnalysedClassesMapInitializer.updateMethodMetadata(m.getModeledClass().getClassName().getPackageAndNameString(), m.getMethodName().getNameAndSignatureString(), "", arr);
							    
							    //All class that have atleast one method to retransform
							    if(!breakFromLoopFlag ) {
							    	// Only adding or removing instrumentation needs a
							    	// redefinition; states 1 and 4 never put a class on the list.
							    	if (arr[2] == 3 || arr[2] ==2 ){
									allClassesToReload.add(name);
									breakFromLoopFlag =true;
							    	}
								}
						     }
						  }	
					   }
			    }
		   } catch ( Exception e){
			  // Any failure for one class is logged at debug level and only skips that class; the
			  // scan continues.
			  if (fAgent!=null){
					if (fAgent.IAgent_getModuleFeedback().isDebugEnabled()){
						fAgent.IAgent_getModuleFeedback().debug("Could not get the class name " + e.getMessage());
					}
			  }
		  }
	   }
	   scheduleReloadBatch();	
}
 
/**
 * Splits allClassesToReload into batches of batchSize and schedules one reloader per batch,
 * batchInterval minutes apart, the first at once. With 12 classes, size 5 and interval 2, the
 * ranges 0-4, 5-9 and 10-11 run at 0, 120 and 240 seconds. The last ends at index 11, size-1, so
 * it finishes the change.
 */
private void scheduleReloadBatch() {
	
	 int start_index=0;
	 int size = allClassesToReload.size(); 
	 // With nothing to reload no last batch runs to release the lock taken in getClasses.
	 if (size == 0) ExclusiveExecutionLock.resetExclusive();
	 int time_counter=0;
	 Runnable reloadClassesWorker;
	 int batchInterval = IntelligentInstrumentationConfig.INSTANCE.getReloadedClassesBatchInterval();
	 int batchSize = IntelligentInstrumentationConfig.INSTANCE.getReloadedClassesBatchSize();
	 
	 // Values below 1 fall back to the defaults of 2 minutes and 5 classes; this prevents a
	 // zero-size batch from looping forever.
	 if (batchInterval < 1) batchInterval = IntelligentInstrumentationProperties.kReloadedClassesBatchIntervalDefault;
	 if (batchSize < 1) batchSize= IntelligentInstrumentationProperties.kReloadedClassesBatchSizeDefault;
	 
	 while (start_index < size) {
		 
		 // Status, metric and start message are set once, before the first batch is scheduled, so
		 // run sees batchInProgress from then on.
		 if (start_index==0 ){
			 
			  //Set up batching in-progress status for processing dashboard and related control
			  LevelChangeChecker.numClassesToReload = size;
			 
			  if (IntelligentInstrumentationConfig.INSTANCE.isDeepTraceSustainabilityMetricsEnabled()) {
				  metricAccumulator.IIntegerCounterDataAccumulator_setValue(LevelChangeChecker.numClassesToReload);
			  }
	
			  LevelChangeChecker.batchInProgress =true;
			  IntelligentInstrumentationConfig.INSTANCE.getModuleFeedbackChannel().info("Processing level change from " + IntelligentInstrumentationProperties.kInstrumentationLevelValidValues[previousInstrumentationLevelInt]
									  		                          + " to " + IntelligentInstrumentationProperties.kInstrumentationLevelValidValues[currentInstrumentationLevelInt]
									  		                                                                                                           + " started");

		 }
		  // Start Scheduler
		 reloadClassesWorker = new IntelligentInstrumentationReloader(fAgent,start_index,Math.min(start_index+batchSize-1,size-1),previousInstrumentationLevelInt,currentInstrumentationLevelInt); 
		 // The interval is configured in minutes and converted to seconds here.
		 executor.schedule(reloadClassesWorker, batchInterval*60*time_counter, TimeUnit.SECONDS);
		 start_index=start_index+batchSize;
		 time_counter++;
		 
	 } //end of  for each batch
}

/**
 * Returns the target level of the change last processed, which can differ from the configured
 * level while a change is pending.
 */
public static int getCurrentInstrumentationLevelAfterProcessingStarted () {
	return currentInstrumentationLevelInt;
}

/**
 * During batching this gives the transition, such as "low --> high"; otherwise it gives the name
 * of the last processed level.
 */
public static String getCurrentStatus (){
	String status="None";
	if (batchInProgress){ 
		status=IntelligentInstrumentationProperties.kInstrumentationLevelValidValues[previousInstrumentationLevelInt] + " --> " +
				IntelligentInstrumentationProperties.kInstrumentationLevelValidValues[currentInstrumentationLevelInt];
	}
	else 
		status=  IntelligentInstrumentationProperties.kInstrumentationLevelValidValues[currentInstrumentationLevelInt];
	
	return status;
}
}
