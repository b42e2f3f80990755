/* Stand-in for the rendering engine's class of this name (not the real engine): makes viewports, loads content into them and tells listeners what happens. */
package ice.storm;

import ice.debug.Debug;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StormBase {

    private Hashtable m_viewports = new Hashtable();   // id -> Viewport
    private Vector m_listeners = new Vector();         // {listener, viewport name or null}
    private Hashtable m_mimeTypes = new Hashtable();   // type -> Boolean
    private HistoryManager m_history = new HistoryManager(this);
    private UrlMaster m_urlMaster = new UrlMaster();
    private Object m_session = new Object();
    private ViewportCallback m_viewportCallback;
    private ScripterCallback m_scripterCallback;
    private String m_toolkitName;
    private boolean m_disposed = false;

    public StormBase() {
        setMimeTypeEnabled("image/gif", true);
        setMimeTypeEnabled("image/jpeg", true);
        setMimeTypeEnabled("image/png", true);
    }

    /** Kept only: the stand-in renders with AWT components whatever the name. */
    public void setComponentToolkitName(String name) {
        m_toolkitName = name;
    }

    public void setViewportCallback(ViewportCallback cb) {
        m_viewportCallback = cb;
    }

    public void setScripterCallback(ScripterCallback cb) {
        m_scripterCallback = cb;
    }

    public ScripterCallback getScripterCallback() {
        return m_scripterCallback;
    }

    public HistoryManager getHistoryManager() {
        return m_history;
    }

    public UrlMaster getUrlMaster() {
        return m_urlMaster;
    }

    /** What ImageCache.get takes. */
    public Object getSession() {
        return m_session;
    }

    public synchronized Viewport findViewportByName(String name) {
        return (Viewport)m_viewports.get(name);
    }

    /** Listens to the viewport of that name, or to all viewports when the name is null. */
    public void addPropertyChangeListener(PropertyChangeListener l, String viewportName) {
        m_listeners.addElement(new Object[] { l, viewportName });
    }

    public synchronized void setMimeTypeEnabled(String type, boolean enabled) {
        m_mimeTypes.put(type, Boolean.valueOf(enabled));
    }

    /**
     * Loads location into the viewport of that name. A new viewport asks the callback for
     * its container before this returns; the loading runs on a thread of its own.
     */
    public void renderContent(String location, String unused, String viewportName) {
        Viewport vp;
        boolean made = false;
        synchronized (this) {
            vp = findViewportByName(viewportName);
            if (vp == null) {
                vp = new Viewport(this, viewportName);
                m_viewports.put(viewportName, vp);
                made = true;
            }
        }
        if (made && m_viewportCallback != null) {
            vp.m_container = m_viewportCallback.createTopLevelContainer(vp);
        }
        load(vp, location, ContentLoader.NEW);
    }

    public void stopLoading(String id) {
        Viewport vp = findViewportByName(id);
        if (vp == null) return;
        synchronized (vp) {
            if (vp.m_loader != null && vp.m_loader.halt()) {
                post(vp, "contentLoading", null, "stop");
            }
        }
    }

    public void closeViewport(String id) {
        Viewport vp;
        synchronized (this) {
            vp = (Viewport)m_viewports.remove(id);
        }
        if (vp == null) return;
        synchronized (vp) {
            if (vp.m_loader != null) vp.m_loader.halt();
        }
        m_history.remove(id);
        if (m_viewportCallback != null) m_viewportCallback.disposeTopLevelContainer(vp);
    }

    /** Stops every load; no events are sent after this. */
    public void dispose() {
        m_disposed = true;
        Enumeration e;
        synchronized (this) {
            e = ((Hashtable)m_viewports.clone()).elements();
        }
        while (e.hasMoreElements()) {
            Viewport vp = (Viewport)e.nextElement();
            synchronized (vp) {
                if (vp.m_loader != null) vp.m_loader.halt();
            }
        }
    }

    /** Runs r on the AWT event thread once millis have passed. */
    public void runOnEventThreadLater(final Runnable r, final int millis) {
        Thread t = new Thread("run-later") {
            public void run() {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                }
                EventQueue.invokeLater(r);
            }
        };
        t.setDaemon(true);
        t.start();
    }

    void load(String id, String location, int mode) {
        Viewport vp = findViewportByName(id);
        if (vp != null) load(vp, location, mode);
    }

    private void load(Viewport vp, String location, int mode) {
        ContentLoader l = new ContentLoader(this, vp, location, mode);
        synchronized (vp) {
            if (vp.m_loader != null) vp.m_loader.halt();
            vp.m_loader = l;
        }
        Thread t = new Thread(l, "loader-" + vp.getId());
        t.setDaemon(true);
        t.start();
    }

    synchronized boolean isMimeTypeEnabled(String type) {
        Boolean b = (Boolean)m_mimeTypes.get(type);
        return b != null && b.booleanValue();
    }

    /** Whether an image of that name is loaded: by its guessed type, else by gif/jpeg/png. */
    boolean isImageWanted(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        synchronized (this) {
            if (type != null && m_mimeTypes.get(type) != null) return isMimeTypeEnabled(type);
        }
        return isMimeTypeEnabled("image/gif") || isMimeTypeEnabled("image/jpeg")
            || isMimeTypeEnabled("image/png");
    }

    /** Sends the event to the listeners later on the AWT event thread, in order. */
    void post(Viewport vp, String prop, Object oldValue, Object newValue) {
        final PropertyChangeEvent ev = new PropertyChangeEvent(vp, prop, oldValue, newValue);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                if (m_disposed) return;
                String id = ((Viewport)ev.getSource()).getId();
                for (int i = 0; i < m_listeners.size(); i++) {
                    Object[] entry = (Object[])m_listeners.elementAt(i);
                    if (entry[1] == null || entry[1].equals(id)) {
                        try {
                            ((PropertyChangeListener)entry[0]).propertyChange(ev);
                        } catch (RuntimeException e) {
                            if (Debug.ex) Debug.ex(e);
                        }
                    }
                }
            }
        });
    }
}
