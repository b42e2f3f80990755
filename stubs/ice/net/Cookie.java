/* Stand-in for the rendering engine's network class of this name (not the real engine): one cookie of a host. */
package ice.net;

import java.io.Serializable;

public class Cookie implements Serializable {

    static final long serialVersionUID = 1L;

    private String m_host;
    private String m_name;
    private String m_value;

    public Cookie(String host, String name, String value) {
        m_host = host;
        m_name = name;
        m_value = value;
    }

    public String getHost() {
        return m_host;
    }

    public String getName() {
        return m_name;
    }

    public String getValue() {
        return m_value;
    }

    public String toString() {
        return m_name + "=" + m_value + " (" + m_host + ")";
    }
}
