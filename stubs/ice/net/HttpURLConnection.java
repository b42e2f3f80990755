/* Stand-in for the rendering engine's network class of this name (not the real engine): only the holder of the JVM's cookie, cache and proxy managers, not a connection class. */
package ice.net;

public class HttpURLConnection {

    private static CookieManager m_cookieManager = new CookieManager();
    private static CacheManager m_cacheManager = new CacheManager();
    private static ProxyManager m_proxyManager = null;

    public static CookieManager getGlobalCookieManager() {
        return m_cookieManager;
    }

    public static CacheManager getGlobalCacheManager() {
        return m_cacheManager;
    }

    public static synchronized void setProxyManager(ProxyManager pm) {
        m_proxyManager = pm;
    }

    /** Engine side: the manager last set, or null. */
    public static synchronized ProxyManager getProxyManager() {
        return m_proxyManager;
    }
}
