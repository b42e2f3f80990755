package ice.ri.enhancedawt.browser.gui;

import static org.junit.Assert.assertEquals;

import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.GestureListener;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

public class ButtonContainerTest {

    /**
     * A click on back sends PrimitiveGesture 0; once disabled, the same click sends nothing.
     */
    @Test
    public void backClickSendsGestureOnlyWhileEnabled() {
        ButtonContainer container = new ButtonContainer();
        final Vector gestures = new Vector();
        container.addGestureListener(new GestureListener() {
            public void handleGesture(Gesture gesture) {
                gestures.addElement(gesture);
            }
        });

        click(container.backButton);
        assertEquals(1, gestures.size());
        assertEquals(0, ((PrimitiveGesture) gestures.elementAt(0)).getPrimitiveType());

        container.setBackEnabled(false);
        click(container.backButton);
        assertEquals(1, gestures.size());
    }

    private static void click(Component button) {
        long now = System.currentTimeMillis();
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, now,
                InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, now,
                0, 5, 5, 1, false, MouseEvent.BUTTON1));
    }
}
