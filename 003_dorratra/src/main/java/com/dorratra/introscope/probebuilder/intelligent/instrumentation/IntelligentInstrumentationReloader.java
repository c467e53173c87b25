/*
 * Redefines one batch of classes, the inclusive index range start_index to end_index of
 * LevelChangeChecker.allClassesToReload, through the dynamic transformer's class redefinition
 * delegate. LevelChangeChecker.scheduleReloadBatch creates one instance per batch and schedules
 * them with growing delays. The batch whose end_index is the list's last index also finishes the
 * level change. It zeroes the reload count and its metric, clears batchInProgress, logs the end
 * and releases the ExclusiveExecutionLock taken in LevelChangeChecker.getClasses. If a level
 * change arrived meanwhile, it schedules processing again.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.transformer.TransformerAdministrator;
import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationTransformer;
import com.dorratra.introscope.probebuilder.intelligent.analysis.ExclusiveExecutionLock;

public class IntelligentInstrumentationReloader implements Runnable {
	IDynamicInstrumentationTransformer dit;
	/**
	 * Both bounds are inclusive and must lie within allClassesToReload, which is not cleared while
	 * batchInProgress is set.
	 */
	int start_index,end_index;
	IAgent fAgent;
	int previousInstrumentationLevelInt;
	int currentInstrumentationLevelInt ;


	public IntelligentInstrumentationReloader (IAgent fAgent,int start_index,int end_index,int previousInstrumentationLevelInt,int currentInstrumentationLevelInt) {
		this.fAgent=fAgent;
		this.start_index=start_index;
		this.end_index=end_index;
		this.previousInstrumentationLevelInt=previousInstrumentationLevelInt;
		this.currentInstrumentationLevelInt =currentInstrumentationLevelInt;
	}

	@Override
	public void run() {
			TransformerAdministrator tAdm = fAgent.IAgent_getTransformerAdministrator();
			IDynamicInstrumentationTransformer dit = tAdm.getDynamicInstrumentationTransformer();

			// The finally block lets the last batch finish the level change even when a
			// redefinition throws; the exception then skips the rest of that batch's classes.
			try {
			for (int x=start_index;x<=end_index ;x++ ){
			dit.getClassRedefinitionDelegate().IClassRedefinitionDelegate_redefine(LevelChangeChecker.allClassesToReload.get(x),null);
			}
			} finally {

			//Reset the state 
		  	//Completion of Batch Processing
			//Set the number of classes to re-instrument and reset batchInProgress

			if ( end_index == (LevelChangeChecker.allClassesToReload.size()-1)) {
				// Runs only in the batch ending at size-1, so earlier batches never clear the
				// status while later ones are still pending.
				LevelChangeChecker.numClassesToReload = 0;
				if (IntelligentInstrumentationConfig.INSTANCE.isDeepTraceSustainabilityMetricsEnabled()) {
					LevelChangeChecker.metricAccumulator.IIntegerCounterDataAccumulator_setValue(LevelChangeChecker.numClassesToReload);
				}

				LevelChangeChecker.batchInProgress =false;
				IntelligentInstrumentationConfig.INSTANCE.getModuleFeedbackChannel().info("Processing level change from " + IntelligentInstrumentationProperties.kInstrumentationLevelValidValues[previousInstrumentationLevelInt]
						                          + " to " + IntelligentInstrumentationProperties.kInstrumentationLevelValidValues[currentInstrumentationLevelInt]
						                                                                                                           + " ended");
				// Releases the lock that getClasses acquired; until this point no other level
				// change can take it.
				ExclusiveExecutionLock.resetExclusive();
				// LevelChangeChecker.run sets this flag instead of processing when it fired during
				// batching, so the newer level is picked up here once the current change is
				// complete.
				if (LevelChangeChecker.levelChangedDuringBatching){
					LevelChangeChecker.levelChangedDuringBatching = false;
					LevelChangeExecutor.scheduleExecutor(fAgent);
				}

			} 
			}
	}
}
