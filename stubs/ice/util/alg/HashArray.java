/* Stand-in for the rendering engine's class of this name (not the real engine): a table of entries made on demand. */
package ice.util.alg;

import java.util.Hashtable;

public class HashArray {

    private Hashtable m_entries = new Hashtable();

    public HashArray() {
    }

    /** The entry for key, made on first request and the same object afterwards. */
    public synchronized Object ensureEntry(String key) {
        Object o = m_entries.get(key);
        if (o == null) {
            o = new Object();
            m_entries.put(key, o);
        }
        return o;
    }
}
