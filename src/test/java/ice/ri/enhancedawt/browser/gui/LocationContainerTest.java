/*
 * Starts a browser of its own in a new home with two pages and waits for both to load. It finds
 * the shared panel of skinned buttons through ice1's location container, then brings ice0 to the
 * front. Clicking that same panel's buttons must then act on ice0: it closes ice0, and a second
 * click opens a new tab.
 */
package ice.ri.enhancedawt.browser.gui;

import static ice.ri.enhancedawt.browser.BrowserTestSupport.*;

import ice.ri.enhancedawt.browser.BrowserTestSupport;
import ice.ri.enhancedawt.browser.Main;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;
import ice.ri.enhancedawt.iscl.SkinnablePanel;

import java.awt.Container;
import java.io.File;

import org.junit.Test;

public class LocationContainerTest {

    /**
     * The shared close tab and new tab buttons act for the tab that shows them, also once the
     * first tab is closed.
     */
    @Test
    public void sharedButtonsWorkAfterTheFirstTabCloses() throws Exception {
        File home = newHome();
        final File one = writeFile(home, "one.html", "First page");
        final File two = writeFile(home, "two.html", "Second page");
        BrowserTestSupport.startBrowser(new String[] { one.getPath(), two.getPath() });
        waitFor("both pages", new Condition() {
            public boolean holds() {
                return fileUrl(one).equals(location("ice0"))
                        && fileUrl(two).equals(location("ice1"));
            }
        });
        BrowserPane pane = (BrowserPane) find(frame(), BrowserPane.class, null);
        // The first SkinnablePanel in ice1's location container holds the shared buttons. Index 3
        // is the close tab button and index 2 the new tab button.
        Container shared = (Container) find(tab("ice1").getLocationContainer(),
                SkinnablePanel.class, null);
        // PrimitiveGesture 102 switches the tab in front, here from ice1 to ice0.
        pane.handleGesture(new PrimitiveGesture(102));

        // Clicked on the panel found through ice1, yet it must close ice0, the tab now shown.
        click(shared.getComponent(3));
        waitFor("the first tab closed", new Condition() {
            public boolean holds() {
                return Main.m_base.findViewportByName("ice0") == null;
            }
        });
        // The same panel keeps working after ice0 is gone, and the new tab is named ice2.
        click(shared.getComponent(2));
        waitFor("a new tab", new Condition() {
            public boolean holds() {
                return Main.m_base.findViewportByName("ice2") != null;
            }
        });
    }
}
