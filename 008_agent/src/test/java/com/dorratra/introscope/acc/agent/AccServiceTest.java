/*
 * Checks the agent's controller service against a loopback server socket that plays the
 * controller. startController runs an accept loop on a daemon thread, queues each received line in
 * fMessages and answers each connection with the next byte from fAnswers. Tests queue answers
 * before a call and take messages with next. Each agent is built from a profile written into a
 * temporary folder, and stopController closes the socket after each test, which ends the loop.
 */
package com.dorratra.introscope.acc.agent;

import com.dorratra.introscope.agent.StandInAgent;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class AccServiceTest {

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    private final BlockingQueue<String> fMessages = new LinkedBlockingQueue<String>();
    private final BlockingQueue<Integer> fAnswers = new LinkedBlockingQueue<Integer>();
    private ServerSocket fController;

    /** An agent controller on loopback: greets, reads one message a connection and answers with the next queued byte (0 when none). */
    private int startController(int port) throws Exception {
        // Port 0 picks a free port; a fixed port lets a test restart the controller where the
        // client already points.
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        fController = server;
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    if (server.isClosed()) {
                        return; // a close that came while accept was waiting
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write("APMACC-Controller".getBytes(StandardCharsets.UTF_8));
                    // Only one line is read, so a message must end with a newline or the
                    // connection's close for readLine to return.
                    fMessages.add(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine());
                    Integer answer = fAnswers.poll();
                    out.write(answer == null ? 0 : answer);
                } catch (Exception e) {
                    return; // closed
                }
            }
        });
        // Daemon, so a loop still blocked in accept never keeps the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    private String next() throws InterruptedException {
        // Waits at most five seconds, so a message that never comes fails the test instead of
        // hanging it.
        String message = fMessages.poll(5, TimeUnit.SECONDS);
        assertNotNull("no message reached the controller", message);
        return message;
    }

    @After
    public void stopController() throws Exception {
        fController.close();
    }

    private StandInAgent agent(String properties) throws Exception {
        File profile = fFolder.newFile("IntroscopeAgent.profile");
        // The agent name is always appended last, so the registration can be checked for AccAgent.
        Files.write(profile.toPath(), (properties + "introscope.agent.agentName=AccAgent\n").getBytes(StandardCharsets.ISO_8859_1));
        return new StandInAgent(profile.getPath(), null);
    }

    @Test
    public void serviceRegistersAndKeepsReportingOnThePollPeriod() throws Exception {
        // The free port chosen by startController(0) is written into the profile so the service
        // reaches this controller.
        StandInAgent agent = agent("introscope.agent.acc.enable=true\nintroscope.agent.acc.port=" + startController(0)
            + "\nintroscope.agent.acc.poll=200\n");
        new AccService().IAgentService_startService(agent, new HashMap());

        String registration = next();
        assertTrue(registration, registration.startsWith("{\"version\":\"2.0\",\"type\":\"JavaAgent\",\"extType\":\"java-agent\","));
        assertTrue(registration, registration.contains("\"properties\":{\"acc.agent.msgtype\":\"registration\",\"acc.agent.name\":\"AccAgent\","));
        assertTrue(registration, registration.contains("\"acc.agent.pid\":" + ProcessHandle.current().pid()));
        // after the accepted registration the poll period drops from 15 s to the 200 ms of the profile
        assertFalse(next().contains("registration"));

        // Turning acc.enable off must stop the polling; the first sleep lets a poll already under
        // way arrive before the queue is cleared.
        agent.IAgent_getConfigurationManager().onChange(Collections.singletonMap("introscope.agent.acc.enable", "false"), false, "AccAgent", 10);
        Thread.sleep(300);
        fMessages.clear();
        // At a 200 ms period, 500 ms would bring two or more polls if the service still ran.
        Thread.sleep(500);
        assertTrue(fMessages.isEmpty());
    }

    @Test
    public void refusedOrUnreachableControllerIsAskedToRegisterAgain() throws Exception {
        StandInAgent agent = agent("");
        AccService service = new AccService();
        service.IAgentService_startService(agent, new HashMap());
        int port = startController(0);
        RegisterAgentWithController controller = new RegisterAgentWithController(agent, service, port, 1440);

        // One refusal byte is queued; later connections get 0 because the queue is then empty.
        fAnswers.add(1); // refused
        controller.ITimestampedRunnable_execute(System.currentTimeMillis());
        assertTrue(next().contains("\"acc.agent.msgtype\":\"registration\""));
        // The refused registration is retried, the next answer of 0 is taken as acceptance, and
        // after that the client sends pings.
        controller.ITimestampedRunnable_execute(System.currentTimeMillis());
        assertTrue(next().contains("\"acc.agent.msgtype\":\"registration\""));
        controller.ITimestampedRunnable_execute(System.currentTimeMillis());
        assertTrue(next().contains("\"acc.agent.msgtype\":\"ping\""));

        fController.close(); // down
        // This run finds no controller; it must not throw, and it leaves the client needing to
        // register again.
        controller.ITimestampedRunnable_execute(System.currentTimeMillis());
        // Restarting on the same port reaches the client without reconfiguring it.
        startController(port);
        controller.ITimestampedRunnable_execute(System.currentTimeMillis());
        assertTrue(next().contains("\"acc.agent.msgtype\":\"registration\""));

        controller.close();
        // After close, an execute call must send nothing; the 200 ms wait gives a stray message
        // time to arrive.
        controller.ITimestampedRunnable_execute(System.currentTimeMillis());
        Thread.sleep(200);
        assertTrue(fMessages.isEmpty());
    }
}
