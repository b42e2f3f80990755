/* Stand-in for the rendering engine's class of this name (not the real engine): the visited locations of each viewport. */
package ice.storm;

import java.util.Hashtable;
import java.util.Vector;

public class HistoryManager {

    private StormBase m_base;
    private Hashtable m_lists = new Hashtable();   // id -> Vector of locations
    private Hashtable m_indexes = new Hashtable(); // id -> Integer, the current entry

    HistoryManager(StormBase base) {
        m_base = base;
    }

    public void goBack(String id) {
        move(id, -1);
    }

    public void goForward(String id) {
        move(id, 1);
    }

    public void reload(String id) {
        String loc = current(id);
        if (loc != null) m_base.load(id, loc, ContentLoader.RELOAD);
    }

    public synchronized boolean canGoBack(String id) {
        return index(id) > 0;
    }

    public synchronized boolean canGoForward(String id) {
        Vector v = (Vector)m_lists.get(id);
        return v != null && index(id) < v.size() - 1;
    }

    private void move(String id, int step) {
        String loc;
        synchronized (this) {
            if (step < 0 ? !canGoBack(id) : !canGoForward(id)) return;
            m_indexes.put(id, Integer.valueOf(index(id) + step));
            loc = current(id);
        }
        m_base.load(id, loc, ContentLoader.HISTORY);
    }

    private int index(String id) {
        Integer i = (Integer)m_indexes.get(id);
        return i == null ? -1 : i.intValue();
    }

    synchronized String current(String id) {
        Vector v = (Vector)m_lists.get(id);
        int i = index(id);
        return (v == null || i < 0) ? null : (String)v.elementAt(i);
    }

    /** A new load: drops the entries after the current one and adds location. */
    synchronized void add(String id, String location) {
        Vector v = (Vector)m_lists.get(id);
        if (v == null) {
            v = new Vector();
            m_lists.put(id, v);
        }
        v.setSize(index(id) + 1);
        v.addElement(location);
        m_indexes.put(id, Integer.valueOf(v.size() - 1));
    }

    synchronized void remove(String id) {
        m_lists.remove(id);
        m_indexes.remove(id);
    }
}
