/*
 * Tests a ButtonContainer on its own, without a browser, by recording every gesture its listener
 * receives while its back button is clicked.
 */
package ice.ri.enhancedawt.browser.gui;

import static ice.ri.enhancedawt.browser.BrowserTestSupport.click;
import static org.junit.Assert.assertEquals;

import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.GestureListener;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;

import java.util.Vector;

import org.junit.Test;

public class ButtonContainerTest {

    /**
     * A click on back sends PrimitiveGesture 0; once disabled, the same click sends nothing.
     */
    @Test
    public void backClickSendsGestureOnlyWhileEnabled() throws Exception {
        ButtonContainer container = new ButtonContainer();
        final Vector gestures = new Vector();
        container.addGestureListener(new GestureListener() {
            public void handleGesture(Gesture gesture) {
                gestures.addElement(gesture);
            }
        });

        // click returns only after the event thread handled it, so the count can be checked right
        // away.
        click(container.backButton);
        assertEquals(1, gestures.size());
        assertEquals(0, ((PrimitiveGesture) gestures.elementAt(0)).getPrimitiveType());

        // Once back is disabled, the same mouse click produces no gesture.
        container.setBackEnabled(false);
        click(container.backButton);
        assertEquals(1, gestures.size());
    }
}
