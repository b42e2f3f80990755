/* Stand-in for the rendering engine's class of this name (not the real engine): loads one location into a viewport and reports each step. */
package ice.storm;

import ice.debug.Debug;
import ice.net.CacheManager;
import ice.net.CookieManager;
import ice.net.ProxyManager;
import ice.util.Defs;
import ice.util.ICEException;
import ice.util.io.IOKit;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class ContentLoader implements Runnable {

    static final int NEW = 0;      // a new location: adds a history entry
    static final int HISTORY = 1;  // back or forward
    static final int RELOAD = 2;   // fetched again, not from the cache

    private StormBase m_base;
    private Viewport m_vp;
    private String m_location;
    private int m_mode;
    private IOException m_exception;
    private boolean m_stopped = false;
    private boolean m_done = false;

    ContentLoader(StormBase base, Viewport vp, String location, int mode) {
        m_base = base;
        m_vp = vp;
        m_location = location;
        m_mode = mode;
    }

    public String getLocation() {
        return m_location;
    }

    /** Why the load failed, or null. */
    public IOException getException() {
        return m_exception;
    }

    public void run() {
        fire("contentLoading", null, "begin");
        fire("contentLoading", this, "request");
        try {
            load();
        } catch (IOException e) {
            m_exception = e;
            fire("contentLoading", this, "error");
        } catch (RuntimeException e) {
            m_exception = new IOException(e.toString());
            fire("contentLoading", this, "error");
        } finally {
            m_done = true;
        }
    }

    /** Ends the load; true when it was still running. */
    boolean halt() {
        synchronized (m_vp) {
            if (m_stopped || m_done) return false;
            m_stopped = true;
            return true;
        }
    }

    private void load() throws IOException {
        URL url = new URL(m_location);
        String key = url.toString();
        boolean http = isHttp(url);
        CacheManager cache = ice.net.HttpURLConnection.getGlobalCacheManager();
        Object[] cached = (http && m_mode != RELOAD) ? cache.get(key) : null;
        String type;
        byte[] data;
        if (cached != null) {
            fire("contentLoading", null, "connect");
            type = (String)cached[0];
            data = (byte[])cached[1];
            fire("contentLoadingProgress", null, "progress " + data.length + " " + data.length);
        } else {
            URLConnection c = open(url, m_mode == RELOAD);
            fire("contentLoading", null, "connect");
            InputStream in = c.getInputStream();
            try {
                url = c.getURL();
                type = c.getContentType();
                if (type == null) type = URLConnection.guessContentTypeFromName(url.getPath());
                if (type == null) type = "content/unknown";
                String mime = mimeOf(type);
                if (!mime.startsWith("text/")) {
                    int len = c.getContentLength();
                    fire("pilotLoading", null, "error");
                    fire("hint", null, new Hint(url.toString(), mime, "There is no pilot for "
                        + mime + (len >= 0 ? " content (" + len + " bytes)." : " content.")));
                    return;
                }
                data = read(in, c.getContentLength());
            } finally {
                in.close();
            }
            if (http) cache.put(key, type, data);
        }
        if (m_stopped) return;
        String loc = url.toString();
        String text = decode(data, type);
        boolean html = mimeOf(type).equals("text/html");
        fire("pilotLoading", null, "begin");
        // This stub shows an HTML document only as the plain text that Pilot.toText makes, with no
        // layout, unlike the engine, which lays the page out; any other text type is shown as
        // read.
        show(html ? Pilot.toText(text) : text);
        fire("pilotLoading", null, "end");
        fire("location", null, loc);
        String title = html ? Pilot.titleOf(text) : null;
        fire("title", null, title == null ? loc : title);
        if (m_mode == NEW) m_base.getHistoryManager().add(m_vp.getId(), loc);
        fire("history", null, "modified");
        if (html) loadImages(url, text);
        fire("contentLoading", null, "end");
    }

    /** Reads the document, firing progress; fails with problem 2 past ice.browser.maxMemory. */
    private byte[] read(InputStream in, int length) throws IOException {
        long max = maxMemory();
        if (max >= 0 && length > max) throw tooLarge(max);
        ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : 4096);
        byte[] buf = new byte[4096];
        int done = 0;
        int told = 0;
        int n;
        while (!m_stopped && (n = in.read(buf)) >= 0) {
            done += n;
            if (max >= 0 && done > max) throw tooLarge(max);
            out.write(buf, 0, n);
            if (done - told >= 8192) {
                fire("contentLoadingProgress", null, "progress " + done + " " + (length < 0 ? done : length));
                told = done;
            }
        }
        if (m_stopped) throw new IOException("stopped");
        fire("contentLoadingProgress", null, "progress " + done + " " + (length < 0 ? done : length));
        return out.toByteArray();
    }

    /** Fetches the page's images into the session's ImageCache, counting down. */
    private void loadImages(URL page, String html) {
        Vector urls = new Vector();
        Vector srcs = Pilot.imageSources(html);
        for (int i = 0; i < srcs.size(); i++) {
            try {
                URL u = new URL(page, (String)srcs.elementAt(i));
                if (m_base.isImageWanted(u.getPath())) urls.addElement(u);
            } catch (MalformedURLException e) {
            }
        }
        int left = urls.size();
        if (left == 0) return;
        ImageCache ic = ImageCache.get(m_base.getSession());
        fire("outstandingImages", null, String.valueOf(left));
        for (int i = 0; i < urls.size() && !m_stopped; i++) {
            URL u = (URL)urls.elementAt(i);
            if (ic.getImage(u.toString()) == null) {
                try {
                    URLConnection c = open(u, false);
                    InputStream in = c.getInputStream();
                    try {
                        ic.putImage(u.toString(), IOKit.readAll(in, c.getContentLength()));
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    if (Debug.trace) Debug.trace("image " + u + ": " + e);
                }
            }
            fire("outstandingImages", null, String.valueOf(--left));
        }
    }

    /**
     * Opens url: for http(s) with no proxy when the ProxyManager says so, with the
     * User-Agent and the host's cookies, storing the cookies that the response sets.
     */
    private static URLConnection open(URL url, boolean reload) throws IOException {
        boolean http = isHttp(url);
        ProxyManager pm = ice.net.HttpURLConnection.getProxyManager();
        URLConnection c;
        if (http && pm != null && !pm.getProxyUse()) {
            c = url.openConnection(Proxy.NO_PROXY);
        } else {
            c = url.openConnection();
        }
        if (reload) c.setUseCaches(false);
        if (!http) {
            c.connect();
            return c;
        }
        CookieManager cm = ice.net.HttpURLConnection.getGlobalCookieManager();
        String emulation = Defs.sysProperty("ice.browser.emulation");
        c.setRequestProperty("User-Agent", "EngineStandIn/1.0"
            + (emulation == null ? "" : " (emulation: " + emulation + ")"));
        String cookies = cm.getCookieHeader(url.getHost());
        if (cookies != null) c.setRequestProperty("Cookie", cookies);
        c.connect();
        for (int i = 0; c.getHeaderField(i) != null; i++) {
            if ("Set-Cookie".equalsIgnoreCase(c.getHeaderFieldKey(i))) {
                cm.setCookie(c.getURL().getHost(), c.getHeaderField(i));
            }
        }
        return c;
    }

    private static boolean isHttp(URL url) {
        String p = url.getProtocol();
        return p.equals("http") || p.equals("https");
    }

    /** "text/html; charset=x" gives "text/html". */
    private static String mimeOf(String type) {
        int i = type.indexOf(';');
        return (i < 0 ? type : type.substring(0, i)).trim().toLowerCase();
    }

    /** The text in the content type's charset, UTF-8 when it names none or an unknown one. */
    private static String decode(byte[] data, String type) {
        int i = type.toLowerCase().indexOf("charset=");
        if (i >= 0) {
            String cs = type.substring(i + 8);
            int j = cs.indexOf(';');
            if (j >= 0) cs = cs.substring(0, j);
            cs = cs.replace('"', ' ').trim();
            try {
                return new String(data, cs);
            } catch (Exception e) {
            }
        }
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return new String(data);
        }
    }

    /** ice.browser.maxMemory in bytes ("11m", "64k" or bytes); -1 when unset or unreadable. */
    private static long maxMemory() {
        String s = Defs.sysProperty("ice.browser.maxMemory");
        if (s == null) return -1;
        s = s.trim().toLowerCase();
        long unit = 1;
        if (s.endsWith("k")) unit = 1024;
        if (s.endsWith("m")) unit = 1024 * 1024;
        if (unit > 1) s = s.substring(0, s.length() - 1).trim();
        try {
            return Long.parseLong(s) * unit;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static ICEException tooLarge(long max) {
        return new ICEException("The document is larger than ice.browser.maxMemory ("
            + max + " bytes)", 2);
    }

    /** Sends an event unless the load was stopped. */
    private void fire(String prop, Object oldValue, Object newValue) {
        synchronized (m_vp) {
            if (!m_stopped) m_base.post(m_vp, prop, oldValue, newValue);
        }
    }

    /** Shows the text in the viewport on the AWT event thread, unless the load was stopped. */
    private void show(final String text) {
        synchronized (m_vp) {
            if (m_stopped) return;
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    m_vp.render(text);
                }
            });
        }
    }
}
