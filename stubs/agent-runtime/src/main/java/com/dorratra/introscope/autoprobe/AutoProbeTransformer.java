// Stand-in for the agent runtime's AutoProbe transformer, the agent's dynamic instrumentation host. It
// does not instrument byte code: it names the directives files (profile key
// introscope.autoprobe.directivesFile, default "hotdeploy", relative to the profile's folder), notices
// when files in the hotdeploy folder change, redefines classes with their own bytes through the
// agent's Instrumentation, and creates the plugins that AutoProbe hosts (hostPlugin).
package com.dorratra.introscope.autoprobe;

import com.dorratra.diagnos.cmp.log.ICompilerLog;
import com.dorratra.diagnos.cmp.methodmatcher.IMethodMatcher;
import com.dorratra.diagnos.personality.java.classfile.DGClass;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.IIntelligentInstrumentationService;
import com.dorratra.introscope.agent.transformer.dynamic.IClassRedefinitionDelegate;
import com.dorratra.introscope.agent.transformer.dynamic.IDirectiveLoadListener;
import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationFilter;
import com.dorratra.introscope.agent.transformer.dynamic.IDynamicInstrumentationTransformer;
import com.dorratra.introscope.agent.transformer.dynamic.ITracerProviderService;
import com.dorratra.introscope.agent.util.ByteClassUtil;
import com.dorratra.introscope.api.instrument.AClassRedefinitionDelegate;
import com.dorratra.util.classfile.IClassName;

import java.io.File;
import java.lang.instrument.ClassDefinition;
import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Nothing here changes byte code: the tracer provider reports no method as traced, no class counts
 * as skipped, method lists come back unchanged and a redefinition hands each class its current
 * bytes, whereas the agent runtime's AutoProbe instruments the methods that its directives match.
 */
public class AutoProbeTransformer implements IDynamicInstrumentationTransformer, IAutoProbeConfig, ICompilerLogger {

    private static volatile String[] sDirectivesFileList;

    private final IAgent fAgent;
    private final Instrumentation fInstrumentation;
    private final AClassRedefinitionDelegate fRedefinitionDelegate;
    private final List<IDirectiveLoadListener> fLoadListeners = new CopyOnWriteArrayList<IDirectiveLoadListener>();
    private volatile long fMostRecentLoadTimeStamp;
    private volatile IIntelligentInstrumentationService fIntelligentInstrumentationService;

