/*
 * Manages cookies, URL stream handling, the proxy and caches by reaching the ice.net classes
 * through reflection, mostly via static getters on HttpURLConnection. configureCookies must run
 * first: it fetches the global cookie manager, registers this object as its vetoable listener and
 * loads saved cookies, and writeCookies, clearCookies and listCookies do nothing or return null
 * until then. After that, each cookie change reaches vetoableChange, which rewrites the whole
 * cookie file. The reflective class, method and parameter fields are shared scratch state that
 * each method overwrites.
 */
package ice.ri.enhancedawt.browser;

import ice.debug.Debug;
import ice.storm.ImageCache;
import ice.storm.StormBase;
import ice.util.Defs;
import ice.util.io.DataStorage;
import ice.util.net.URLStreamHandlerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;

/**
* Manages browser configuration: cookie handling and persistence,
* URL stream handling, proxy usage and caches. The ice.net classes
* are accessed through reflection.
*/
public class ConfigurationManager implements VetoableChangeListener {

  public static final String SETTINGS_SUBDIR = "ICEsoft/EnhancedAWTRI";
  /**
   * DirectoryStorage splits this name on '/', so the bytes go in a "net" subdirectory under the
   * settings root.
   */
  private static final String COOKIES_FILE = "net/cookies.bin";
  
  private StormBase m_storm;

  private Object
      cookie_o=null,
      cookieManager_o = null,
      cacheManager_o = null,
      httpConnection_o = null;
      
  @SuppressWarnings("unchecked")
  private Class
      cookie_c = null,
      cookieManager_c = null,
      cacheManager_c = null,
      httpConnection_c = null,
      proxyManager_c = null;

  private Object proxyManager_o = null;

  private Method theMethod = null;
  private Constructor theConstructor = null;
  private Class [] cparams = null;
  private Object [] oparams = null;
  
  private boolean m_streamsAreConfigured = false;

  private DataStorage m_storage;
  
  ConfigurationManager(StormBase storm) {
    m_storm = storm;
    // Nothing is created on disk here; the settings directory is made on the first get or set.
    m_storage = DirectoryStorage.inHomeDir(SETTINGS_SUBDIR);  
  }

  public DataStorage getStorage() {
    return m_storage;
  }
  
  /**
  * Called to setup cookie handling according to preferences.
  */
  public void configureCookies(Preferences p) {
    // Runs at most once, and only when cookie handling is ALWAYS. Once a manager is set, later
    // calls do nothing even if the preferences change.
    if (cookieManager_o==null)
      if (p.getCookieHandling()==Preferences.ALWAYS) {
        cookieManager_c = Defs.getClass("ice.net.CookieManager");
        if (cookieManager_c != null) {
          try {
            httpConnection_c=Defs.getClass("ice.net.HttpURLConnection");
            // A null parameter list selects the no-argument method, and the null receiver works
            // because the method is static.
            theMethod =httpConnection_c.getMethod("getGlobalCookieManager",null);
            // The manager is stored before the later reflective steps, so if one of them fails,
            // later calls still see a non-null manager and skip the whole setup.
            cookieManager_o = theMethod.invoke(null,null);
            
            // These locals shadow the fields of the same name and are reused below for the
            // readCookies call.
            Class [] cparams = new Class[1];
            cparams[0] = Defs.getClass("java.beans.VetoableChangeListener");
            theMethod =  cookieManager_c.getMethod("addVetoableChangeListener",cparams);
            Object [] oparams = new Object[1];
            oparams[0] = this;
            theMethod.invoke(cookieManager_o,oparams);

            // Null when no cookie file exists yet, as on a first run, so no cookies are read.
            byte[] cookies = getStorage().get(COOKIES_FILE);
            if (cookies != null) {
              ByteArrayInputStream bais = new ByteArrayInputStream(cookies);
              ObjectInputStream ois = new ObjectInputStream(bais);
              try {
                cparams[0] = Defs.getClass("java.io.ObjectInput");
                Method readMethod =  cookieManager_c.getMethod("readCookies", cparams); 
                oparams[0] = ois;
                readMethod.invoke(cookieManager_o,oparams);
              } catch (Exception ex) {
                if (Debug.ex)
                  Debug.ex(ex);
              } finally {
                ois.close();
              }
            }
            
          } catch (Exception e) {
            if (Debug.ex) Debug.ex(e);
          }
        } 
      }
  }

  /**
  * Installs the URL stream handler factory, once.
  */
  public void configureStreamHandling() {
    if (!m_streamsAreConfigured) {
      URLStreamHandlerFactory ushf = new URLStreamHandlerFactory();
      try {
        // The JVM accepts this factory only once and throws an Error after that; the flag then
        // stays false, so each later call tries again.
        URL.setURLStreamHandlerFactory(ushf);
        m_streamsAreConfigured = true;
      } catch (Error e) {
        // must have been set someplace else.
      }
    }
  }
  
