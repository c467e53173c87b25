/*
 * Runs on its own thread and redefines a batch of classes through java.lang.instrument, using each
 * class's current bytes, then tells the AutoInstrumentationWorker the task is done. run calls
 * redefineClasses, which gets the Instrumentation through the agent's transformer administrator
 * and then handles each listed class in turn. A failure on one class is logged and skipped, so the
 * rest of the list is still processed.
 */
package com.dorratra.introscope.probebuilder.intelligent.analysis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.intelligent.Logger;
import com.dorratra.introscope.agent.transformer.TransformerAdministrator;
import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationTransformer;
import com.dorratra.introscope.agent.util.ByteClassUtil;
import com.dorratra.introscope.api.instrument.AClassRedefinitionDelegate;
import com.dorratra.introscope.autoprobe.AutoProbeTransformer;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationProperties;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.util.ClassMethodInfo;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassDefinition;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Redefines a list of classes and notifies the worker once the task is done.
 */
public class AutoInstrumentationClassReloader implements Runnable {

	/**
	 * The class list is kept by reference, and only its clazz entries are used.
	 */
	IAgent fAgent;
	ArrayList<ClassMethodInfo> fClassList;
	AutoInstrumentationWorker fAutoInstrumentationWorker;
	
	/**
	 * Constructor 
	 * @param agent
	 */
	public AutoInstrumentationClassReloader(IAgent agent, AutoInstrumentationWorker autoInstrumentationWorker, ArrayList<ClassMethodInfo> classList) {
		fAgent = agent;
		fClassList = classList;
		fAutoInstrumentationWorker = autoInstrumentationWorker;
	}
	
	/**
	 * Entry point for the runnable threads.
	 */
	@Override
	public void run() {
		// Catching Exception here also covers a ClassCastException from the transformer lookup in
		// redefineClasses; in that case no class is redefined, but the worker is still notified.
		try {
			redefineClasses();
		}
		catch (Exception e) {
			fAgent.IAgent_getModuleFeedback().error("AutoInstrumentationClassReloader failed to redefine classes! ");
			fAgent.IAgent_getModuleFeedback().debug(e);
			
		}
		
		// The worker is notified after the whole list, whether it was processed or an exception
		// was caught.
		fAutoInstrumentationWorker.notifyCompletedRedefinitionTask();
	}
	
	
	
	/**
	 * Redefines an entire list of classes.
	 */
	public void redefineClasses () {
		
		Iterator redefineItr = fClassList.iterator();
		
		// The Instrumentation is reached through a fixed chain: the dynamic transformer must be an
		// AutoProbeTransformer and its redefinition delegate an AClassRedefinitionDelegate,
		// otherwise a cast fails before any class is redefined.
		TransformerAdministrator transformerAdministrator = fAgent.IAgent_getTransformerAdministrator();
		IDynamicInstrumentationTransformer dynamicInstrumentationTransformer = transformerAdministrator.getDynamicInstrumentationTransformer();
		AutoProbeTransformer dynamicAgentInjectorAutoProbeTransformer = (AutoProbeTransformer)dynamicInstrumentationTransformer;
		AClassRedefinitionDelegate aClassRedefinitionDelegate = (AClassRedefinitionDelegate)dynamicAgentInjectorAutoProbeTransformer.getClassRedefinitionDelegate();
		Instrumentation instrumentation =  aClassRedefinitionDelegate.getInstrumentation();
		
		while (redefineItr.hasNext()) {
			

			ClassMethodInfo classInfo = (ClassMethodInfo)redefineItr.next();
			// Checked failures are written out only when debug logging is enabled. A LinkageError,
			// such as a ClassFormatError or VerifyError raised by the JVM during redefinition,
			// goes to module feedback with the class name.
			try {
				doClassRedefinition(instrumentation, 
									classInfo.clazz);
			} 
			catch (ClassNotFoundException e) {
				if (Logger.isDebugEnabled()) {
					Logger.logDebugMessage(e.getMessage(), e);
				}
			
			} 
			catch (IOException e) {
				if (Logger.isDebugEnabled()) {
					Logger.logDebugMessage(e.getMessage(), e);
				}
			} 
			catch (UnmodifiableClassException e) {
				if (Logger.isDebugEnabled()) {
					Logger.logDebugMessage(e.getMessage(), e);
				}
			}
			catch (LinkageError e) {
				fAgent.IAgent_getModuleFeedback().debug("Could not redefine class -" + classInfo.clazz.getName() + ": " + e);
			}
		}
	}
	
	protected void doClassRedefinition (Instrumentation fInstrumentation, Class cls) throws IOException, ClassNotFoundException, UnmodifiableClassException {
		IModuleFeedbackChannel fFeedback = fAgent.IAgent_getModuleFeedback();
		
		byte[] classBytes = null; 

		// Reading is capped at the configured maximum class file size. A null result is reported
		// as feedback below rather than thrown.
		classBytes = ByteClassUtil.getBytesForClass (cls, IntelligentInstrumentationProperties.kMaxClassFileSizeInBytes, fFeedback);
		

		if (classBytes != null) {
			// only redefine when the bytes start with the class file magic number
			int magic_num = ByteClassUtil.byteArrayToInt(classBytes, 0);
			if(magic_num == 0xCAFEBABE) {				
				InputStream classStream = new ByteArrayInputStream (classBytes);
				
				ClassDefinition classDef = new ClassDefinition(cls, classBytes);
				

				try {
				// The JVM replaces the class's method bodies with these bytes. It may throw
				// UnsupportedOperationException when redefinition is not allowed or the new bytes
				// change the class shape; that case is swallowed here.
				fInstrumentation.redefineClasses(classDef);
				}
				catch(UnsupportedOperationException unsop) {
					// redefinition not supported; ignored
				}
				fFeedback.debug("Redefined -" + cls.getName());
			}
		} else {
			fFeedback.debug("Could not obtain class bytes for the class -" + cls.getName());
		}

	}
}
