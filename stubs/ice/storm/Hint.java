/* Stand-in for the rendering engine's class of this name (not the real engine): content that no pilot shows. */
package ice.storm;

public class Hint {

    private String m_location;
    private String m_contentType;
    private String m_description;

    Hint(String location, String contentType, String description) {
        m_location = location;
        m_contentType = contentType;
        m_description = description;
    }

    public String getLocation() {
        return m_location;
    }

    public String getContentType() {
        return m_contentType;
    }

    public String getCustomDescription() {
        return m_description;
    }
}
