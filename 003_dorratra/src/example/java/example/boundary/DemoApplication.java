package example.boundary;

import com.dorratra.agent.main.IIntelligentInstrumentationTracerHelper;
import com.dorratra.diagnos.personality.java.classfile.DGClass;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.blame.VirtualStack;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointCandidateFinder;
import com.dorratra.introscope.agent.intelligent.entrypoint.tracers.EntryPointDetectionHelperTracer;
import com.dorratra.introscope.agent.intelligent.exitpoint.ExitPointCandidateFinder;
import com.dorratra.introscope.agent.intelligent.exitpoint.tracers.ExitPointDetectionHelperTracer;
import com.dorratra.introscope.agent.trace.ITracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ProbeInformation;
import com.dorratra.introscope.agent.trace.cas.ITransactionElement;
import com.dorratra.introscope.agent.trace.intelligent.frontend.FrontEndCandidateAnalyzer;
import com.dorratra.introscope.agent.trace.intelligent.frontend.FrontendCandidate;
import com.dorratra.introscope.agent.util.ByteClassUtil;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.FilePersistenceHelper;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.FilePersistenceService;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationDecider;
import com.dorratra.util.classfile.java.MethodName;
import com.dorratra.util.properties.AttributeListing;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * A small program that serves one request by calling a backend over a socket on 127.0.0.1. It does the
 * agent runtime's part for boundary detection, which instrumented code would do: it makes the helper
 * tracers as the runtime does from its directives and calls them in the probed socket write and read,
 * opens the transaction around the backend call, and, as the frontend candidate analyzer, marks each
 * entry point candidate found as a pseudo frontend, which persists it.
 */
public class DemoApplication {

    private final IAgent fAgent;
    private final ITracer fEntryHelper;
    private final ITracer fWriteHelper;
    private final ITracer fReadHelper;

    public DemoApplication(IAgent agent) {
        fAgent = agent;
        // Entry point detection also hooks the socket write, like the exit point write helper.
        fEntryHelper = new EntryPointDetectionHelperTracer(agent, new AttributeListing(), probe("write"), null);
        fWriteHelper = new ExitPointDetectionHelperTracer(agent, new AttributeListing(), probe("write"), null);
        fReadHelper = new ExitPointDetectionHelperTracer(agent, new AttributeListing(), probe("read"), null);
    }

    private static ProbeIdentification probe(String method) {
        return new ProbeIdentification(Socket.class.getName(), method, "([BII)V");
    }

    /**
     * The whole run in an agent: waits until intelligent instrumentation is active, serves a request,
     * runs both candidate finders, promotes the entry point candidates and runs the persistence once.
     * Returns the directives file.
     */
    public static File runWithAgent(IAgent agent) throws Exception {
        // This waits up to 30 s for the analyzer, then goes on even if it is still inactive.
        for (int i = 0; i < 300 && !FrontEndCandidateAnalyzer.isActive(); i++) {
            Thread.sleep(100);
        }
        DemoApplication demo = new DemoApplication(agent);
        demo.serveOneRequest();
        // Both finders run after the request, so they see what the helpers recorded during it.
        EntryPointCandidateFinder.getInstance().run();
        ExitPointCandidateFinder.getInstance().run();
        // Promotion must come after the finders, because it reads their initial candidates.
        demo.promoteCandidates();
        // Persistence runs after promotion, so the directives file holds the promoted entry
        // points.
        new FilePersistenceService(agent).run();
        File pbd = new File(new FilePersistenceHelper().getHotDeployPath(), "AutoPersist.pbd");
        agent.IAgent_getModuleFeedback().info("Directives file " + pbd + ":\n"
                + (pbd.isFile() ? new String(Files.readAllBytes(pbd.toPath()), "UTF-8") : "(none)"));
        return pbd;
    }

