/*
 * Receives gestures, either primitive or location, from the browser's controls.
 */
package ice.ri.enhancedawt.browser.gesture;

public interface GestureListener {
    void handleGesture(Gesture gesture);
}
