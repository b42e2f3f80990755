/*
 * Runs a real StormBase engine in a home directory from newHome and collects its property-change
 * events. The test then replays those events through the shared BrowserPropertyListener on the
 * test thread and checks each viewport's Recorder entries. Before each test, one recorder is
 * registered for viewport t0, which receives every load, and another for t1, which must stay
 * silent. A proxied ScripterCallback captures the scriptAlert messages so that the test can count
 * reports to the user. Events are collected first and replayed only after a load finishes, so the
 * assertions see one complete, ordered sequence.
 */
package ice.ri.enhancedawt.browser;

import static ice.ri.enhancedawt.browser.BrowserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ice.ri.enhancedawt.browser.event.ContentLoadingListener;
import ice.ri.enhancedawt.browser.event.ImageLoadingListener;
import ice.ri.enhancedawt.browser.event.LocationListener;
import ice.ri.enhancedawt.browser.event.MemoryWarningListener;
import ice.ri.enhancedawt.browser.event.NavigationListener;
import ice.ri.enhancedawt.browser.event.PilotLoadingListener;
import ice.ri.enhancedawt.browser.event.StatusbarListener;
import ice.ri.enhancedawt.browser.event.TitleListener;
import ice.storm.Hint;
import ice.storm.ScripterCallback;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;

import java.awt.Container;
import java.awt.Panel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Events from the engine, replayed on the test thread, reach the listeners of their viewport.
 */
public class BrowserPropertyListenerTest {

    static File s_dir;
    static StormBase s_base;
    /**
     * Filled by the engine's property listener; load clears it before each render and then waits
     * on it.
     */
    static Vector s_events = new Vector();
    /**
     * Holds the second argument of each scriptAlert call that the engine makes.
     */
    static Vector s_alerts = new Vector();

    /**
     * The shared instance; each test gets new Recorder fields, so every test's counts start at
     * zero.
     */
    BrowserPropertyListener m_bpl = BrowserPropertyListener.getInstance();
    Recorder m_shown = new Recorder();
    Recorder m_other = new Recorder();

    /** Records each call it gets as a line of text. */
    static class Recorder implements ContentLoadingListener, ImageLoadingListener,
            LocationListener, NavigationListener, PilotLoadingListener, StatusbarListener,
            TitleListener, MemoryWarningListener {
        /**
         * Strings such as "progress 5/10", stored in the order the calls arrive.
         */
        Vector calls = new Vector();
        public void contentLoadingBegin() { calls.addElement("begin"); }
        public void contentLoadingEnd() { calls.addElement("end"); }
        public void contentLoadingConnect() { calls.addElement("connect"); }
        public void contentLoadingRequest(String l) { calls.addElement("request " + l); }
        public void contentLoadingError(String m) { calls.addElement("error " + m); }
        public void contentLoadingStop() { calls.addElement("stop"); }
        public void setContentLoadingProgress(int d, int t) { calls.addElement("progress " + d + "/" + t); }
        public void setRemainingImages(int n) { calls.addElement("images " + n); }
        public void setDocumentLocation(String l) { calls.addElement("location " + l); }
        public void setBackEnabled(boolean b) { calls.addElement("back " + b); }
        public void setFwdEnabled(boolean b) { calls.addElement("forward " + b); }
        public void pilotLoadingBegin() { calls.addElement("pilot begin"); }
        public void pilotLoadingEnd() { calls.addElement("pilot end"); }
        public void pilotLoadingError() { calls.addElement("pilot error"); }
        public void setStatusbarText(String t) { calls.addElement("status " + t); }
        public void setDocumentTitle(String t) { calls.addElement("title " + t); }
        public void memoryLow() { calls.addElement("memory low"); }
    }

