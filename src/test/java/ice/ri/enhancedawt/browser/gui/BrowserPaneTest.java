/*
 * All tests share one browser started with one.html and two.html; two.html is the last tab opened
 * and shows first. Each test reads which tab is shown instead of assuming it, since earlier tests
 * may have switched tabs or opened new ones. Gestures go straight to the BrowserPane found under
 * the frame. Dialog-opening gestures go through show, which runs them on the event thread, so the
 * test thread stays free to find and press the modal dialog.
 */
package ice.ri.enhancedawt.browser.gui;

import static ice.ri.enhancedawt.browser.BrowserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ice.ri.enhancedawt.browser.BrowserPropertyListener;
import ice.ri.enhancedawt.browser.BrowserTestSupport;
import ice.ri.enhancedawt.browser.Main;
import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.LocationGesture;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;
import ice.ri.enhancedawt.iscl.SkinnableButton;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.TextField;
import java.beans.PropertyChangeEvent;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class BrowserPaneTest {

    static File s_home;
    static File s_one;
    static File s_two;
    static File s_three;
    static BrowserPane s_pane;

    @BeforeClass
    public static void startBrowser() throws Exception {
        s_home = newHome();
        s_one = writeFile(s_home, "one.html", "<title>One</title>First page");
        s_two = writeFile(s_home, "two.html", "<title>Two</title>Second page");
        // three.html has no title.
        s_three = writeFile(s_home, "three.html", "Third page");
        BrowserTestSupport.startBrowser(new String[] { s_one.getPath(), s_two.getPath() });
        s_pane = (BrowserPane) find(frame(), BrowserPane.class, null);
        waitFor("both titles", new Condition() {
            public boolean holds() {
                // A frame title of "Two" means ice1 is the tab in front once both pages are in.
                return text("ice0").indexOf("First") >= 0 && "Two".equals(frame().getTitle());
            }
        });
    }

    @Test
    public void tabsButtonSwitchesTitleAndLocation() {
        // Two rounds check the toggle in both directions and leave the shown tab as it was.
        for (int i = 0; i < 2; i++) {
            boolean oneWasShown = tab("ice0").isVisible();
            s_pane.handleGesture(new PrimitiveGesture(102));
            assertEquals(!oneWasShown, tab("ice0").isVisible());
            assertEquals(oneWasShown, tab("ice1").isVisible());
            assertEquals(oneWasShown ? "Two" : "One", frame().getTitle());
            // getCurrentLocation follows whichever tab is in front.
            assertEquals(fileUrl(oneWasShown ? s_two : s_one), s_pane.getCurrentLocation());
        }
    }

    @Test
    public void tabBehindLoadingLeavesTheSharedButtonsWithTheShownTab() throws Exception {
        final String shown = tab("ice0").isVisible() ? "ice0" : "ice1";
        String behind = shown.equals("ice0") ? "ice1" : "ice0";
        final String before = location(shown);
        // Fakes property events from the hidden tab, as if it were still loading, to check that
        // they do not take the shared buttons away from the shown tab.
        replay(behind, "outstandingImages", "0");
        replay(behind, "location", location(behind));
        // Takes the first SkinnableButton in the shown tab as the button that loads the typed
        // location.
        SkinnableButton go = (SkinnableButton) find(tab(shown), SkinnableButton.class, null);
        assertNotNull(go);

        ((TextField) find(tab(shown), TextField.class, null)).setText(fileUrl(s_three));
        click(go);
        waitFor("the typed page in the shown tab", new Condition() {
            public boolean holds() {
                // Also waits for history, so the back gesture below has an entry to return to.
                return text(shown).indexOf("Third page") >= 0
                        && Main.m_base.getHistoryManager().canGoBack(shown);
            }
        });
        // PrimitiveGesture 0 is what the back button sends, as ButtonContainerTest shows.
        s_pane.handleGesture(new PrimitiveGesture(0));
        waitFor(before, new Condition() {
            public boolean holds() {
                return before.equals(location(shown)) && text(shown).indexOf("Third") < 0;
            }
        });
    }

    @Test
    public void appliedHomePageOpensInNewTabWhichCloses() throws Exception {
        // PrimitiveGesture 105 opens the Options dialog; its first TextField is taken as the home
        // page field.
        Dialog options = show(new PrimitiveGesture(105), "Options");
        TextField home = (TextField) find(options, TextField.class, null);
        home.setText(fileUrl(s_three));
        press(options, "Apply");
        press(options, "Close");
        // Apply saves the preferences into browserprefs under the temporary home.
        assertTrue(new File(s_home, "ICEsoft/EnhancedAWTRI/browserprefs").exists());

        // PrimitiveGesture 9 opens the home page in a new tab, named ice2 here because two tabs
        // already exist.
        s_pane.handleGesture(new PrimitiveGesture(9));
        waitFor("home page in a new tab", new Condition() {
            public boolean holds() {
                return Main.m_base.findViewportByName("ice2") != null
                        && text("ice2").indexOf("Third page") >= 0;
            }
        });
        assertTrue(tab("ice2").isVisible());

        // PrimitiveGesture 8 closes the shown tab, ice2, before handleGesture returns, so no wait
        // is needed.
        s_pane.handleGesture(new PrimitiveGesture(8));
        assertNull(Main.m_base.findViewportByName("ice2"));
        assertTrue(tab("ice0").isVisible() || tab("ice1").isVisible());
    }

    @Test
    public void addedBookmarkIsKeptAndOpens() throws Exception {
        Dialog bookmarks = show(new PrimitiveGesture(100), "Bookmarks");
        // Read while the dialog is up; Add is expected to bookmark this location.
        final String location = s_pane.getCurrentLocation();
        press(bookmarks, "Add");
        press(bookmarks, "Close");

        // A freshly built BookmarkDialog lists the kept bookmarks, with the one just added last.
        java.awt.List kept = (java.awt.List) find(new BookmarkDialog(s_pane), java.awt.List.class,
                null);
        assertEquals(location, kept.getItem(kept.getItemCount() - 1));

        // Moving to another page first shows that Go really changes the location.
        s_pane.handleGesture(new LocationGesture(fileUrl(s_three)));
        waitFor("another page", new Condition() {
            public boolean holds() {
                return fileUrl(s_three).equals(s_pane.getCurrentLocation());
            }
        });
        bookmarks = show(new PrimitiveGesture(100), "Bookmarks");
        java.awt.List list = (java.awt.List) find(bookmarks, java.awt.List.class, null);
        list.select(list.getItemCount() - 1);
        press(bookmarks, "Go");
        waitFor("bookmark opened", new Condition() {
            public boolean holds() {
                return location.equals(s_pane.getCurrentLocation());
            }
        });
    }

    /**
     * Sends the event straight to the listener singleton on the test thread, with the viewport as
     * source and no old value.
     */
    private static void replay(String id, String property, String value) {
        BrowserPropertyListener.getInstance().propertyChange(new PropertyChangeEvent(
                Main.m_base.findViewportByName(id), property, null, value));
    }

    /** Hands the gesture to the pane on the event thread and waits for its modal dialog. */
    private static Dialog show(final Gesture gesture, String title) {
        // invokeLater returns at once, because the modal dialog would block any caller until it
        // closes.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                s_pane.handleGesture(gesture);
            }
        });
        return dialog(title);
    }
}
