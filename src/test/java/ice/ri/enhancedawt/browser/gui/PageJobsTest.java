/*
 * Starts one browser with one.html and two.html and waits for both pages. The navigation and zoom
 * tests address ice0 by name through Main.handleGesture. The error tests go through load, which
 * hands a LocationGesture to the BrowserPane and so acts on the tab shown. waitForPage checks the
 * location, the text and the back and forward buttons of the first ButtonContainer under the
 * frame.
 */
package ice.ri.enhancedawt.browser.gui;

import static ice.ri.enhancedawt.browser.BrowserTestSupport.*;
import static org.junit.Assert.assertEquals;

import ice.ri.enhancedawt.browser.BrowserTestSupport;
import ice.ri.enhancedawt.browser.Main;
import ice.ri.enhancedawt.browser.gesture.LocationGesture;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;

import java.awt.TextArea;
import java.awt.Window;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs on a page: ice0 navigates, ice1 (the tab shown) meets errors.
 */
public class PageJobsTest {

    static File s_home;
    static File s_one;
    static File s_two;
    static Main s_main;
    static ButtonContainer s_buttons;

    @BeforeClass
    public static void startBrowser() throws Exception {
        s_home = newHome();
        s_one = writeFile(s_home, "one.html", "<title>One</title>First page");
        s_two = writeFile(s_home, "two.html", "<title>Two</title>Second page");
        s_main = BrowserTestSupport.startBrowser(new String[] { s_one.getPath(), s_two.getPath() });
        s_buttons = (ButtonContainer) find(frame(), ButtonContainer.class, null);
        waitFor("pages", new Condition() {
            public boolean holds() {
                return text("ice0").indexOf("First") >= 0 && text("ice1").indexOf("Second") >= 0;
            }
        });
    }

    @Test
    public void backAndForwardFollowTheHistory() {
        // After going to two.html, back is enabled and forward is not. PrimitiveGesture 0 returns
        // to one.html and enables forward; PrimitiveGesture 1 goes to two.html again.
        s_main.handleGesture("ice0", new LocationGesture(fileUrl(s_two)));
        waitForPage("ice0", s_two, true, false);
        s_main.handleGesture("ice0", new PrimitiveGesture(0));
        waitForPage("ice0", s_one, false, true);
        s_main.handleGesture("ice0", new PrimitiveGesture(1));
        waitForPage("ice0", s_two, true, false);
    }

    @Test
    public void zoomScalesTheText() {
        // The sizes 13, 12, 11, 12 show gesture 5 lowering the font by one point each time and
        // gesture 6 raising it by one. Each step waits for its size before the next gesture.
        zoom(4, 13);
        zoom(5, 12);
        zoom(5, 11);
        zoom(6, 12);
    }

    @Test
    public void missingFileShowsTheErrorInTheStatusBar() {
        load(fileUrl(new File(s_home, "missing.html")));
        waitForStatus("Content Loading Error");
    }

    @Test
    public void unknownContentTypeIsReportedOncePerHostAndType() throws Exception {
        // The first load of this .zip brings a "Script Alert" dialog. The second load of the same
        // kind from the same place only sets the status bar.
        String zip = fileUrl(writeFile(s_home, "data.zip", "PK"));
        load(zip);
        press(dialog("Script Alert"), "Ok");

        load(zip);
        waitForStatus("ERROR loading pilot");
        // waitFor cannot wait for something not to happen, so a fixed pause gives any second
        // dialog time to appear.
        Thread.sleep(1500);
        assertEquals(0, showingDialogs());
    }

    @Test
    public void pageOverTheMemoryLimitBringsTheWarning() throws Exception {
        StringBuffer big = new StringBuffer();
        // Each sentence is 13 characters, so 631 appends give 8203 characters, well over the 1k
        // limit set next.
        while (big.length() < 8192)
            big.append("A long page. ");
        File page = writeFile(s_home, "big.html", big.toString());
        // A JVM-wide setting, so finally sets it to 11m again whether or not the load succeeds.
        System.setProperty("ice.browser.maxMemory", "1k");
        try {
            load(fileUrl(page));
            press(dialog("Warning! Low Memory!"), "OK");
        } finally {
            System.setProperty("ice.browser.maxMemory", "11m");
        }
    }

    /**
     * Goes through the BrowserPane, so it loads into the tab in front.
     */
    private static void load(String location) {
        ((BrowserPane) find(frame(), BrowserPane.class, null))
                .handleGesture(new LocationGesture(location));
    }

    private static void waitForPage(final String id, final File page, final boolean back,
            final boolean forward) {
        waitFor(page.getName(), new Condition() {
            public boolean holds() {
                // The text expected depends on the page: "First" for one.html, "Second" otherwise.
                return fileUrl(page).equals(location(id)) && text(id).indexOf(
                        page == s_one ? "First" : "Second") >= 0
                        && s_buttons.backButton.isEnabled() == back
                        && s_buttons.forwardButton.isEnabled() == forward;
            }
        });
    }

    private static void waitForStatus(final String text) {
        waitFor(text, new Condition() {
            public boolean holds() {
                // startsWith allows the status text to go on after the expected start.
                return status().startsWith(text);
            }
        });
    }

    /** Zooms ice0 with that gesture and waits for its text to take that font size. */
    private static void zoom(int gesture, final int size) {
        // Sent to ice0 by name, whichever tab is in front.
        s_main.handleGesture("ice0", new PrimitiveGesture(gesture));
        waitFor("font size " + size, new Condition() {
            public boolean holds() {
                return fontSize() == size;
            }
        });
    }

    private static int fontSize() {
        // The size is read from the font of ice0's first TextArea.
        return ((TextArea) find(Main.m_base.findViewportByName("ice0").getTopLevelContainer(),
                TextArea.class, null)).getFont().getSize();
    }

    private static int showingDialogs() {
        // Counts showing dialogs of any owner in this JVM, not only the browser's.
        int n = 0;
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof java.awt.Dialog && windows[i].isShowing())
                n++;
        }
        return n;
    }
}
