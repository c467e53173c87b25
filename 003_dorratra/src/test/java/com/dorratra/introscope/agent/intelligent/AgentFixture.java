/*
 * Sets up an agent for tests. It writes a profile into a fresh temporary folder: a log4j file
 * appender for agent.log, followed by the caller's lines. It also builds an Instrumentation as a
 * dynamic proxy that reports the given classes as loaded and records each class it is asked to
 * redefine. Tests then read redefined and the log, polling with await for effects that do not show
 * at once.
 */
package com.dorratra.introscope.agent.intelligent;

import com.dorratra.introscope.agent.StandInAgent;
import com.dorratra.introscope.autoprobe.AutoProbeTransformer;
import com.dorratra.introscope.probebuilder.extension.instrument.intelligent.InstrumentIntelligently;

import java.io.File;
import java.io.FileWriter;
import java.lang.instrument.ClassDefinition;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The runtime's part for the tests: an agent started from a profile in a temporary folder, with an
 * Instrumentation that knows the given loaded classes and records the classes it redefines.
 */
public class AgentFixture {

    /**
     * Filled by the proxy's redefineClasses and read by tests while they poll, so it is a
     * thread-safe copy-on-write list.
     */
    public final List<Class<?>> redefined = new CopyOnWriteArrayList<Class<?>>();
    public final StandInAgent agent;
    public final File folder;

    public AgentFixture(String profileLines, final Class<?>... loaded) throws Exception {
        folder = Files.createTempDirectory("agent-003").toFile();
        // Runs at JVM exit, so the folder and its log stay readable for the whole test run.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(folder)));
        File profile = new File(folder, "IntroscopeAgent.profile");
        FileWriter out = new FileWriter(profile);
        // The caller's lines come after the log4j settings; an empty string leaves only those
        // settings.
        out.write("log4j.logger.IntroscopeAgent=INFO, logfile\n"
                + "log4j.appender.logfile=com.dorratra.org.apache.log4j.FileAppender\n"
                + "log4j.appender.logfile.File=agent.log\n"
                + "log4j.appender.logfile.layout=com.dorratra.org.apache.log4j.PatternLayout\n" + profileLines);
        out.close();
        Instrumentation instrumentation = (Instrumentation) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Instrumentation.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAllLoadedClasses":
                            return loaded;
                        case "redefineClasses":
                            // args[0] is the ClassDefinition array; only each definition's class
                            // is kept.
                            for (Object definition : (Object[]) args[0]) {
                                redefined.add(((ClassDefinition) definition).getDefinitionClass());
                            }
                            return null;
                        // Uses identity, because calling proxy.hashCode here would re-enter this
                        // handler.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            // Boolean methods answer by name: isRedefineClassesSupported and
                            // isModifiableClass give true, other boolean methods give false, and
                            // every other method returns null.
                            return method.getReturnType() == boolean.class ? Boolean.valueOf(method.getName().startsWith("is")) : null;
                    }
                });
        agent = new StandInAgent(profile.getAbsolutePath(), instrumentation);
    }

    /** Creates InstrumentIntelligently as the AutoProbe host does before the services start. */
    public void hostIntelligentInstrumentation() throws Exception {
        ((AutoProbeTransformer) agent.IAgent_getTransformerAdministrator().getDynamicInstrumentationTransformer())
                .hostPlugin(InstrumentIntelligently.class);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, which ends the recursion. Children are deleted
        // first, so each directory is empty when it is deleted.
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    public String log() throws Exception {
        return new String(Files.readAllBytes(new File(folder, "agent.log").toPath()), "UTF-8");
    }

    /** Waits up to 5 s for the condition. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 100 checks, 50 ms apart. The check after the loop decides the result, so a
        // condition met during the last sleep still counts.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
