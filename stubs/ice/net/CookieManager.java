/* Stand-in for the rendering engine's network class of this name (not the real engine): keeps cookies per host. */
package ice.net;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

public class CookieManager {

    private Vector m_cookies = new Vector();
    private VetoableChangeSupport m_listeners = new VetoableChangeSupport(this);

    public void addVetoableChangeListener(VetoableChangeListener l) {
        m_listeners.addVetoableChangeListener(l);
    }

    public synchronized void readCookies(ObjectInput in) throws IOException, ClassNotFoundException {
        m_cookies = (Vector)in.readObject();
    }

    public synchronized void writeCookies(ObjectOutput out) throws IOException {
        out.writeObject(m_cookies.clone());
    }

    public synchronized void removeAllCookies() {
        m_cookies.removeAllElements();
    }

    public synchronized Cookie[] getAllCookies() {
        Cookie[] all = new Cookie[m_cookies.size()];
        m_cookies.copyInto(all);
        return all;
    }

    /**
     * Engine side: stores the cookie of a Set-Cookie header value ("name=value; attributes")
     * for host, replacing one of the same name and host; the attributes (path, domain,
     * expiry) are ignored. The cookie is stored before the listeners hear of it, so one
     * that writes the cookies out includes it; a veto takes it back out.
     */
    public void setCookie(String host, String header) {
        String pair = header;
        int i = pair.indexOf(';');
        if (i >= 0) pair = pair.substring(0, i);
        i = pair.indexOf('=');
        if (i <= 0) return;
        Cookie c = new Cookie(host, pair.substring(0, i).trim(), pair.substring(i + 1).trim());
        Cookie old;
        synchronized (this) {
            old = find(host, c.getName());
            if (old != null) m_cookies.removeElement(old);
            m_cookies.addElement(c);
        }
        try {
            m_listeners.fireVetoableChange("cookie", old, c);
        } catch (PropertyVetoException e) {
            synchronized (this) {
                m_cookies.removeElement(c);
                if (old != null) m_cookies.addElement(old);
            }
        }
    }

    /** Engine side: the Cookie request header value for host, or null when it has none. */
    public synchronized String getCookieHeader(String host) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_cookies.size(); i++) {
            Cookie c = (Cookie)m_cookies.elementAt(i);
            if (c.getHost().equalsIgnoreCase(host)) {
                if (sb.length() > 0) sb.append("; ");
                sb.append(c.getName()).append('=').append(c.getValue());
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private synchronized Cookie find(String host, String name) {
        for (int i = 0; i < m_cookies.size(); i++) {
            Cookie c = (Cookie)m_cookies.elementAt(i);
            if (c.getHost().equalsIgnoreCase(host) && c.getName().equals(name)) return c;
        }
        return null;
    }
}
