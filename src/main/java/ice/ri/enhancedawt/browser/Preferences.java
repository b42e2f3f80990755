/*
 * Holds browser settings (home and search pages, image and GIF animation flags, cookie policy,
 * proxy hosts and ports, a no-proxy list and an app name) and saves them as one Java-serialized
 * blob in a ConfigurationManager's storage. read rebuilds an instance from that blob, or falls
 * back to a fresh one with defaults; write stores the whole object back under the same key.
 * Setters raise isModified, some only on a real change, so callers can tell whether a write is
 * due. The set*Props methods push the stored values out as properties through Defs, and
 * setAllProps runs the proxy, emulation and memory steps in turn.
 */
package ice.ri.enhancedawt.browser;

import ice.debug.Debug;
import ice.util.Defs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** 
 * Preferences stores user preferences for future navigational sessions
 */
public class Preferences implements Serializable
{
	public final static int ALWAYS = 2;

	public final static int NEVER = 4;

	/**
	 * Default home page, returned by getHomePage and restored by setHomePage when home is null.
	 */
	private static String HOME_DEF = "http://www.browser-home.example";

	private static String SEARCH_DEF = "http://www.google.com";

	/**
	 * Fallback for getCookieHandling when cookieHandling holds neither ALWAYS nor NEVER.
	 */
	private static int COOKIE_DEF = ALWAYS;

	/**
	 * Key under which the serialized bytes are stored and looked up in the ConfigurationManager
	 * storage; read and write must agree on it.
	 */
	private static final String PREFERENCES_FILE = "browserprefs";

	/**
	 * Field initializers run only for new instances. On deserialization, a field missing from the
	 * stored bytes is left at its Java default (null, false or 0), which is why the getters below
	 * check for null.
	 */
	private String home = HOME_DEF;

	private String search = SEARCH_DEF;

	private boolean animate = true;

	/**
	 * Meant to be ALWAYS or NEVER, but setCookieHandling stores any int.
	 */
	private int cookieHandling = ALWAYS;

	private boolean useProxy = false;

	private boolean m_loadImages = true;

	/**
	 * Proxy hosts and ports are kept as strings and are reported by the getters only while
	 * useProxy is true.
	 */
	private String httpsProxyHost = null;

	private String httpsProxyPort = null;

	private String httpProxyHost = null;

	private String httpProxyPort = null;

	private String EMULATION_DEF = null;

	private String m_appName = EMULATION_DEF;

	private String[] noProxies = null;

	/**
	 * Kept fixed so that bytes written by write stay readable by read while the fields remain
	 * compatible.
	 */
	static final long serialVersionUID = -3244117421415115130L;

	/**
	 * Not transient, so the flag is serialized with the settings, and an instance from read keeps
	 * the value it had when written.
	 */
	private boolean isModified = false;

