/*
 * Helpers shared by the browser tests. newHome points user.home at a fresh temporary folder, and
 * the tests call it before startBrowser so that files the browser writes under user.home land
 * there. startBrowser then builds a Main with the same four calls main() makes. The other helpers
 * read the running browser through the static Main.m_base and address tabs by viewport name
 * ("ice0", "ice1", ...), walking the AWT tree up to the Frame or down to a TextArea, Label or
 * Button. Pages load off the test thread, so tests poll with waitFor, and dialog builds on it.
 */
package ice.ri.enhancedawt.browser;

import static org.junit.Assert.fail;

import ice.ri.enhancedawt.browser.gui.StatusContainer;
import ice.ri.enhancedawt.browser.gui.TopLevelContainer;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Starts the browser as main() joins it, in a temporary home folder, and reads what it shows.
 */
public class BrowserTestSupport {

    /**
     * A predicate that waitFor calls from the test thread every 50 ms until it returns true.
     */
    public interface Condition {
        boolean holds();
    }

    /** Points user.home at a new temporary folder and returns it. */
    public static File newHome() throws IOException {
        // The setting is JVM-wide, so each test class that calls this moves every later browser
        // start to its own new folder.
        File home = Files.createTempDirectory("browser-home").toFile();
        System.setProperty("user.home", home.getPath());
        return home;
    }

    public static File writeFile(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        // Writes the text as UTF-8 and replaces any file already of that name.
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    public static String fileUrl(File f) {
        // A path such as /tmp/browser-home1/one.html gives file:/tmp/browser-home1/one.html, the
        // form MainTest expects parseArgs to make of a plain path, so tests can compare it with
        // the browser's location.
        return "file:" + f.getAbsolutePath();
    }

    /** parseArgs, init, activateFrame and start, as main() runs them. */
    public static Main startBrowser(String[] args) {
        Main main = new Main();
        main.parseArgs(args);
        main.init();
        main.activateFrame();
        main.start();
        return main;
    }

    public static void waitFor(String what, Condition c) {
        // The deadline is 15 seconds from the call. A condition that already holds returns at once
        // without sleeping, and fail throws, so the loop ends there on timeout.
        long end = System.currentTimeMillis() + 15000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    public static TopLevelContainer tab(String id) {
        // The parent of a viewport's top-level container is the tab's TopLevelContainer. An
        // unknown id gives a NullPointerException, not null.
        return (TopLevelContainer) Main.m_base.findViewportByName(id).getTopLevelContainer()
                .getParent();
    }

    public static String location(String id) {
        return tab(id).getLocationContainer().getDocumentLocation();
    }

    /** The text that the viewport shows, or "" before it shows any. */
    public static String text(String id) {
        // Searches depth first from that viewport's own container, so the TextArea of another tab
        // is never picked.
        TextArea ta = (TextArea) find(Main.m_base.findViewportByName(id).getTopLevelContainer(),
                TextArea.class, null);
        return ta == null ? "" : ta.getText();
    }

    /** The status bar's text. */
    public static String status() {
        // Takes the first StatusContainer under the frame, then the first Label inside it.
        return ((Label) find((Container) find(frame(), StatusContainer.class, null), Label.class,
                null)).getText();
    }

    public static Frame frame() {
        // Climbs from tab ice0, so a viewport of that name must still exist.
        Container c = tab("ice0");
        while (!(c instanceof Frame))
            c = c.getParent();
        return (Frame) c;
    }

    /** The first component of that class below c, with that label when it is a Button. */
    public static Component find(Container c, Class type, String label) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])
                    && (label == null || label.equals(((Button) children[i]).getLabel())))
                return children[i];
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type, label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Waits for a dialog with that title to show. */
    public static Dialog dialog(final String title) {
        // A one-element array lets the anonymous Condition hand back what it found. If several
        // showing dialogs share the title, the last in Window.getWindows() wins.
        final Dialog[] found = new Dialog[1];
        waitFor("dialog " + title, new Condition() {
            public boolean holds() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof Dialog && windows[i].isShowing()
                            && title.equals(((Dialog) windows[i]).getTitle()))
                        found[0] = (Dialog) windows[i];
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    public static void press(Container c, String label) {
        Button b = (Button) find(c, Button.class, label);
        // dispatchEvent runs the button's action listeners on the calling thread before press
        // returns. No mouse event is involved.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
    }

    /** A mouse click on a skinned button, on the event thread. */
    public static void click(final Component button) throws Exception {
        // Both events share one timestamp: a press with button 1 held at (5, 5), then a release
        // with no modifiers. invokeAndWait returns only after the listeners ran on the event
        // thread, so callers can assert right after.
        final long now = System.currentTimeMillis();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, now,
                        InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, now,
                        0, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
    }
}
