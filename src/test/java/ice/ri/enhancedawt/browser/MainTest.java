/*
 * Runs against one browser started with two local files, which open as ice0 and ice1. The
 * parseArgs test uses a separate Main that is never initialised and reads its private fields by
 * reflection. The dialog tests call the blocking showConfirmation and scriptPrint on threads of
 * their own; dialog() polls for the window, press answers it, and join collects the result.
 */
package ice.ri.enhancedawt.browser;

import static ice.ri.enhancedawt.browser.BrowserTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;
import ice.storm.Viewport;

import java.awt.Dialog;
import java.io.File;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainTest {

    static File s_home;
    static File s_one;
    static Main s_main;

    @BeforeClass
    public static void startBrowser() throws Exception {
        s_home = newHome();
        s_one = writeFile(s_home, "one.html",
                "<html><head><title>One</title></head><body>First page</body></html>");
        File two = writeFile(s_home, "two.html", "<html><body>Second page</body></html>");
        // Two paths on the command line open two tabs, ice0 and ice1.
        s_main = BrowserTestSupport.startBrowser(new String[] { s_one.getPath(), two.getPath() });
    }

    @Test
    public void eachLocationOpensInItsOwnTab() {
        waitFor("first page", new Condition() {
            public boolean holds() {
                // location can be null before the page loads, hence the check before equals.
                return text("ice0").indexOf("First page") >= 0 && location("ice0") != null
                        && location("ice0").equals(fileUrl(s_one));
            }
        });
        waitFor("second page", new Condition() {
            public boolean holds() {
                return text("ice1").indexOf("Second page") >= 0;
            }
        });
    }

    @Test
    public void parseArgsKeepsSchemesAndMakesUrlsOfFilesAndHosts() throws Exception {
        Main main = new Main();
        main.parseArgs(new String[] { "-w800", "-h600", "-t:awt", "localhost:8000",
                "https://a.example/", "ftp://b.example/", "file:/x.html", s_one.getPath() });

        assertArrayEquals(new String[] { "http://localhost:8000", "https://a.example/",
                "ftp://b.example/", "file:/x.html", fileUrl(s_one) },
                (String[]) field(main, "m_startingLocations"));
        // Field.get boxes the int field, so the boxed 800 is compared with equals.
        assertEquals(800, field(main, "m_width"));
        assertEquals(600, field(main, "m_height"));
        assertEquals("awt", field(main, "m_toolkit"));
    }

    @Test
    public void confirmationDialogSitsOnTheBrowserFrame() throws Exception {
        final Viewport vp = Main.m_base.findViewportByName("ice1");
        final boolean[] answer = new boolean[1];
        // showConfirmation blocks until the dialog is answered, so it runs here while the test
        // thread presses Ok. The array carries the answer back.
        Thread asking = new Thread() {
            public void run() {
                answer[0] = s_main.showConfirmation(vp, "Sure", "Really?");
            }
        };
        asking.start();

        Dialog d = dialog("Sure");
        assertSame(frame(), d.getOwner());
        press(d, "Ok");
        // The join is bounded at 5 seconds, so a dialog that stays open fails the assertion
        // instead of hanging.
        asking.join(5000);
        assertTrue(answer[0]);
    }

    @Test
    public void aboutShowsTheProgramsTitle() {
        // PrimitiveGesture 12 opens the About dialog.
        s_main.handleGesture("ice0", new PrimitiveGesture(12));
        Dialog d = dialog("About");
        assertSame(frame(), d.getOwner());
        press(d, "Ok");
    }

    @Test
    public void scriptPrintShowsThePreviewOnTheFrame() throws Exception {
        final Viewport vp = Main.m_base.findViewportByName("ice0");
        Thread printing = new Thread() {
            public void run() {
                // scriptPrint blocks while the preview is up. The preview's title ends in the
                // viewport name.
                s_main.scriptPrint(vp);
            }
        };
        printing.start();

        Dialog d = dialog("Print preview - ice0");
        assertSame(frame(), d.getOwner());
        press(d, "next page");
        press(d, "done");
        printing.join(5000);
        // After "done" and the join, the preview must be gone.
        assertTrue(!d.isShowing());
    }

    /**
     * The start-up fields are private, so they are read by reflection.
     */
    private static Object field(Main main, String name) throws Exception {
        Field f = Main.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(main);
    }
}