    public AutoProbeTransformer(IAgent agent, Instrumentation instrumentation, File profileFolder) {
        fAgent = agent;
        fInstrumentation = instrumentation;
        fRedefinitionDelegate = instrumentation == null ? null : new RedefinitionDelegate(instrumentation);
        String[] files = agent.IAgent_getIndexedProperties()
                .getTrimmedProperty("introscope.autoprobe.directivesFile", "hotdeploy").split(",");
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i].trim());
            file = file.isAbsolute() ? file : new File(profileFolder, file.getPath());
            files[i] = file.getAbsolutePath();
            if (files[i].endsWith("hotdeploy")) {
                file.mkdirs();
            }
        }
        sDirectivesFileList = files;
        fMostRecentLoadTimeStamp = System.currentTimeMillis();
    }

    public static String[] getDirectivesFileList() {
        return sDirectivesFileList;
    }

    public IAgent getAgent() {
        return fAgent;
    }

    /**
     * Creates a plugin that AutoProbe hosts, with the constructor (IAgent,
     * IDynamicInstrumentationTransformer, ICompilerLogger, IAutoProbeConfig, Instrumentation).
     */
    public Object hostPlugin(Class pluginClass) throws Exception {
        return pluginClass.getConstructor(IAgent.class, IDynamicInstrumentationTransformer.class, ICompilerLogger.class,
                IAutoProbeConfig.class, Instrumentation.class).newInstance(fAgent, this, this, this, fInstrumentation);
    }

    public IClassRedefinitionDelegate getClassRedefinitionDelegate() {
        return fRedefinitionDelegate;
    }

    public IClassRedefinitionDelegate.IRedefinedClassRepository getClasses() {
        return new IClassRedefinitionDelegate.IRedefinedClassRepository() {
            public Class[] getAllClassInVM() {
                return fInstrumentation == null ? new Class[0] : fInstrumentation.getAllLoadedClasses();
            }
        };
    }

    /**
     * When a file of the hotdeploy folder changed since the directives were last read, they count as
     * read again now and the load listeners are told.
     */
    public long getMostRecentLoadTimeStamp() {
        long newest = 0;
        for (String entry : sDirectivesFileList) {
            File[] files = entry.endsWith("hotdeploy") ? new File(entry).listFiles() : null;
            for (int i = 0; files != null && i < files.length; i++) {
                newest = Math.max(newest, files[i].lastModified());
            }
        }
        if (newest > fMostRecentLoadTimeStamp) {
            reloadDirectives(null);
        }
        return fMostRecentLoadTimeStamp;
    }

    public void reloadDirectives(Object directives) {
        fMostRecentLoadTimeStamp = System.currentTimeMillis();
        fAgent.IAgent_getModuleFeedback().info("AutoProbe directives reloaded");
        for (IDirectiveLoadListener listener : fLoadListeners) {
            listener.notifyDirectivesLoaded(directives);
        }
    }

    public void registerDirectiveLoadListener(IDirectiveLoadListener listener) {
        fLoadListeners.add(listener);
    }

    /** Nothing is instrumented by the stand-in. */
    public ITracerProviderService getTracerProviderService() {
        return new ITracerProviderService() {
            public boolean isTraced(DGMethod method) {
                return false;
            }
        };
    }

    public IDynamicInstrumentationFilter getDynamicInstrumentationFilter() {
        return new IDynamicInstrumentationFilter() {
            public boolean canRedefine(Class cls) {
                return fInstrumentation != null && fInstrumentation.isModifiableClass(cls);
            }
        };
    }

    /** No directive is applied, so no class is skipped. */
    public boolean isSkippedByNormalInstrumentation(String className) {
        return false;
    }

    public boolean isSkippedByIntellionigentInstrumentation(String className) {
        return false;
    }

    /** Nothing is instrumented by the stand-in, so every method is kept. */
    public ArrayList<DGMethod> filterInstrumentedMethods(DGClass dgClass, ArrayList<DGMethod> methods) {
        return methods;
    }

    public CompilerSettings getCompilerSettings() {
        return new CompilerSettings();
    }

    public void setIntelligentInstrumentationService(IIntelligentInstrumentationService service) {
        fIntelligentInstrumentationService = service;
    }

    public ICompilerLog getCompilerLog() {
        return new ICompilerLog() {
            public void ICompilerLog_logMessage(String message) {
                fAgent.IAgent_getModuleFeedback().info(message);
            }

            public void ICompilerLog_logException(Throwable t) {
                fAgent.IAgent_getModuleFeedback().error(String.valueOf(t), t);
            }
        };
    }

    /** The compiler's settings from the directives; none are read by the stand-in. */
    public static class CompilerSettings {

        public Filter getFilter() {
            return new Filter();
        }
    }

    public static class Filter {

        public Map<IClassName, Set<IMethodMatcher>> getSkipMethodsForClasses() {
            return Collections.emptyMap();
        }
    }

    private class RedefinitionDelegate extends AClassRedefinitionDelegate {

        RedefinitionDelegate(Instrumentation instrumentation) {
            super(instrumentation);
        }

        /** Redefines the loaded classes of that name with their own class file. */
        public boolean IClassRedefinitionDelegate_redefine(IClassName className, Object unused) {
            String name = className.getPackageAndNameString().replace('/', '.');
            boolean redefined = false;
            for (Class cls : getInstrumentation().getAllLoadedClasses()) {
                if (cls.getName().equals(name)) {
                    try {
                        byte[] bytes = ByteClassUtil.getBytesForClass(cls, Integer.MAX_VALUE, fAgent.IAgent_getModuleFeedback());
                        if (bytes != null) {
                            getInstrumentation().redefineClasses(new ClassDefinition(cls, bytes));
                            fAgent.IAgent_getModuleFeedback().info("Class " + name + " redefined");
                            redefined = true;
                        }
                    } catch (Exception e) {
                        fAgent.IAgent_getModuleFeedback().warn("Class " + name + " not redefined: " + e);
                    }
                }
            }
            return redefined;
        }
    }
}
