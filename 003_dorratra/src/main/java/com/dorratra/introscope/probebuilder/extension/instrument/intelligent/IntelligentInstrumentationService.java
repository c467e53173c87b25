/*
 * Runs deep (intelligent) instrumentation inside an agent: when configuration allows, it registers
 * heartbeat tasks that wait for a server connection and then install this object as the shim's
 * tracer helper. On application threads it hands each probe a thread-local tracer from the virtual
 * stack while deep tracing is enabled, and the shared fallback tracer otherwise. It answers probe
 * and method queries by delegating to the static probe table in the stream tracer instance and the
 * analysed-classes map, and it keeps its own map of rejected class/method pairs. It also finds
 * methods in loaded classes, schedules class redefinition on one daemon thread, forwards
 * auto-tracing trigger changes and keeps a static word of bit flags.
 */
package com.dorratra.introscope.probebuilder.extension.instrument.intelligent;

import com.dorratra.agent.main.DesperationIntelligentTracerHelper;
import com.dorratra.agent.main.IIntelligentInstrumentationTracerHelper;
import com.dorratra.agent.main.IntelligentInstrumentationShim;
import com.dorratra.diagnos.cmp.directives.AnalysedClassesMapInitializer;
import com.dorratra.diagnos.cmp.directives.apply.ClassSettingsApplier;
import com.dorratra.diagnos.personality.java.classfile.DGClass;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.diagnos.personality.java.tracer.DGIntelligentInstrumentationStreamMethodTracerInstance;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.connection.ConnectedServer;
import com.dorratra.introscope.agent.connection.IsengardServerConnectionManager;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointPersistenceService;
import com.dorratra.introscope.agent.intelligent.entrypoint.Logger;
import com.dorratra.introscope.agent.service.ASimpleService;
import com.dorratra.introscope.agent.trace.IIntelligentInstrumentationService;
import com.dorratra.introscope.agent.trace.IMethodTracer;
import com.dorratra.introscope.agent.trace.IParameterizedMethodTracer;
import com.dorratra.introscope.agent.trace.IWallClockDelegate;
import com.dorratra.introscope.agent.trace.intelligent.AutoTracingHelper;
import com.dorratra.introscope.agent.trace.intelligent.CrossProcessAutoTracingConfiguration;
import com.dorratra.introscope.agent.trace.intelligent.CrossProcessLogger;
import com.dorratra.introscope.agent.trace.intelligent.DeepTraceConfigurations;
import com.dorratra.introscope.agent.trace.intelligent.DownStreamListenerExecutor;
import com.dorratra.introscope.agent.trace.intelligent.HighPerformanceIntelligenceStackElement;
import com.dorratra.introscope.agent.trace.intelligent.HighPerformanceIntelligenceStackElement.HighPerformanceIntelligenceStackElementVirtualStack;
import com.dorratra.introscope.agent.trace.intelligent.HighPerformanceTransactionCache;
import com.dorratra.introscope.agent.trace.intelligent.IntelligentTransactionHarvesterHelper;
import com.dorratra.introscope.agent.trace.intelligent.SustainabilityMetricsHelper;
import com.dorratra.introscope.agent.trace.intelligent.frontend.FrontEndCandidateAnalyzer;
import com.dorratra.introscope.agent.trace.intelligent.frontend.FrontendCandidate;
import com.dorratra.introscope.agent.trace.intelligent.frontend.FrontendCandidate.FrontEndCandidateState;
import com.dorratra.introscope.agent.transactiontrace.SharedCrossProcessData;
import com.dorratra.introscope.agent.transformer.TransformerAdministrator;
import com.dorratra.introscope.agent.transformer.dynamic.IClassRedefinitionDelegate.IRedefinedClassRepository;
import com.dorratra.introscope.agent.transformer.dynamic.ITracerProviderService;
import com.dorratra.introscope.agent.util.ByteClassUtil;
import com.dorratra.introscope.autoprobe.AutoProbeTransformer;
import com.dorratra.introscope.autoprobe.IAutoProbeConfig;
import com.dorratra.introscope.probebuilder.intelligent.analysis.AutoInstrumentationWorker;
import com.dorratra.introscope.probebuilder.intelligent.analysis.AutoInstrumentationWorker.WorkerType;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.InstrumentationLevelStatusManager;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationConfig;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationExtensionConstants;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.LevelChangeChecker;
import com.dorratra.introscope.spec.agent.beans.autotracing.IAutoTracingTrigger;
import com.dorratra.util.classfile.IModeledClass;
import com.dorratra.util.classfile.IModeledMethod;
import com.dorratra.util.classfile.InvalidMethodDescriptorException;
import com.dorratra.util.classfile.InvalidMethodNameException;
import com.dorratra.util.classfile.java.MethodName;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.heartbeat.ITimestampedRunnable;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.properties.hot.IntegerConfigurationProperty;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Serves both as the helper the shim calls for tracers and as the service other agent parts query
 * about methods. Most methods dereference kAgent without a check, so they expect doStartService to
 * have run first.
 */
