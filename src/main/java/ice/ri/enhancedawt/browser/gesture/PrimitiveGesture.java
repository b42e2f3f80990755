package ice.ri.enhancedawt.browser.gesture;

/**
 * A gesture identified by a code alone, such as back (0) or stop (3).
 */
public class PrimitiveGesture extends Gesture {

    /**
     * BrowserPane handles codes 100, 102 and 105 itself; every other code goes on to the
     * IBGestureListeners.
     */
    private int m_primitiveType;

    public PrimitiveGesture(int primitiveType) {
        super(PRIMITIVE);
        m_primitiveType = primitiveType;
    }

    public int getPrimitiveType() {
        return m_primitiveType;
    }
}