  /** (Enable | disable) proxy usage                           */
  public void resetProxy(boolean v) {
    try {
      httpConnection_c=Defs.getClass("ice.net.HttpURLConnection");
      proxyManager_c = Defs.getClass("ice.net.ProxyManager");
      // A new ProxyManager is built on every call and installed globally, replacing the previous
      // one; any failure is ignored without logging.
      theConstructor = proxyManager_c.getConstructor(null);
      proxyManager_o = theConstructor.newInstance(null);
      cparams = new Class[1];
      cparams[0] = boolean.class;
      theMethod =  proxyManager_c.getMethod("setProxyUse",cparams);
      oparams = new Object[1];
      // Boxed so that reflection can pass it to the boolean parameter.
      oparams[0] = new Boolean(v);
      theMethod.invoke(proxyManager_o,oparams);
      cparams[0] = proxyManager_c;
      theMethod =  httpConnection_c.getMethod("setProxyManager",cparams);
      oparams[0]=proxyManager_o;
      theMethod.invoke(null,oparams);
    } catch (Exception e) {}
  }
  /**
  * Clears all caches for all render pilots.
  */
  public void clearCache() {
    // The image cache is flushed first and does not depend on ice.net, so it is cleared even when
    // CacheManager is absent.
    ImageCache ic = ImageCache.get(m_storm.getSession());
    if (ic!=null) ic.flushImages(true);
    try {
      cacheManager_c = Defs.getClass("ice.net.CacheManager");
      if (cacheManager_c != null) {
        httpConnection_c=Defs.getClass("ice.net.HttpURLConnection");
        theMethod =httpConnection_c.getMethod("getGlobalCacheManager",null);
        cacheManager_o = theMethod.invoke(null,null);
        theMethod =  cacheManager_c.getMethod("clearAllCaches",null);
        theMethod.invoke(cacheManager_o,null);
      }
    } catch (Exception e) {
      if (Debug.ex) Debug.ex(e);
    }
  }

  /**
  * Writes the cookie data to disk.
  */
  public void writeCookies() {

    if (cookieManager_o != null) {
      
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
      try {     
        // Cookies are serialized into memory first, so storage is written only if writeCookies
        // succeeds; on failure the file keeps its previous content.
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        try {
          Class [] cparams = new Class[1];
          cparams[0] = Defs.getClass("java.io.ObjectOutput");
          Method theMethod =  cookieManager_c.getMethod("writeCookies",cparams); 
          Object [] oparams = new Object[1];
          oparams[0] = oos;
          theMethod.invoke(cookieManager_o,oparams);
                    
        } finally {
          // Closing flushes the object stream's buffered bytes into baos before toByteArray reads
          // them.
          oos.close();
        }
        
        byte[] cookies = baos.toByteArray();
        getStorage().set(COOKIES_FILE, cookies);
        
      } catch (Exception e) {
        if (Debug.ex) Debug.ex(e);
      }
    }
  }

  /**
  * Removes all cookies.
  */
  public void clearCookies() {
    if (cookieManager_o!=null) {
      try {
        Class [] types = null;
        Method theMethod =  cookieManager_c.getMethod("removeAllCookies",types);
        theMethod.invoke(cookieManager_o,null);
      } catch (Exception e) {
        if (Debug.ex) Debug.ex(e);
      }
      // This write runs even if the removal failed, saving whatever the manager still holds.
      writeCookies(); // persist the emptied cookie store
    }
  }
 
  /**
  * List all cookies.
  */
  public String[] listCookies() {
    Object o = null;
    if (cookieManager_o!=null) { 
      try {
        Class [] types = null;
        Method theMethod =  cookieManager_c.getMethod("getAllCookies",types);
        o = theMethod.invoke(cookieManager_o,null);
      } catch (Exception e) {
        if (Debug.ex) Debug.ex(e);
      }
      if (o==null) {
        return null;
      }
      // The array's element type is not known here, so java.lang.reflect.Array reads it; for three
      // cookies this gives three strings from each cookie's toString.
      String[] s = new String[Array.getLength(o)];
      for(int i=0;i<Array.getLength(o);i++) {
        s[i] = Array.get(o,i).toString();
      }
      return s;
    }
    return null;
  }
 
  /**
  * Handles cookie changes by writing the cookies to disk.
  */
  public void vetoableChange(PropertyChangeEvent evt) {
    // No veto is ever thrown, so this serves only as a notification. Events whose new value is not
    // a Cookie, null included, cause no write.
    cookie_c = Defs.getClass("ice.net.Cookie");
    if (cookie_c.isInstance(evt.getNewValue())) {
      writeCookies();
    }
  }
}
