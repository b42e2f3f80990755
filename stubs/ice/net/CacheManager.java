/* Stand-in for the rendering engine's network class of this name (not the real engine): fetched documents by URL. */
package ice.net;

import java.util.Hashtable;

public class CacheManager {

    private Hashtable m_entries = new Hashtable();

    public void clearAllCaches() {
        m_entries.clear();
    }

    /** Engine side: the cached {content type, bytes} of url, or null. */
    public Object[] get(String url) {
        return (Object[])m_entries.get(url);
    }

    /** Engine side: keeps a fetched document. */
    public void put(String url, String contentType, byte[] data) {
        m_entries.put(url, new Object[] { contentType, data });
    }
}
