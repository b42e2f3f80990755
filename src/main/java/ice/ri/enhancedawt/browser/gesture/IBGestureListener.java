package ice.ri.enhancedawt.browser.gesture;

/**
 * Receives gestures together with the name of the viewport they act on.
 */
public interface IBGestureListener {
    /**
     * viewportName is the id of the tab that was shown when the gesture came.
     */
    void handleGesture(String viewportName, Gesture gesture);
}