	/**
	 * Serializes this whole object into memory, then hands the bytes to storage. Any exception
	 * from serialization or storage is reported through Debug when Debug.ex is set and is not
	 * passed on to the caller.
	 */
	public synchronized void write(ConfigurationManager man)
	{

		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream os = null;
			try
			{
				os = new ObjectOutputStream(bos);
				os.writeObject(this);

			}
			catch (Exception ex)
			{
				if (Debug.ex)
					Debug.ex(ex);
			}
			finally
			{
				// Closing flushes the object stream's buffered bytes into bos, so toByteArray must
				// come after it or the data could be incomplete.
				os.close();
			}
			byte[] oba = bos.toByteArray();
			if (oba != null)
			{
				man.getStorage().set(PREFERENCES_FILE, oba);
			}

		}
		catch (Exception ex)
		{
			if (Debug.ex)
				Debug.ex(ex);
		}
	}

	/**
	 * Returns a usable Preferences in every case: the stored object when the bytes deserialize,
	 * otherwise a new instance with defaults. Defaults come from no stored bytes, a readObject
	 * failure (logged through Debug), or an earlier failure such as a bad stream header (not
	 * logged).
	 */
	static Preferences read(ConfigurationManager man)
	{

		Preferences prefs;
		try
		{
			byte[] oba = man.getStorage().get(PREFERENCES_FILE);
			if (oba != null)
			{
				ByteArrayInputStream bos = new ByteArrayInputStream(oba);
				ObjectInputStream is = new ObjectInputStream(bos);

				try
				{
					prefs = (Preferences) is.readObject();
				}
				catch (Exception ex)
				{

					// A stored stream whose serialVersionUID or classes no longer match fails here
					// and yields defaults.
					prefs = new Preferences();
					if (Debug.ex)
						Debug.ex(ex);
				}
				finally
				{

					is.close();
				}

			}
			else
			{
				prefs = new Preferences();
			}

		}
		catch (Exception ex)
		{
			prefs = new Preferences();

		}

		return prefs;
	}

	public boolean isModified()
	{
		return isModified;
	}

	public void setHomePage(String h)
	{
		if (null == h || h.equals(home))
		{
			if (home == null)
			{
				home = HOME_DEF;
				isModified = true;
			}
			return;
		}
		if (h.startsWith("www."))
		{
			home = "http://" + h;

		}
		else
		{
			home = h;

		}
		isModified = true;
	}

	public String getHomePage()
	{
		if (home != null)
			return home;
		return HOME_DEF;
	}

	/**
	 * Same rules as setHomePage, with SEARCH_DEF as the fallback.
	 */
	public void setSearchPage(String s)
	{
		if (null == s || s.equals(search))
		{
			if (search == null)
			{
				search = SEARCH_DEF;
				isModified = true;
			}
			return;
		}
		if (s.startsWith("www."))
		{
			search = "http://" + s;
		}
		else
		{
			search = s;
		}
		isModified = true;

	}

	public String getSearchPage()
	{
		if (search != null)
			return search;
		return SEARCH_DEF;
	}

	public void setGifAnimation(boolean b)
	{
		if (b != animate)
		{
			animate = b;
			isModified = true;
		}

	}

	public boolean isGifAnimation()
	{
		return animate;
	}

	/**
	 * Stores any value and always marks the preferences modified. getCookieHandling maps values
	 * other than ALWAYS and NEVER back to COOKIE_DEF, so after setCookieHandling(0) the getter
	 * returns ALWAYS.
	 */
	public void setCookieHandling(int ch)
	{
		cookieHandling = ch;
		isModified = true;
	}

	public int getCookieHandling()
	{
		if (cookieHandling == ALWAYS || cookieHandling == NEVER)
			return cookieHandling;
		return COOKIE_DEF;
	}

	public boolean isUsingProxy()
	{
		return useProxy;
	}

	public void setUsingProxy(boolean b)
	{
		if (b != useProxy)
		{
			useProxy = b;
			isModified = true;
		}
	}

	/**
	 * The new name is not compared with the old one, so this always marks the preferences
	 * modified, even for the same name.
	 */
	public void setAppName(String clientApp)
	{
		m_appName = clientApp;
		isModified = true;
	}

	public String getAppName()
	{
		return m_appName;
	}

	/**
	 * Returns null whenever useProxy is false, even if a host was stored; the stored value is kept
	 * and is returned again once the proxy is switched on.
	 */
	public String getHttpsProxyHost()
	{

		if (useProxy)
			return httpsProxyHost;
		return null;
	}

	public String getHttpProxyHost()
	{
		if (useProxy)
			return httpProxyHost;
		return null;
	}

	/**
	 * Null clears the host and marks the preferences modified, while an equal non-null value is
	 * ignored. The four proxy host and port setters share this pattern.
	 */
	public void setHttpsProxyHost(String h)
	{
		if (null == h || h.equals(httpsProxyHost))
		{
			if (h == null)
			{
				httpsProxyHost = null;
				isModified = true;
			}
			return;
		}
		httpsProxyHost = h;
		isModified = true;
	}

	public void setHttpProxyHost(String h)
	{
		if (null == h || h.equals(httpProxyHost))
		{
			if (h == null)
			{
				httpProxyHost = null;
				isModified = true;
			}
			return;
		}
		httpProxyHost = h;
		isModified = true;

	}

	public String getHttpsProxyPort()
	{
		if (useProxy)
			return httpsProxyPort;
		return null;
	}

	public String getHttpProxyPort()
	{
		if (useProxy)
			return httpProxyPort;
		return null;
	}

	public void setHttpsProxyPort(String p)
	{
		if (p == null || p.equals(httpsProxyPort))
		{
			if (p == null)
			{
				httpsProxyPort = null;
				isModified = true;
			}
			return;
		}
		httpsProxyPort = p;
		isModified = true;
	}

	public void setHttpProxyPort(String p)
	{
		if (null == p || p.equals(httpProxyPort))
		{
			if (p == null)
			{
				httpProxyPort = null;
				isModified = true;
			}
			return;
		}
		httpProxyPort = p;
		isModified = true;
	}

	/**
	 * The list is stored only while useProxy is true, so setUsingProxy(true) must come first;
	 * isModified is raised either way.
	 */
	public void setNoProxies(String[] hss)
	{
		if (useProxy)
		{
			noProxies = hss;
		}
		isModified = true;
	}

	public String[] getNoProxies()
	{
		if (useProxy)
		{
			return noProxies;
		}
		return null;
	}

	public void setLoadImages(boolean aFlag)
	{
		if (m_loadImages != aFlag)
		{
			m_loadImages = aFlag;
			isModified = true;
		}
	}

	public boolean getLoadImages()
	{
		return m_loadImages;
	}

	public void setAllProps()
	{
		setProxyProps();
		setEmulationProps();
		setMemoryProps();
	}

	/**
	 * Fills in memory-related defaults only for keys that Defs.sysProperty reports as unset, so
	 * values already given from outside take precedence.
	 */
	public void setMemoryProps()
	{
		if (Defs.sysProperty("ice.browser.gcfrequency") == null)
			Defs.setProperty("ice.browser.gcfrequency", "1000");
		if (Defs.sysProperty("ice.browser.minUGLMemory") == null)
			Defs.setProperty("ice.browser.minUGLMemory", "1m");
		if (Defs.sysProperty("ice.browser.minMemory") == null)
			Defs.setProperty("ice.browser.minMemory", "1m");
		if (Defs.sysProperty("ice.browser.maxMemory") == null)
			Defs.setProperty("ice.browser.maxMemory", "11m");
	}

	/**
	 * With the proxy on, copies the four stored host and port fields, any of which may be null;
	 * with it off, passes null for all four keys. It reads the fields directly, not through the
	 * getters.
	 */
	public void setProxyProps()
	{
		if (useProxy)
		{
			// HTTP Proxy
			Defs.setProperty("http.proxyPort", httpProxyPort);
			Defs.setProperty("http.proxyHost", httpProxyHost);
			// HTTPS Proxy
			Defs.setProperty("https.proxyHost", httpsProxyHost);
			Defs.setProperty("https.proxyPort", httpsProxyPort);
		}
		else
		{
			// HTTP Proxy
			Defs.setProperty("http.proxyHost", null);
			Defs.setProperty("http.proxyPort", null);
			// HTTPS Proxy
			Defs.setProperty("https.proxyHost", null);
			Defs.setProperty("https.proxyPort", null);
		}
	}

	/**
	 * Only the exact strings "ns6" and "ie" are passed through; any other app name, including
	 * null, sends null as the emulation property.
	 */
	public void setEmulationProps()
	{
		String emu = null;
		String clientApp = getAppName();
		if (clientApp != null)
		{
			if (clientApp.equals("ns6"))
			{
				emu = "ns6";
			}
			else if (clientApp.equals("ie"))
			{
				emu = "ie";
			}
		}

		Defs.setProperty("ice.browser.emulation", emu);
	}

}
