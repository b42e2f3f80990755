/* Stand-in for the rendering engine's class of this name (not the real engine): fetched image bytes by URL, one cache per session. */
package ice.storm;

import java.util.Hashtable;

public class ImageCache {

    private static Hashtable m_caches = new Hashtable();

    private Hashtable m_images = new Hashtable();

    public static synchronized ImageCache get(Object session) {
        ImageCache ic = (ImageCache)m_caches.get(session);
        if (ic == null) {
            ic = new ImageCache();
            m_caches.put(session, ic);
        }
        return ic;
    }

    /** Empties the cache; the stand-in holds no images in use, so all is the same as some. */
    public void flushImages(boolean all) {
        m_images.clear();
    }

    byte[] getImage(String url) {
        return (byte[])m_images.get(url);
    }

    void putImage(String url, byte[] data) {
        m_images.put(url, data);
    }
}