    @BeforeClass
    public static void makeEngine() throws Exception {
        s_dir = newHome();
        s_base = new StormBase();
        // Top-level containers are plain panels, and viewport messages are dropped, because only
        // the property events are checked.
        s_base.setViewportCallback(new ViewportCallback() {
            public Container createTopLevelContainer(Viewport vp) { return new Panel(); }
            public void disposeTopLevelContainer(Viewport vp) {}
            public void processViewportMessage(Viewport vp, String m, Object a, Object b) {}
        });
        s_base.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent ev) {
                s_events.addElement(ev);
            }
        }, null);
        // The proxy returns null for every ScripterCallback method and records only scriptAlert's
        // second argument.
        s_base.setScripterCallback((ScripterCallback) Proxy.newProxyInstance(
                ScripterCallback.class.getClassLoader(), new Class[] { ScripterCallback.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("scriptAlert"))
                            s_alerts.addElement(args[1]);
                        return null;
                    }
                }));
        // Connects the listener and HintDisplayer to this engine before any event is replayed.
        BrowserPropertyListener.getInstance().setHistoryManager(s_base.getHistoryManager());
        HintDisplayer.setBase(s_base);
    }

    @Before
    public void register() {
        // With i == 0, m_shown is registered for t0, and with i == 1, m_other is registered for
        // t1, in both cases for every listener type; only m_shown also receives memory warnings.
        for (int i = 0; i < 2; i++) {
            Recorder r = i == 0 ? m_shown : m_other;
            String id = i == 0 ? "t0" : "t1";
            m_bpl.addContentLoadingListener(r, id);
            m_bpl.addImageLoadingListener(r, id);
            m_bpl.addLocationListener(r, id);
            m_bpl.addNavigationListener(r, id);
            m_bpl.addPilotLoadingListener(r, id);
            m_bpl.addStatusbarListener(r, id);
            m_bpl.addTitleListener(r, id);
        }
        m_bpl.addMemoryWarningListener(m_shown);
    }

    @Test
    public void eachEventReachesItsListenerForItsViewportOnly() throws Exception {
        writeFile(s_dir, "a.gif", "GIF89a");
        String page = "<title>Page</title>Text<img src=\"a.gif\">";
        String url = load("page.html", page);
        // For a local file, both the done and total counts equal the page length.
        String size = page.length() + "/" + page.length();
        // The full sequence for a first page with a title and one image: no back or forward
        // navigation is available, and the remaining image count goes from 1 to 0 before the load
        // ends.
        String[] expected = { "begin", "request " + url, "connect", "progress " + size,
                "pilot begin", "pilot end", "location " + url, "title Page", "back false",
                "forward false", "images 1", "images 0", "end" };
        assertEquals(java.util.Arrays.asList(expected), m_shown.calls);
        // Nothing was loaded into t1, so its recorder must stay empty.
        assertEquals(0, m_other.calls.size());

        replay(new PropertyChangeEvent(viewport(), "statusText", null, "Busy"));
        replay(new PropertyChangeEvent(viewport(), "contentLoading", null, "stop"));
        // The 13 entries of the load fill indices 0 to 12, so the two replayed events land at 13
        // and 14.
        assertEquals("status Busy", m_shown.calls.elementAt(13));
        assertEquals("stop", m_shown.calls.elementAt(14));
    }

    @Test
    public void progressIsParsedAndMalformedProgressIgnored() {
        // Only "progress done total" is accepted; "progress 5" lacks the total and "many" is not a
        // number, so both are dropped and only one call is recorded.
        replay(new PropertyChangeEvent(viewport(), "contentLoadingProgress", null,
                "progress 21588 77656"));
        replay(new PropertyChangeEvent(viewport(), "contentLoadingProgress", null, "progress 5"));
        replay(new PropertyChangeEvent(viewport(), "outstandingImages", null, "many"));
        assertEquals(1, m_shown.calls.size());
        assertEquals("progress 21588/77656", m_shown.calls.elementAt(0));
    }

    @Test
    public void memoryProblemWarnsInsteadOfReportingAnError() throws Exception {
        StringBuffer big = new StringBuffer();
        while (big.length() < 4096)
            big.append("A long page. ");
        // The property is set only for this load, and finally clears it even if load throws.
        System.setProperty("ice.browser.maxMemory", "1k");
        try {
            load("big.html", big.toString());
        } finally {
            System.clearProperty("ice.browser.maxMemory");
        }
        assertTrue(m_shown.calls.contains("memory low"));
        // The memory problem must not also appear as an error entry; the missing file that follows
        // must give exactly one.
        assertEquals(0, errors());

        load("missing.html", null);
        assertEquals(1, errors());
    }

    @Test
    public void unknownContentIsReportedOncePerHostAndType() throws Exception {
        int before = s_alerts.size();
        load("one.zip", "PK");
        load("two.zip", "PK");
        load("three.pdf", "%PDF");
        // The two zips, from the same host with the same type, produce one alert, and the pdf's
        // new type produces the second.
        assertEquals(before + 2, s_alerts.size());
        assertTrue(((String) s_alerts.lastElement()).indexOf("three.pdf") > 0);
        assertTrue(m_shown.calls.contains("pilot error"));

        // Hint's three-string constructor is obtained by reflection and made accessible so that
        // the test can build hint events directly.
        Constructor hint = Hint.class.getDeclaredConstructor(String.class, String.class,
                String.class);
        hint.setAccessible(true);
        for (int i = 0; i < 2; i++)
            replay(new PropertyChangeEvent(viewport(), "hint", null,
                    hint.newInstance(fileUrl(new File(s_dir, "untyped")), null, null)));
        // Two identical hints for the same untyped file add only one alert.
        assertEquals(before + 3, s_alerts.size());
    }

    @Test
    public void clearedListenersCanBeAddedAgain() {
        // After clearListeners, registering the recorders again must give m_shown the status text
        // exactly once.
        m_bpl.clearListeners();
        register();
        replay(new PropertyChangeEvent(viewport(), "statusText", null, "Busy"));
        assertEquals(1, m_shown.calls.size());
    }

    /** Loads the file (none when text is null) into t0 and replays its events; its URL. */
    private String load(String name, String text) throws Exception {
        // When text is null, no file is written, so the render targets a missing file.
        File f = text == null ? new File(s_dir, name) : writeFile(s_dir, name, text);
        s_events.removeAllElements();
        // The content is rendered into the viewport named t0, and its events arrive in s_events;
        // waitFor then blocks until the load is seen to finish.
        s_base.renderContent(fileUrl(f), null, "t0");
        waitFor("the load of " + name, new Condition() {
            public boolean holds() {
                if (s_events.isEmpty())
                    return false;
                PropertyChangeEvent ev = (PropertyChangeEvent) s_events.lastElement();
                // The load counts as finished once the latest event is a hint or carries the value
                // end or error.
                return ev.getPropertyName() == "hint" || "end".equals(ev.getNewValue())
                        || "error".equals(ev.getNewValue());
            }
        });
        // Events are replayed in their arrival order only after the wait, so the listener sees the
        // whole load at once.
        for (int i = 0; i < s_events.size(); i++)
            replay((PropertyChangeEvent) s_events.elementAt(i));
        return fileUrl(f);
    }

    private void replay(PropertyChangeEvent ev) {
        m_bpl.propertyChange(ev);
    }

    private Viewport viewport() {
        // If no load has created t0 yet, rendering file:/ creates it, so synthetic events have a
        // viewport as their source.
        if (s_base.findViewportByName("t0") == null)
            s_base.renderContent("file:/", null, "t0");
        return s_base.findViewportByName("t0");
    }

    private int errors() {
        int n = 0;
        for (int i = 0; i < m_shown.calls.size(); i++) {
            // Counts only the contentLoadingError calls, which Recorder stores with the prefix
            // "error ".
            if (((String) m_shown.calls.elementAt(i)).startsWith("error "))
                n++;
        }
        return n;
    }
}
