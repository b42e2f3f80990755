package ice.ri.enhancedawt.browser.gesture;

/**
 * A gesture asking for a location to be opened.
 */
public class LocationGesture extends Gesture {

    private String m_location;

    /**
     * The location is kept as given, null or empty included.
     */
    public LocationGesture(String location) {
        super(LOCATION);
        m_location = location;
    }

    public String getLocation() {
        return m_location;
    }
}
