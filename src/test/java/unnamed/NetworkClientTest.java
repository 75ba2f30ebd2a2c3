/*
 * Runs one HttpServer for the class, reached as the HTTP proxy, which logs each request as method,
 * target host and query and replies with whatever answer gives. Each test sets answer, calls
 * GameState.client on the test thread and inspects the logged requests and the stored settings.
 * The MIDlet is started once so that GameState is set up before any test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;

import javax.microedition.lcdui.Driver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** NetworkClient's rules against a server of the test's own; a null answer drops the connection. */
public class NetworkClientTest {
    /**
     * A Vector, so it is synchronized, since the server's handler thread adds to it while the
     * tests read it.
     */
    private static final List<String> requests = new Vector<>();
    private static Function<String, String> answer;

    @BeforeClass
    public static void start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Requests sent through a proxy carry absolute URIs, so getHost names the server the
            // client aimed at.
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getHost() + " "
                    + exchange.getRequestURI().getRawQuery();
            requests.add(request);
            String reply = answer.apply(request);
            if (reply != null) {
                exchange.sendResponseHeaders(200, reply.length());
                exchange.getResponseBody().write(reply.getBytes());
            }
            // Closing without sending headers is what drops the connection for a null answer.
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        Driver.start(true);
        Driver.screen(StartForm.class);
    }

    @Before
    public void primaryServer() {
        // Earlier tests move the host to server7 or server2, so each test starts back on server1.
        GameState.settings.serverHost = "server1.example";
        requests.clear();
    }

    @Test
    public void redirectIsFollowedAndStored() throws Exception {
        answer = request -> request.contains(" server1.example ") ? "redirect server7.example" : "ok registered";
        GameState.client.register("ann", "secret", "");
        // The second request, made after the redirect reply, is expected to have gone to server7.
        assertEquals("server7.example", requests.get(1).split(" ")[1]);
        UserProfile stored = new UserProfile();
        stored.load();
        assertEquals("server7.example", stored.serverHost);
    }

    @Test
    public void connectionProblemMovesOnThroughTheHosts() throws Exception {
        answer = request -> request.contains(" server2.example ") ? "ok registered" : null;
        GameState.client.register("ann", "secret", "");
        assertEquals("server2.example", GameState.settings.serverHost);
    }

    @Test
    public void fiveFailedTriesThrow() throws Exception {
        // Every host answers busy, and the client is expected to give up after exactly five
        // requests.
        answer = request -> "busy";
        try {
            GameState.client.register("ann", "secret", "");
            fail();
        } catch (Exception e) {
            assertEquals("All servers are down", e.getMessage());
        }
        assertEquals(5, requests.size());
    }

    @Test
    public void solutionFallsBackToTheQueryWhenPostFails() throws Exception {
        // POSTs are dropped and GETs get a reply laid out like ContestServer's sol answer: 1
        // solved, category 0, 4 still needed, 30 seconds, -20 to beat, rank 1 of 1.
        answer = request -> request.startsWith("POST") ? null : "ok 1 0 4 30 -20 1 1 done";
        GameState.settings.postMethod = 0;
        GameState.puzzle.puzzleName = "0000000011";
        GameState.puzzle.cellValues = new int[81];
        Exception[] failure = new Exception[1];
        // Submitted on another thread because it shows message screens that only Driver.message,
        // on this thread, can close.
        Thread submit = new Thread(() -> {
            try {
                GameState.client.submitSolution("ann", "secret", 0);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        submit.start();
        assertEquals("Congratulations, your solution is valid.\nYour time: 0min30sec", Driver.message());
        for (int shown = 0; shown < 3; shown++) {
            Driver.message();
        }
        submit.join();
        assertEquals(null, failure[0]);
        // The failed POST is expected to move postMethod from 0 to 2.
        assertEquals(2, GameState.settings.postMethod);
        assertTrue(requests.get(requests.size() - 1).startsWith("GET server1.example "));
        // All 81 cells are 0, so the digit string sent as p begins with zeros.
        assertTrue(requests.get(requests.size() - 1).contains("&p=000"));
    }
}