    /** Serves one request on a thread of its own; the request handler calls the backend. */
    public void serveOneRequest() throws Exception {
        // Port 0 takes any free port, and the socket listens on loopback only with a backlog of
        // one.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        try {
            Thread backend = new Thread(new EchoServer(server), "demo-backend");
            backend.start();
            RequestHandler handler = new RequestHandler(server.getLocalPort());
            Thread worker = new Thread(handler, "demo-request");
            worker.start();
            worker.join();
            backend.join();
            // A failure in the request thread is rethrown here, so the caller sees it.
            if (handler.fFailure != null) {
                throw handler.fFailure;
            }
        } finally {
            server.close();
        }
    }

    /**
     * The frontend candidate analyzer's part: each initial candidate is scored and given a probe as the
     * compiler would, then marked as a pseudo frontend, which persists it as an entry point.
     */
    public void promoteCandidates() throws Exception {
        IIntelligentInstrumentationTracerHelper helper = fAgent.IAgent_getTracerAdministrator().getIntelligentInstrumentationService();
        for (String[] candidate : FrontEndCandidateAnalyzer.getInitialCandidates()) {
            // Passing false loads the class without running its static initializers.
            Class<?> cls = Class.forName(candidate[0], false, DemoApplication.class.getClassLoader());
            for (Method method : cls.getDeclaredMethods()) {
                // Every declared method with the candidate's name is promoted, so all overloads
                // are included.
                if (method.getName().equals(candidate[1])) {
                    String descriptor = MethodName.getMethodName(method, true).getMethodDescriptor().toString();
                    helper.updateMethodScoreAndState(candidate[0], candidate[1], descriptor, (short) score(cls, candidate[1] + descriptor), (short) 1);
                    int probe = helper.getDeepInstrumentationId(candidate[0], candidate[1], descriptor, null);
                    helper.markMethodAsPseudoFrontendAndPersist(probe, FrontendCandidate.FrontEndCandidateState.PSEUDO_FRONTEND.toString());
                }
            }
        }
    }

    /** The method's score from its byte code. */
    int score(Class<?> cls, String nameAndDescriptor) throws Exception {
        DGClass dgClass = new DGClass(new ByteArrayInputStream(ByteClassUtil.getBytesForClass(cls, Integer.MAX_VALUE,
                fAgent.IAgent_getModuleFeedback())));
        for (Iterator<DGMethod> i = dgClass.getAllDeclaredMethods(); i.hasNext();) {
            DGMethod method = i.next();
            // Methods are matched by name plus descriptor, for example
            // "call(Ljava/lang/String;)Ljava/lang/String;".
            if (method.getMethodName().getNameAndSignatureString().equals(nameAndDescriptor)) {
                return new IntelligentInstrumentationDecider().getMethodScore(method.getCode());
            }
        }
        // A method not found in the byte code scores 0.
        return 0;
    }

    /** The request handler: a task whose handle method is the request's entry point. */
    class RequestHandler implements Runnable {
        private final int fPort;
        /**
         * The worker thread sets this field, and it is read only after join(), which makes the
         * write visible.
         */
        Exception fFailure;

        RequestHandler(int port) {
            fPort = port;
        }

        public void run() {
            try {
                handle();
            } catch (Exception e) {
                fFailure = e;
            }
        }

        void handle() throws IOException {
            String reply = new BackendClient(fPort).call("ping");
            fAgent.IAgent_getModuleFeedback().info("Demo request served, backend replied " + reply);
        }
    }

    /** The client of the backend: its call method is the backend call. */
    class BackendClient {
        private final int fPort;

        BackendClient(int port) {
            fPort = port;
        }

        String call(String request) throws IOException {
            // the runtime: the probed backend call is on top of the invocation stack, in a transaction
            InvocationData invocation = new InvocationData(new ProbeInformation(new ProbeIdentification(
                    BackendClient.class.getName(), "call", "(Ljava/lang/String;)Ljava/lang/String;")), this, new Object[] {request}, null);
            // The transaction is opened before the socket is used, so the helpers called in write
            // and read see the invocation inside a transaction.
            VirtualStack.getTransactionCache().setStartTransactionElement(new Transaction(), invocation);
            Socket socket = new Socket(InetAddress.getLoopbackAddress(), fPort);
            try {
                byte[] bytes = (request + "\n").getBytes("UTF-8");
                new ProbedOutputStream(socket.getOutputStream(), invocation).write(bytes, 0, bytes.length);
                byte[] reply = new byte[64];
                int n = new ProbedInputStream(socket.getInputStream(), invocation).read(reply, 0, reply.length);
                // read returns -1 at end of stream, and Math.max keeps the length at 0 so the
                // String constructor does not throw.
                return new String(reply, 0, Math.max(n, 0), "UTF-8").trim();
            } finally {
                socket.close();
                // The transaction element is cleared and the invocation exited even when the call
                // fails.
                VirtualStack.getTransactionCache().setStartTransactionElement(null, null);
                invocation.exit();
            }
        }
    }

    static class Transaction implements ITransactionElement {
    }

    /** The socket's output stream with the probe the runtime puts into write. */
    class ProbedOutputStream extends FilterOutputStream {
        private final InvocationData fInvocation;

        ProbedOutputStream(OutputStream out, InvocationData invocation) {
            super(out);
            fInvocation = invocation;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            // One write fires both the entry and the exit detection helper, in that order.
            fEntryHelper.ITracer_startTrace(0, fInvocation);
            fWriteHelper.ITracer_startTrace(0, fInvocation);
            out.write(b, off, len);
            // The flush sends the line at once, because the echo server makes a single read.
            out.flush();
        }
    }

    /** The socket's input stream with the probe the runtime puts into read. */
    class ProbedInputStream extends FilterInputStream {
        private final InvocationData fInvocation;

        ProbedInputStream(InputStream in, InvocationData invocation) {
            super(in);
            fInvocation = invocation;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            fReadHelper.ITracer_startTrace(0, fInvocation);
            // The probe fires before the read blocks.
            return in.read(b, off, len);
        }
    }

    /** The backend: answers one line with the same line. */
    static class EchoServer implements Runnable {
        private final ServerSocket fServer;

        EchoServer(ServerSocket server) {
            fServer = server;
        }

        public void run() {
            try {
                Socket socket = fServer.accept();
                try {
                    byte[] buffer = new byte[64];
                    // One read is enough, since the request line "ping\n" is 5 bytes and the
                    // buffer holds 64.
                    int n = socket.getInputStream().read(buffer);
                    // Math.max turns a -1 end of stream into an empty reply instead of an
                    // exception.
                    socket.getOutputStream().write(buffer, 0, Math.max(n, 0));
                } finally {
                    socket.close();
                }
            } catch (IOException e) {
                // the request handler reports the failed call
            }
        }
    }
}
