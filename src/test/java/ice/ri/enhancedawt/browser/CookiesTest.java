/*
 * Checks the cookie round trip against a real HTTP server on localhost. The handler logs each
 * request's Cookie header, or "none", into s_cookiesSeen and answers with a page and Set-Cookie
 * visit=N, where N counts the requests so far. The test waits for the first cookie to reach
 * cookies.bin, makes a second request and checks that it carried visit=1. It then writes, clears
 * and restores the file, reading each state back through a fresh ConfigurationManager.
 */
package ice.ri.enhancedawt.browser;

import static ice.ri.enhancedawt.browser.BrowserTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A page on a local server sets a cookie; it is kept in net/cookies.bin and sent back.
 */
public class CookiesTest {

    /**
     * Shared between the server's handler thread and the test thread; Vector's methods are
     * synchronized.
     */
    static HttpServer s_server;
    static Vector s_cookiesSeen = new Vector();
    static File s_home;
    static Main s_main;

    @BeforeClass
    public static void startBrowser() throws Exception {
        s_home = newHome();
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        s_server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        s_server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                s_cookiesSeen.addElement(cookie == null ? "none" : cookie);
                byte[] page = "<title>Counter</title>Hello".getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "text/html");
                // The first request logs "none" and gets visit=1. The second logs "visit=1" and
                // gets visit=2.
                ex.getResponseHeaders().add("Set-Cookie", "visit=" + s_cookiesSeen.size());
                ex.sendResponseHeaders(200, page.length);
                OutputStream out = ex.getResponseBody();
                out.write(page);
                out.close();
            }
        });
        s_server.start();
        // The real port is known only after binding, so the start URL is built from getAddress.
        s_main = BrowserTestSupport.startBrowser(new String[] {
                "http://localhost:" + s_server.getAddress().getPort() + "/" });
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop(0);
    }

    @Test
    public void cookieIsWrittenSentBackAndReadAtTheNextStart() throws Exception {
        // The location under the home folder where the browser keeps its cookies.
        final File file = new File(s_home, "ICEsoft/EnhancedAWTRI/net/cookies.bin");
        waitFor("cookies.bin", new Condition() {
            public boolean holds() {
                // Waiting for "Done." as well as the file lets the first page finish before the
                // next gesture.
                return file.exists() && status().equals("Done.");
            }
        });
        // PrimitiveGesture 2 on ice0 is expected to make a second request, as the next wait shows.
        s_main.handleGesture("ice0", new PrimitiveGesture(2));
        waitFor("second request", new Condition() {
            public boolean holds() {
                return s_cookiesSeen.size() == 2;
            }
        });
        // Element 1 is the second request, which must carry the cookie set by the first response.
        assertEquals("visit=1", s_cookiesSeen.elementAt(1));
        waitFor("the second cookie written", new Condition() {
            public boolean holds() {
                // listCookies entries start with name=value, so this waits until the second
                // response's cookie has replaced the first.
                return s_main.getConfigManager().listCookies()[0].startsWith("visit=2");
            }
        });

        // what a later start reads back after the cookies were cleared meanwhile
        s_main.getConfigManager().writeCookies();
        // The bytes are kept because clearing empties the stored cookies as well, as the fresh
        // manager below shows.
        byte[] written = Files.readAllBytes(file.toPath());
        s_main.getConfigManager().clearCookies();
        assertEquals(0, s_main.getConfigManager().listCookies().length);
        // A manager built after clearCookies reads nothing back from the preferences.
        ConfigurationManager cleared = new ConfigurationManager(Main.m_base);
        cleared.configureCookies(s_main.getPreferences());
        assertEquals(0, cleared.listCookies().length);

        // Putting the saved bytes back lets a new manager read the cookie as name=value followed
        // by its host in parentheses.
        Files.write(file.toPath(), written);
        ConfigurationManager next = new ConfigurationManager(Main.m_base);
        next.configureCookies(s_main.getPreferences());
        assertArrayEquals(new String[] { "visit=2 (localhost)" }, next.listCookies());
    }
}
