/* Stand-in for the rendering engine's network class of this name (not the real engine): the proxy switch. */
package ice.net;

public class ProxyManager {

    private boolean m_proxyUse = true;

    public ProxyManager() {
    }

    public void setProxyUse(boolean use) {
        m_proxyUse = use;
    }

    /** Engine side: false means connect with no proxy. */
    public boolean getProxyUse() {
        return m_proxyUse;
    }
}
