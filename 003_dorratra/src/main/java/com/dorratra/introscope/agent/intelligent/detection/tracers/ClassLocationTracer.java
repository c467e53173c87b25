/*
 * Logs where a class resource was read from, once a traced lookup has returned a non-null result.
 * Parameter 0 gives the resource name and the invocation object gives the source. The source is
 * either read directly from a JarFile or, for loader objects matched by class name, read by
 * reflection from a private field. A line "---> class <name> accessed from <location>" goes to the
 * compiler log of the dynamic instrumentation transformer, and also to debug feedback when that is
 * enabled. A static lastMessage, shared by all instances, suppresses a message that equals the one
 * just logged.
 */
package com.dorratra.introscope.agent.intelligent.detection.tracers;

import com.dorratra.diagnos.cmp.log.ICompilerLog;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationTransformer;
import com.dorratra.introscope.autoprobe.ICompilerLogger;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.AttributeListing;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.jar.JarFile;

/**
	Tracer that writes to the compiler log the jar file or directory from which a traced class resource
	was read.
*/
public class ClassLocationTracer extends ASingleInstanceTracerFactory {

	public static Module kModule = new Module("ClassLocationTracer");

	public final IModuleFeedbackChannel feedback;
	public final ICompilerLog fLog;


	public ClassLocationTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
		super(agent, parameters, probe, sampleTracedObject);
		feedback = agent.IAgent_getModuleFeedback();
		IDynamicInstrumentationTransformer t = agent.IAgent_getTransformerAdministrator().getDynamicInstrumentationTransformer();
		// The transformer must also implement ICompilerLogger. Otherwise the cast throws and the
		// tracer cannot be constructed.
		fLog = ((ICompilerLogger) t).getCompilerLog();
	}

	/**
	 * See {@link ITracerFactory#ITracerFactory_getReentrancyLevel()}
	 */
	public final ReentrancyLevel ITracerFactory_getReentrancyLevel() {
		return ReentrancyLevel.kInstance;
	}

	/**
 	 * See {@link ITracerFactory#ITracerFactory_isShutoff()}
	 */
	public boolean ITracerFactory_isShutoff() {
		return false;
	}

	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
	}

	/**
	 * Static and volatile, so one value is shared by every instance and is visible across threads.
	 * Only back-to-back repeats are suppressed: A, B, A logs all three.
	 */
	public static volatile String lastMessage = null;
	
	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
		Object result = data.getInvocationReturnValueAsObject();
		if (result != null) {
			String name = (String) data.getInvocationParameterAsObject(0);
			Object o = data.getInvocationObject();
			// Any resource that is not a class file is ignored.
			if (!name.endsWith(".class")) {
				return;
			}
			// Six is the length of ".class", so "com/x/Foo.class" becomes "com/x/Foo".
			name = name.substring(0, name.length() - 6);
			StringBuilder logMsg = new StringBuilder("---> class ");

			// jar file -> JarFile
			String fileName = null;
			if (o instanceof JarFile) {
				JarFile jar = (JarFile) o;
				fileName = jar.getName();				
			} else if (o.getClass().getName().endsWith("$FileLoader")) {
				// from a directory -> FileLoader
				try {
					// The loader classes are matched by name and their fields are read by
					// reflection. Any reflection failure ends the call without logging anything.
					Field dirField = o.getClass().getDeclaredField("dir");
					dirField.setAccessible(true);
					Object dir = dirField.get(o);
					if (dir instanceof File) {
						fileName = ((File) dir).getAbsolutePath();
					}
				} catch (SecurityException e) {
					return;
				} catch (NoSuchFieldException e) {
					return;					
				} catch (IllegalArgumentException e) {
					return;					
				} catch (IllegalAccessException e) {
					return;					
				}
			} else if (o.getClass().getName().equals("org.apache.naming.resources.FileDirContext")) {
				// tomcat -> FileDirContext
				try {
					Field dirField = o.getClass().getDeclaredField("base");
					dirField.setAccessible(true);
					Object dir = dirField.get(o);
					if (dir instanceof File) {
						fileName = ((File) dir).getAbsolutePath();
						// Example: the name "/WEB-INF/classes/com/A" becomes "com/A", and the
						// location becomes the base path followed by "/WEB-INF/classes/".
						if (name.startsWith("/WEB-INF/classes/")) {
							name = name.substring("/WEB-INF/classes/".length());
							fileName += "/WEB-INF/classes/";
						}						
					}
				} catch (SecurityException e) {
					return;
				} catch (NoSuchFieldException e) {
					return;					
				} catch (IllegalArgumentException e) {
					return;					
				} catch (IllegalAccessException e) {
					return;					
				}
			} else if (o.getClass().getName().endsWith("$Loader")) {
				// Loader with a base URL
				try {
					Field urlField = o.getClass().getDeclaredField("base");
					urlField.setAccessible(true);
					Object url = urlField.get(o);
					if (url instanceof URL) {
						// URL.getFile gives the path part of the URL, including any query.
						fileName = ((URL) url).getFile();
					}
				} catch (SecurityException e) {
					return;
				} catch (NoSuchFieldException e) {
					return;					
				} catch (IllegalArgumentException e) {
					return;					
				} catch (IllegalAccessException e) {
					return;					
				}
			} else if (o.getClass().getName().endsWith("$JarLoader")) {
				// JarLoader with a code source URL
				try {
					Field urlField = o.getClass().getDeclaredField("csu");
					urlField.setAccessible(true);
					Object url = urlField.get(o);
					if (url instanceof URL) {
						fileName = ((URL) url).getFile();
					}
				} catch (SecurityException e) {
					return;
				} catch (NoSuchFieldException e) {
					return;					
				} catch (IllegalArgumentException e) {
					return;					
				} catch (IllegalAccessException e) {
					return;					
				}
			} else {
				// Sources of any other type are not logged.
				return;
			}

			// This is reached when the field exists but holds something other than a File or URL.
			if (fileName == null) {
				return;
			}
			logMsg.append(name);
			logMsg.append(" accessed from ");
			logMsg.append(fileName);

			String msg = logMsg.toString();

			// skip a message identical to the previous one
			if (msg.equals(lastMessage)) {
				return;
			}
			lastMessage = msg;
			// The compiler log always receives the message, while the debug feedback receives it
			// only when debugging is enabled for kModule.
			if (feedback.isDebugEnabled(kModule)) {
				feedback.debug(kModule, msg);
			}
			fLog.ICompilerLog_logMessage(msg);
		}
	}

}