public class IntelligentInstrumentationService extends ASimpleService implements 
    IIntelligentInstrumentationTracerHelper, IIntelligentInstrumentationService
{
	/**
	 * Volatile so that application threads calling the tracer lookups see the agent set by the
	 * thread that ran doStartService.
	 */
	private volatile IAgent kAgent;
	/**
	 * Shared fallback; its kDesperationTracer is what the tracer lookups return when deep tracing
	 * is off or the lookup throws.
	 */
	public static final DesperationIntelligentTracerHelper kDesperationHelper = new DesperationIntelligentTracerHelper();
	
	static final Module kModule = new Module("IntelligentInstrumentationService");
	/** A property to indicate the number of threads that should be used by the intelligent instrumentation service */
	public static final String kIntelligentInstrumentationThreadCountProperty = "introscope.agent.deep.instrumentation.num.threads";
	/**
	 * Default used by the thread-count property when the profile gives no value.
	 */
	private static final int kDefaultThreadCount = 100;
	/** the total delay after which the intelligent instrumentation service should get started */
	volatile private static int sStartDelay = 10000;
    /**
     * Heartbeat delay for the sustainability metrics task registered in startMetricsReporting.
     */
    private static int metricPollingDelay = 15000;

    //Methods in REJECTED state, keyed by class and method name
	private ConcurrentHashMap<Integer, FrontEndCandidateState> fBlackListedMethods = new ConcurrentHashMap<Integer, FrontEndCandidateState>();
	
	/**
	 * Created together with the worker in startExecutor; scheduleExecutor needs both to exist.
	 */
	private ScheduledExecutorService executor;
	private AutoInstrumentationWorker fInstrumentationWorker;
	
	public IntelligentInstrumentationService()
	{
		this("Intelligent Service");
	}

	public IntelligentInstrumentationService(String name)
	{
		super(name);
	}
	
	@Override
	protected void doStartService(IAgent agent, Map m) throws Exception
	{
		kAgent = agent;
		// Nothing below runs unless shouldStartService approves, so a disabled agent gets no
		// heartbeat tasks, callbacks or executors.
		if (this.shouldStartService(agent)) 
        {
			 // Only schedules activation; the shim is not pointed at this service until
			 // EnableIntelligentInstrumentation finds a connected server.
			 agent.IAgent_getCommonHeartbeat().addBehavior( 
		                new EnableIntelligentInstrumentation(agent, kModule, this),  
		                "IntelligentInstrumentationService",
		                true,
		                sStartDelay,
		                false,
		                1
		        );
			 	ConfigurationManager cm = kAgent.IAgent_getConfigurationManager();
				IntelligentInstrumentationThreadCountProperty threadCount = new IntelligentInstrumentationThreadCountProperty(agent);
				cm.add(threadCount, true);
		    	// The cast needs the dynamic transformer to implement IAutoProbeConfig; the null
		    	// check covers only a missing transformer.
		    	IAutoProbeConfig apc =  (IAutoProbeConfig) (agent.IAgent_getTransformerAdministrator().getDynamicInstrumentationTransformer());
		    	if (apc!=null) {
			    	apc.setIntelligentInstrumentationService(this);
		    	}
                // Must run before the check below, which reads whether cross-process auto tracing
                // is enabled.
                CrossProcessAutoTracingConfiguration.init(agent);

		    	agent.IAgent_getTracerAdministrator().setIntelligentInstrumentationService(this);
		    	DeepTraceConfigurations.init(agent);
        HighPerformanceIntelligenceStackElementVirtualStack.getThreadLocal();
        // The cache instance is set before the downstream worker is attached to it, and
        // startExecutor runs before getDownStreamListenerWorker so a worker exists to hand over.
        HighPerformanceTransactionCache.setInstance(new HighPerformanceTransactionCache(agent));
        DownStreamListenerExecutor.startExecutor(agent);
        HighPerformanceTransactionCache.setDownStreamListenerWorker(DownStreamListenerExecutor.getDownStreamListenerWorker());
        DownStreamListenerExecutor.scheduleDownstreamListenerExecutor();
        // Only a warning; no setting is changed here.
        if(!AutoTracingHelper.sAutoTracingEnabled &&  CrossProcessAutoTracingConfiguration.isCrossProcessAutoTracingEnabled())
        {
            CrossProcessLogger.logWarnMessage("Cross Process AutoTracing will be disabled because Automatic tracing is turned off. Please enable the property introscope.agent.deep.automatic.trace.enabled from the profile.");
        }

        // Metrics reporting starts only if the configuration is already initialized at this point;
        // nothing in this class retries later.
        if(IntelligentInstrumentationConfig.INSTANCE.isConfigInitialized()) {
            startMetricsReporting();
        }
        addAutoTraceCrossProcessCallback();
		    }
	}

    private void addAutoTraceCrossProcessCallback() {
        SharedCrossProcessData.addCrossProcessDataCallback(
                new SharedCrossProcessData.ICrossProcessDataCallBack() {
                    @Override
                    public void prepareOptionalParameters(final SharedCrossProcessData thisCpd) {
                        // Copies the inbound IsAutoTraced parameter to the outbound parameters so
                        // auto-trace status travels on to the next process; when the inbound value
                        // is null nothing is added.
                        copyAutoTraceStatus(thisCpd);
                    }

                    private void copyAutoTraceStatus(final SharedCrossProcessData thisCpd) {
                        String appIn = thisCpd.getStringParamIn("IsAutoTraced");
                        if(appIn != null) {
                            thisCpd.addParamOut("IsAutoTraced",appIn) ;
                        }

                    }
                }
        );
    }

    /**
     * The task checks sIsSustainabilityEnabled on every tick, so the flag can change without
     * registering the task again. numClassesProcessed is reset to 0 after each report, so that
     * figure counts classes since the previous report. The level is sent plus one, so level 0 is
     * reported as 1.
     */
    private void startMetricsReporting() {
        kAgent.IAgent_getCommonHeartbeat().addBehavior(
                new ITimestampedRunnable() {
                    public void ITimestampedRunnable_execute(long nowInMillis) {
                        if (SustainabilityMetricsHelper.sIsSustainabilityEnabled) {
                            SustainabilityMetricsHelper.reportDeepInstrumentationMetrics(ClassSettingsApplier.fInstrumentedMethodsCount.get(),
                                    ClassSettingsApplier.getTotalNumberOfAnalyzedMethods(), DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.size(),
                                    ClassSettingsApplier.analysedMapSize.get(), LevelChangeChecker.getCurrentInstrumentationLevelAfterProcessingStarted() + 1,
                                    ClassSettingsApplier.numClassesProcessed.longValue());
                            ClassSettingsApplier.numClassesProcessed.getAndSet(0L);
                        }
                    }
                }, "IntelligentInstrumentationSustainabilityService",
                true,
                metricPollingDelay,
                false
        );
    }

    /**
     * The lookup uses only probeHashCode and does not start the trace. The fallback is returned
     * when deep tracing is off or the lookup throws; a throw is logged only when the agent is set.
     */
    public IMethodTracer getIntelligentInstrumentationTracerForIntelligentShim(int probeHashCode, String probeClassName, String probeMethodName, String probeMethodDescriptor)
	{
		IMethodTracer t = kDesperationHelper.kDesperationTracer;  	
        try
        { 
        	if (DeepTraceConfigurations.fDeepTracingEnabled)
            {
        		t = HighPerformanceIntelligenceStackElement.HighPerformanceIntelligenceStackElementVirtualStack.getThreadLocalTracerInstance(probeHashCode);
            }
        }
       
        catch (Throwable tt)
        {
	        if (kAgent != null)
            {
                kAgent.IAgent_getModuleFeedback().error(tt.toString(), tt);
            }
        }

        return t;
	}

    /**
     * Unlike the four-argument form, this one calls IMethodTracer_startTrace before returning. If
     * either the lookup or startTrace throws, the error is logged and the fallback tracer is
     * returned instead.
     */
    public final IMethodTracer getIntelligentInstrumentationTracerForIntelligentShim(int probeHashCode) {
        try { if (DeepTraceConfigurations.fDeepTracingEnabled) { IMethodTracer result = HighPerformanceIntelligenceStackElement.HighPerformanceIntelligenceStackElementVirtualStack.getThreadLocalTracerInstance(probeHashCode); result.IMethodTracer_startTrace(); return result; } }catch (Throwable tt) { if (kAgent != null) { kAgent.IAgent_getModuleFeedback().error(tt.toString(), tt); } } return kDesperationHelper.kDesperationTracer;
    }

    /**
     * Same as the single-argument form, except the clock is passed to the thread-local lookup.
     */
    public final IMethodTracer getIntelligentInstrumentationTracerForIntelligentShim(int probeHashCode, IWallClockDelegate clock) {
        try { if (DeepTraceConfigurations.fDeepTracingEnabled) { IMethodTracer result = HighPerformanceIntelligenceStackElement.HighPerformanceIntelligenceStackElementVirtualStack.getThreadLocalTracerInstance(probeHashCode, clock); result.IMethodTracer_startTrace(); return result; } }catch (Throwable tt) { if (kAgent != null) { kAgent.IAgent_getModuleFeedback().error(tt.toString(), tt); } } return kDesperationHelper.kDesperationTracer;
    }

    /**
     * No try/catch here, so an exception from the lookup reaches the caller instead of yielding
     * the fallback.
     */
    @Override
	public IMethodTracer getIntelligentInstrumentationTracer(IMethodTracer invocationData) {
		IMethodTracer result = kDesperationHelper.kDesperationTracer;
		if(DeepTraceConfigurations.fDeepTracingEnabled)
		{
			result = HighPerformanceIntelligenceStackElementVirtualStack.getThreadLocalTracerInstance(invocationData);
		}
		return result;
	}

	public IMethodTracer getIntelligentInstrumentationTracer(int probeHashCode, String probeClassName, String probeMethodName, String probeMethodDescriptor, Object tracedObject,
			String tracerEncoding, boolean fromAgentShim, IParameterizedMethodTracer invocationData) {
		return null;
	}	
	/**
	 * Checks in order: old agent mode refuses with a warning; then AutoProbe, which defaults to
	 * off, must be enabled or it refuses with a warning; only then does the deep instrumentation
	 * property decide, defaulting to on. For example, with AutoProbe enabled and no deep property
	 * set, the result is true.
	 */
	private boolean shouldStartService(IAgent agent) {
        if (agent.IAgent_getComponentTracer().isAgentOldMode()) 
        {
            if( agent.IAgent_getModuleFeedback().isWarningEnabled(kModule)) 
            {
                agent.IAgent_getModuleFeedback().warn("Intelligent instrumentation is turned off due to use of old agent configuration.");
            }
            return false;
        }
        else if(!agent.IAgent_getIndexedProperties().getBooleanProperty("introscope.autoprobe.enable", false))
        {
            if( agent.IAgent_getModuleFeedback().isWarningEnabled(kModule)) 
            {
                agent.IAgent_getModuleFeedback().warn("Intelligent instrumentation is turned off because Introscope AutoProbe has been disabled.");
            }
            return false;
        }
        else
        {
        	return agent.IAgent_getIndexedProperties().getBooleanProperty("introscope.agent.deep.instrumentation.enabled", true);
        }
	}


    /**
     * Heartbeat task that keeps re-adding itself until a server connection exists, then points the
     * shim at the service and starts the level-change, visibility-gap and front-end analysis
     * machinery.
     */
    private static class EnableIntelligentInstrumentation implements ITimestampedRunnable {
		private IntelligentInstrumentationService svc;
		private IAgent fAgent;
		Module fModule;
    	
    	public EnableIntelligentInstrumentation(IAgent agent, Module kmodule, IntelligentInstrumentationService s) {
    		fAgent = agent;
    		fModule = kmodule;
    		svc = s;
    	}
    	
		 public void ITimestampedRunnable_execute(long nowInMillis) 
		 {
			 // Re-adds this same object with the same delay, so the check repeats until a
			 // connection appears.
			 if(!isConnectedToEM())
			 {
				 // Not connected to the Enterprise Manager yet, so try again later
				 fAgent.IAgent_getCommonHeartbeat().addBehavior( 
			                this,  
			                "IntelligentInstrumentationService",
			                true,
			                sStartDelay,
			                false,
			                1
			        );
				 return;
			 }
			 else
			 {
				 IntelligentInstrumentationShim shim = IntelligentInstrumentationShim.getInstance();
				 // From here on, the shim's tracer requests reach the service's
				 // getIntelligentInstrumentationTracerForIntelligentShim methods.
				 shim.setHelper(svc);
		    	 fAgent.IAgent_getModuleFeedback().info(kModule,  "Intelligent Instrumentation Service activated");
		    	 // The three setup steps share one try, so a throw in an earlier step skips the
		    	 // later ones. The failure is logged only at debug level, and the front-end
		    	 // analyzer below is initialized anyway.
		    	 try 
		    	 {
		    		IntelligentInstrumentationConfig.INSTANCE.initLevelChangeExecutor();
					IntelligentInstrumentationConfig.INSTANCE.initVisibilityGapProcessor(fAgent, kModule);
                    IntelligentTransactionHarvesterHelper.setInstrumentationLevelChangeStatusManager(new InstrumentationLevelStatusManager());
				 } catch (Exception e) 
				 {
					 fAgent.IAgent_getModuleFeedback().debug(kModule, e.getMessage());
				 }
		    	 FrontEndCandidateAnalyzer.initialize(fAgent);
			 }
		 }

		 /**
		  * True only when the connection manager and its connected server both exist and the
		  * server reports being connected.
		  */
		 private boolean isConnectedToEM()
		 {
			 IsengardServerConnectionManager iscm = fAgent.IAgent_getIsengardServerConnection();
			 if(iscm!=null)
			 {
				 ConnectedServer svr = iscm.getConnectedServer();
				 if(svr!=null && svr.isConnected())
					 return true;
					 
			 }
			 return false;
		 }

    }
	
	/**
	 * Registered with the configuration manager in doStartService under the thread-count property
	 * name, with kDefaultThreadCount as default; set stores the new value as an int.
	 */
	private final static class IntelligentInstrumentationThreadCountProperty extends IntegerConfigurationProperty
	{
		volatile int value;
		IntelligentInstrumentationThreadCountProperty(IAgent agent)
		{
			super(kIntelligentInstrumentationThreadCountProperty, Integer.valueOf(kDefaultThreadCount), 
					agent.IAgent_getModuleFeedback(), kModule, agent.IAgent_getStringLocalizer());
		}
		
		public void set(Object newValue)
		{
			value = ((Integer)newValue).intValue();
		}
	}


	@Override
	public String[] getIntelligentInstrumentationInfoForSequentialHashCode(int value) {
		// A bounds check against the probe list, so an index of -1 or one equal to the size
		// returns null instead of throwing. With 5 entries, index 4 is returned and index 5 gives
		// null.
		if(value>=0 && value <DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.size())
		{
			return DGIntelligentInstrumentationStreamMethodTracerInstance.kAllIntelligentProbeInfo.get(value);
		}
		return null;
	}

    @Override
    public String getMethodState(int probeIndex) {
        return  DGIntelligentInstrumentationStreamMethodTracerInstance.getMethodState(probeIndex);
    }

    @Override
    public int getDeepInstrumentationId(String probeClassName,String name,String descriptor,String parameter) {
        return DGIntelligentInstrumentationStreamMethodTracerInstance.getDeepInstrumentationId(probeClassName,name,descriptor,parameter);
    }

    @Override
    public void resetDeepInstrumentationParameter() {
        DGIntelligentInstrumentationStreamMethodTracerInstance.resetDeepInstrumentationParameter();
    }

    @Override
    public boolean isMethodTraced(IModeledClass cls, IModeledMethod m) {
        // Turns the internal slash-form name into dotted form before the lookup, e.g. "a/b/C"
        // becomes "a.b.C".
        String className = cls.getClassName().getPackageAndNameString().replace('/', '.');
        String methodName = m.getMethodName().getNameString();  
        String descriptor = m.getSignature().toString();  
        return DGIntelligentInstrumentationStreamMethodTracerInstance.isMethodTraced(className,methodName,descriptor);
    }

    /**
     * Unlike isMethodTraced, no name conversion happens, so callers must pass the class name in
     * the form the probe table uses.
     */
    @Override
	public boolean isMethodInstrumented(String classname, String methodname, String methodDescriptor) {
		return DGIntelligentInstrumentationStreamMethodTracerInstance.isMethodTraced(classname, methodname, methodDescriptor);
	}

	@Override
	public short[] getMethodMetadata(String classname, String methodname, String methodDescriptor) {
		return AnalysedClassesMapInitializer.getMethodMetadata(classname, methodname, methodDescriptor);
	}

	/**
	 * Finds the class's declared methods with this name by reflection, builds each one's
	 * descriptor and looks up its metadata, so overloads can give several entries. Methods whose
	 * name or descriptor cannot be built are logged and skipped, as are those with no metadata.
	 */
	@Override
	public List<short[]> getMatchingMethodMetadata(String className, String methodName) {
		ArrayList methods = getMatchingMethods(className, methodName, getAllClassesInVm());
		
		// No candidates gives the shared immutable empty list rather than a new one.
		if(methods.size()==0)
			return Collections.emptyList();
		
        List<short[]> metas = new ArrayList<short[]>(methods.size());
        
	    for(int i=0;i<methods.size();i++){
	    	Method m = (Method)methods.get(i); 
			try {
				MethodName mname = MethodName.getMethodName(m,true);
				String descriptor = mname.getMethodDescriptor().toString();
				short[] meta = getMethodMetadata(className, methodName, descriptor);
				if(meta!=null) {
					metas.add(meta);
				}
			} catch (InvalidMethodDescriptorException e) {
				Logger.logException(e);
			} catch (InvalidMethodNameException e) {
				Logger.logException(e);
			}
			
		}
        return metas;
	}

	@Override
	public void updateMethodScoreAndState(String classname, String methodname, String methodDescriptor, short methodScore, short methodState) {
		AnalysedClassesMapInitializer.updateMethodScoreAndState(classname, methodname, methodDescriptor, methodScore, methodState);
	}

	/**
	 * Sets the state only; unlike the pseudo-frontend variant below, nothing is persisted.
	 */
	@Override
	public void markMethodAsFrontendCandidate(int probeInfo, String state) {
		 DGIntelligentInstrumentationStreamMethodTracerInstance.setMethodState(probeInfo, state);
	}
	
	@Override
	public void markMethodAsPseudoFrontendAndPersist(int fProbeArrayIndex, String state) {
        // Persists only when setMethodState reports a change, so a call that changes nothing
        // writes nothing.
        if( DGIntelligentInstrumentationStreamMethodTracerInstance.setMethodState(fProbeArrayIndex, state))
        {
        	EntryPointPersistenceService.getInstance().persistTracing(fProbeArrayIndex);
        }
	}
	
	@Override
	public boolean setEntryPointStateForMethod(int probeInfoIndex, String state) {
		// The state is set first; a REJECTED state then also records the method's class and name,
		// which are entries 0 and 1 of the probe info, in the blacklist. The return value reflects
		// only the state change.
		boolean replaced = DGIntelligentInstrumentationStreamMethodTracerInstance.setMethodState(probeInfoIndex, state);
		
		if(state.equals(FrontendCandidate.FrontEndCandidateState.REJECTED.toString())) {
			String[] methodData = getIntelligentInstrumentationInfoForSequentialHashCode(probeInfoIndex);
			fBlackListedMethods.putIfAbsent(getKey(methodData[0], methodData[1]), FrontEndCandidateState.REJECTED);
		}
		return replaced;
	}
	
	@Override
	public boolean setEntryPointStateForMethod(String className, String methodName, String methodDescriptor, String state) {
				
		// Element 1 of the metadata is the probe index, used the same way in isMethodInState and
		// getMatchingProbeInfo. Returns false when the method has no metadata.
		short [] arr = AnalysedClassesMapInitializer.getMethodMetadata(className, methodName, methodDescriptor);
		
			if(arr!=null) {
				return setEntryPointStateForMethod(arr[1], state);
			}
			
		return false;
	}

	@Override
	public void removeBadPseudoFrontend(String className, String methodName, String methodDescriptor)
	{
		// The blacklist is keyed by class and name only, so once any overload is rejected, calls
		// for other overloads of the same method do nothing.
		if(!isMethodInRejectedState(className, methodName))
		{
			// Persistence of the skip and the blacklist metric happen only when the state change
			// is reported as applied.
			if(setEntryPointStateForMethod(className, methodName, methodDescriptor, FrontEndCandidateState.REJECTED.toString()))
			{
				EntryPointPersistenceService.getInstance().persistSkip(className, methodName, methodDescriptor);				
				SustainabilityMetricsHelper.reportBlacklistedEntryPoint();
			}
		}		
	}
	
	@Override
	public boolean isMethodInState(String classname, String methodname, String state)
	{
		// REJECTED is answered from the local blacklist, not from the probe table.
		if(state.equals(FrontEndCandidateState.REJECTED.toString())) {
			return isMethodInRejectedState(classname, methodname);
		}

		boolean retVal = false;
		// Other states scan each overload and stop at the first whose probe info entry 6, the
		// state slot, equals the requested state.
		ArrayList methods = getMatchingMethods(classname, methodname, getAllClassesInVm());
	    for(int i=0;i<methods.size();i++) {
	    	Method m = (Method)methods.get(i); 
			try {
				MethodName mname = MethodName.getMethodName(m,true);
				String descriptor = mname.getMethodDescriptor().toString();
				short[] meta = getMethodMetadata(classname, methodname, descriptor);
				if(meta!=null) {
					String[] probeInfo = getIntelligentInstrumentationInfoForSequentialHashCode(meta[1]);
					
					if(probeInfo!=null && state.equals(probeInfo[6])) {
						retVal = true;
						break;
					}
				}
			} catch (InvalidMethodDescriptorException e) {
				Logger.logException(e);
			} catch (InvalidMethodNameException e) {
				Logger.logException(e);
			}
		}  
		return retVal;
	}

	@Override
	public boolean setMethodState(String classname, String methodname, String state) {
		// Writes the state slot of every matching probe-info array and returns true when at least
		// one was found, whatever the previous state was.
		List<String[]> information = getMatchingProbeInfo(classname, methodname); 
		boolean updated = false;

		for(String[] probeInfo : information) {
			probeInfo[6] = state;
			updated = true;
		}
		return updated;
	}

	@Override
	public void setMethodInstrumentationType(int probeInfo, String instrType) {
		DGIntelligentInstrumentationStreamMethodTracerInstance.setMethodInstrumentationType(probeInfo, instrType);
	}

	@Override
	public String getMethodInstrumentationType(int probeInfo) {
		return DGIntelligentInstrumentationStreamMethodTracerInstance.getMethodInstrumentationType(probeInfo);
	}

	@Override
	public List<String[]> getMatchingProbeInfo(String className, String methodName) {
		// Maps each overload's metadata to its probe info through the probe index in element 1;
		// probe indexes out of range are dropped.
		List<short[]> metas = getMatchingMethodMetadata(className, methodName);
		


		if(metas.size()==0)
			return Collections.emptyList();
		

		List<String[]> probes = new ArrayList<String[]>(metas.size());
		
		for(short[] meta : metas) {
			String[] probeInfo = getIntelligentInstrumentationInfoForSequentialHashCode(meta[1]);
			if(probeInfo!=null)
				probes.add(probeInfo);
		}
		return probes;
	}
	
	private boolean isMethodInRejectedState(String classname, String methodname) {
		return fBlackListedMethods.containsKey(getKey(classname, methodname));
	}

	/**
	 * Arrays.hashCode of the pair gives 31*(31 + class.hashCode()) + method.hashCode(), so the
	 * descriptor plays no part in the key.
	 */
	private Integer getKey(String classname, String methodname) {
		String [] classNmethod = {classname, methodname};
		
		return Arrays.hashCode(classNmethod);
	}

	@Override
	public Class[] getAllClassesInVm() {
		// Casts the dynamic transformer to AutoProbeTransformer and returns every class its
		// repository reports as loaded.
		TransformerAdministrator tAdm = kAgent.IAgent_getTransformerAdministrator();
		AutoProbeTransformer dit = (AutoProbeTransformer)(tAdm.getDynamicInstrumentationTransformer());
		IRedefinedClassRepository rep = dit.getClasses();		
		return rep.getAllClassInVM();
	}

	
	/**
	 * Uses only the first loaded class whose name matches exactly. It reads that class's bytes,
	 * parses them into a DGClass, and returns true at the first declared method of that name the
	 * tracer provider reports as traced. A class that is not found, missing bytes or any exception
	 * all give false; exceptions are logged only when debug is on.
	 */
	@Override
	public boolean areMatchingMethodsTraced(String classToFind, String methodName, Class[] allClassesInVm) {
		
		ITracerProviderService fTracerProvider = kAgent.IAgent_getTransformerAdministrator().getDynamicInstrumentationTransformer().getTracerProviderService();		
		
		Class clazz  = null;
		boolean bFound = false;
		byte [] classBytes = null;
		
		for(int i = 0;i<allClassesInVm.length;i++) {
			clazz = allClassesInVm[i];
			String name = clazz.getName();
			if(classToFind.equals(name)) {
				bFound = true;
				break;
			}
		}		
		if(bFound) {
			try {
				classBytes = ByteClassUtil.getBytesForClass(clazz, Integer.MAX_VALUE, kAgent.IAgent_getModuleFeedback());
				String name = null;
				if(classBytes!=null) {										
					ByteArrayInputStream input =  new ByteArrayInputStream(classBytes);
					DGClass modeledClass = new DGClass(input);			
					Iterator<DGMethod> ii = modeledClass.getAllDeclaredMethods();
					DGMethod m = null;

					while(ii.hasNext()) {
						m = ii.next();
						
						name = m.getMethodName().getNameString();
					
						if(name.equals(methodName)) {
							
							if(fTracerProvider.isTraced(m)==true) {
								return true;
							}
						}					
					}	
				}
				
			}catch(Exception e){
				if(Logger.isDebugEnabled()) 
				{
					Logger.logDebugMessage("Exception while checking existing tracers for "+classToFind+"."+methodName, e);
				}
			}
		}
			
		return false;
	}

	
	/**
	 * A null class array gives an empty list. Only the first class with the exact name is
	 * searched, and getDeclaredMethods leaves out inherited methods, so a method defined only in a
	 * superclass is not found.
	 */
	public ArrayList getMatchingMethods(String classToFind, String methodName, Class[] allClassesInVm) {
		ArrayList<Method> list = new ArrayList<Method>();
		if(allClassesInVm == null)
		{
			return list;
		}
		if(kAgent.IAgent_getModuleFeedback().isDebugEnabled(kModule))
		{ 
			kAgent.IAgent_getModuleFeedback().debug(kModule, "Finding Matching Methods in VM :"+classToFind+":"+methodName);
		}
		Class clazz  = null;
		boolean bFound = false;
		for(int i = 0;i<allClassesInVm.length;i++)
		{
			clazz = allClassesInVm[i];
			String name = clazz.getName();
			if(classToFind.equals(name))
			{
				bFound = true;
				break;
			}
		}
		if(bFound)
		{
			Method[] methods = clazz.getDeclaredMethods();
			
			for (int j = 0; j<methods.length; j++) 
			{  
				if(methods[j].getName().equals(methodName)) 
				{  
					list.add(methods[j]);
				}

			}

		}
		if(kAgent.IAgent_getModuleFeedback().isDebugEnabled(kModule))
		{
			kAgent.IAgent_getModuleFeedback().debug(kModule, "Matching Methods count :"+list.size());
		}
		return list;	
	}

	/**
	 * The executor and worker are created on the first call only; later calls reuse them and just
	 * hand the worker a new class list.
	 */
	public void scheduleRedefinition(ArrayList redefineList) {
		// start worker thread;
		if(fInstrumentationWorker==null)
		{
			startExecutor();
		}
		scheduleExecutor(redefineList);
	}
	
	public void startExecutor()
	{
		
		// A single thread runs redefinitions one at a time; marking it daemon keeps it from
		// holding the JVM open at shutdown.
		executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = Executors.defaultThreadFactory().newThread(r);
					thread.setDaemon(true);
					return thread;
				}
			});
		fInstrumentationWorker = new AutoInstrumentationWorker(kAgent, kModule, executor, WorkerType.AUTOFRONTEND);
	}
	
	public void scheduleExecutor(ArrayList redefineList)
	{
		fInstrumentationWorker.setClassesToRedefine(redefineList);
		// A delay of 0 runs the worker as soon as the single thread is free.
		executor.schedule(fInstrumentationWorker, 0, TimeUnit.SECONDS);
	}
	
	@Override
	public boolean setAutoTracingTriggers(IAutoTracingTrigger[] triggers, String metricPrefix)
	{
		boolean result = false;

		// Each trigger is logged only when both debug and trace are enabled, since the trace check
		// sits inside the debug check.
		if (kAgent.IAgent_getModuleFeedback().isDebugEnabled(kModule))
		{
			kAgent.IAgent_getModuleFeedback().debug(kModule, "Setting auto tracing triggers.");

			if (kAgent.IAgent_getModuleFeedback().isTraceEnabled(kModule))
			{
				for (int i = 0; i < triggers.length; i++)
				{
					kAgent.IAgent_getModuleFeedback().trace(kModule, "[" + i + "]: " + triggers[i]);
				}
			}
		}

		// Success is decided by AutoTracingHelper; a false result is only logged here, not
		// retried.
		result = AutoTracingHelper.setAutoTracingTriggers(triggers, metricPrefix);

		if (!result && kAgent.IAgent_getModuleFeedback().isDebugEnabled(kModule))
		{
			kAgent.IAgent_getModuleFeedback().debug(kModule, "Failed to set auto tracing triggers.");
		}

		return result;
	}

    @Override
	public boolean clearAutoTracingTriggers(IAutoTracingTrigger[] triggers, String metricPrefix)
	{
		boolean result = false;
		
		if (kAgent.IAgent_getModuleFeedback().isDebugEnabled(kModule))
		{
			kAgent.IAgent_getModuleFeedback().debug(kModule, "Clearing auto tracing triggers.");
			
			if (kAgent.IAgent_getModuleFeedback().isTraceEnabled(kModule))
			{
				for (int i = 0; i < triggers.length; i++)
				{
					kAgent.IAgent_getModuleFeedback().trace(kModule, "[" + i + "]: " + triggers[i]);
				}
			}
		}

		// Mirrors setAutoTracingTriggers: the helper decides the result and a failure is logged at
		// debug level.
		result = AutoTracingHelper.clearAutoTracingTriggers(triggers, metricPrefix);
		
		if (!result && kAgent.IAgent_getModuleFeedback().isDebugEnabled(kModule))
		{
			kAgent.IAgent_getModuleFeedback().debug(kModule, "Failed to clear auto tracing triggers.");
		}
		
		return result;
	}
	
	@Override
	public boolean clearAllAutoTracingTriggers()
	{
		boolean result = false;
		
		if (kAgent.IAgent_getModuleFeedback().isDebugEnabled(kModule))
		{
			kAgent.IAgent_getModuleFeedback().debug(kModule, "Clearing all auto tracing triggers.");
		}

		// Unlike the two methods above, a failure here is not logged.
		result = AutoTracingHelper.clearAllAutoTracingTriggers();
		
		return result;
	}
	
	/**
	 * Static, so it is shared by every instance; all access goes through the synchronized static
	 * methods below, which lock on the class.
	 */
	private static int flags = IntelligentInstrumentationExtensionConstants.FLAGS_INITIAL_VALUE;
	
	/**
	 * ORs the mask in, e.g. flags 0b0001 with mask 0b0100 becomes 0b0101.
	 */
	public static synchronized void setBitMask(int mask) {
        flags |=  mask;
	}
	
	/**
	 * Clears the mask's bits, e.g. 0b0101 cleared with 0b0001 becomes 0b0100.
	 */
	public static synchronized void clearBitMask(int mask) {
		flags &= ~(mask);
	}
	/**
	 * True when any bit of the mask is set, not all of them, e.g. flags 0b0100 with mask 0b0110
	 * gives true.
	 */
	public static synchronized boolean isMaskSet(int mask) {
        if((flags & mask) !=0)
			return true;
		return false;
	}
	
	public static synchronized int currentFlagValue() {
		return flags;
	}
}
