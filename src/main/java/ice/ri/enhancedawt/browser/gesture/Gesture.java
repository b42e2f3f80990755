package ice.ri.enhancedawt.browser.gesture;

/**
 * A user request from the browser's gui: a primitive gesture (type 0)
 * or a location gesture (type 1).
 */
public abstract class Gesture {

    public static final int PRIMITIVE = 0;
    public static final int LOCATION = 1;

    private int m_type;

    protected Gesture(int type) {
        m_type = type;
    }

    /**
     * Callers test this before casting, as BrowserPane does to PrimitiveGesture, so it must match
     * the subclass.
     */
    public int getType() {
        return m_type;
    }
}
