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
        BrowserTestSupport.startBrowser(new String[] {
                writeFile(home, "one.html", "First page").getPath(),
                writeFile(home, "two.html", "Second page").getPath() });
        BrowserPane pane = (BrowserPane) find(frame(), BrowserPane.class, null);
        Container shared = (Container) find(tab("ice1").getLocationContainer(),
                SkinnablePanel.class, null);
        pane.handleGesture(new PrimitiveGesture(102));

        click(shared.getComponent(3));
        waitFor("the first tab closed", new Condition() {
            public boolean holds() {
                return Main.m_base.findViewportByName("ice0") == null;
            }
        });
        click(shared.getComponent(2));
        waitFor("a new tab", new Condition() {
            public boolean holds() {
                return Main.m_base.findViewportByName("ice2") != null;
            }
        });
    }
}
