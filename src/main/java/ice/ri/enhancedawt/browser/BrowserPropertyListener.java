package ice.ri.enhancedawt.browser;

import ice.ri.enhancedawt.browser.event.ContentLoadingListener;
import ice.ri.enhancedawt.browser.event.ImageLoadingListener;
import ice.ri.enhancedawt.browser.event.LocationListener;
import ice.ri.enhancedawt.browser.event.MemoryWarningListener;
import ice.ri.enhancedawt.browser.event.NavigationListener;
import ice.ri.enhancedawt.browser.event.PilotLoadingListener;
import ice.ri.enhancedawt.browser.event.StatusbarListener;
import ice.ri.enhancedawt.browser.event.TitleListener;
import ice.storm.ContentLoader;
import ice.storm.Hint;
import ice.storm.HistoryManager;
import ice.storm.Viewport;
import ice.util.ICEException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* This class implements a property listener for a render pilot properties. <br>
* The listener receives all property events from the render pilot and then distributes the 
* data to registered listeners. Normally these listeners are registerd to particular
* render pilots/viewport ids.
*/
public class BrowserPropertyListener implements PropertyChangeListener {
  
  /**
   * Each table maps the id of a top-level viewport to a Vector of listeners. Events from nested
   * viewports are looked up under the id of their outermost viewport.
   */
  private Hashtable navListeners=new Hashtable();
  private Hashtable titleListeners=new Hashtable();
  private Hashtable locationListeners=new Hashtable();
  private Hashtable statusbarListeners=new Hashtable();
  private Hashtable contentLoadingListeners=new Hashtable();
  private Hashtable imageLoadingListeners=new Hashtable();
  private Hashtable pilotLoadingListeners=new Hashtable();
  /**
   * Memory warnings are not keyed by id, so every registered listener hears every warning.
   */
  private Vector memoryWarningListeners=new Vector();
  
  private HistoryManager m_historyManager;

  /**
  * Enables history on a whole storm. History must be maintained for user friendly back/forward
  * enablement. historyManger need not be a new instance per Viewport, as it will be effectively
  * used on a per-adress basis.
  * 
  * @return true if history manager was not previosly set, otherwise false. 
  */  
  public boolean setHistoryManager(HistoryManager historyManager) {
    // Only the first manager is kept. Later calls return false and leave it in place.
    if (this.m_historyManager == null) {
      this.m_historyManager = historyManager;
      return true;
    }
    return false;
  }

  private static BrowserPropertyListener m_instance = null;

  /**
  * Returns an instance of BrowserPropertyListener. There is only one BrowserPropertyListener
  * per app.
  */
  public static BrowserPropertyListener getInstance() {
    // Created lazily on the first call and reused afterwards.
    if (m_instance != null) {
      return m_instance;
    }
    m_instance = new BrowserPropertyListener();
    return m_instance;
  }

  private BrowserPropertyListener() {}
  
  /**
  * Clears all registered listeners.
  */
  public void clearListeners() {
    navListeners.clear();
    titleListeners.clear();
    locationListeners.clear();
    statusbarListeners.clear();
    contentLoadingListeners.clear();
    imageLoadingListeners.clear();
    pilotLoadingListeners.clear();
    memoryWarningListeners.removeAllElements();
  }

  /** returns true if this property event is warning of additional loading problems,
  * similar to early detection  of OutOfMemoryExeception.
  */
  public final boolean isMemoryProblem(PropertyChangeEvent ev) {
    // Expects a String new value and, for "err" states, a ContentLoader as the old value. Only an
    // ICEException with problem code 2 counts as a memory problem.
    String val = (String)ev.getNewValue();
    if (val.startsWith("err")) {
      ContentLoader oldcl = (ContentLoader)ev.getOldValue();
      if (oldcl != null) {
        IOException ex = oldcl.getException();
        if (ex instanceof ICEException) {
          ICEException iceException = (ICEException)ex;
          // problem code 2 signals a memory problem
          return (iceException.problem == 2);
        }
      }
    }
    return false;
  }

  /**
  * Receives property change events from the render pilots. Distributes the info to the 
  * registered listeners according to pilots name.
  */
  public void propertyChange(PropertyChangeEvent ev) {
    
    // isTopLevel is taken from the source viewport before v is walked up to the root below.
    Viewport v=(Viewport)ev.getSource();
    // Switch methods according to properties directed by each RP.
    boolean isTopLevel = (v.getParent() == null);
    String prop=ev.getPropertyName();
    // The == test only matches when the name is the same String instance as the literal, such as
    // an interned constant.
    if (prop=="hint") {
      HintDisplayer.display((Hint)ev.getNewValue(), v);
      return;
    }
    String val=(String)ev.getNewValue();
    // Go to top VP
    while (v.getParent()!=null) v=v.getParent();
    // Get top ID
    String id=v.getId();
    // "contentLoadingProgress" shares the "contentL" prefix. It is excluded here so it reaches its
    // own branch further down.
    if (prop.startsWith("contentL") && !prop.startsWith("contentLoadingP")) { // content loading state changes
      // A memory problem goes only to memory warning listeners. Content listeners get no error
      // call for that event.
      if (isMemoryProblem(ev)) {
        // dont leave this to listeners alone to interpret!
        Enumeration el = memoryWarningListeners.elements();
        while (el.hasMoreElements()) {
          MemoryWarningListener l = (MemoryWarningListener)el.nextElement();
          l.memoryLow();
        }
      } else {
        Enumeration el=getListeners(contentLoadingListeners,id);
        if ((el==null) || (el.hasMoreElements()==false)) return;
        // Values are matched by prefix, except "end", which must match exactly. Values matching
        // none of the branches are ignored.
        if (val.startsWith("b")) {// contentLoadingBegin
          while (el.hasMoreElements()) {
            ContentLoadingListener l=(ContentLoadingListener)el.nextElement();
            l.contentLoadingBegin();
          }
        } else if (val.equals("end")) {// contentLoadingEnd
          while (el.hasMoreElements()) {
            ContentLoadingListener l=(ContentLoadingListener)el.nextElement();
            l.contentLoadingEnd();
          }
        } else if (val.startsWith("con")) {// contentLoadingConnect
          while (el.hasMoreElements()) {
            ContentLoadingListener l=(ContentLoadingListener)el.nextElement();
            l.contentLoadingConnect();
          }
        } else if (val.startsWith("req")) {// contentLoadingRequest
          ContentLoader cl=(ContentLoader)ev.getOldValue();
          // Without a ContentLoader, listeners receive the text "Unknown".
          String msg=cl==null?"Unknown":cl.getLocation();
          while (el.hasMoreElements()) {
            ContentLoadingListener l=(ContentLoadingListener)el.nextElement();
            l.contentLoadingRequest(msg);
          }
        } else if (val.startsWith("err")) {// contentLoadingError
          ContentLoader cl=(ContentLoader)ev.getOldValue();
          // Without a ContentLoader, listeners receive a generic error text.
          String msg = (cl == null)?"Loading error" : cl.getException().toString();
          while (el.hasMoreElements()) {
            ContentLoadingListener l=(ContentLoadingListener)el.nextElement();
            l.contentLoadingError(msg);
          }
        } else if (val.startsWith("sto")) {// contentLoadingStop
          while (el.hasMoreElements()) {
            ContentLoadingListener l=(ContentLoadingListener)el.nextElement();
            l.contentLoadingStop();
          }
        }
      }
    } else if (prop.startsWith("history")) {
      // Only the "modified" value refreshes the back and forward buttons.
      if (!val.equals("modified")) return;
      Viewport vp=(Viewport)ev.getSource();
      while (!vp.isTopLevel()) vp=vp.getParent();
      Enumeration el=getListeners(navListeners,vp.getId());
      if ((el==null) || (el.hasMoreElements()==false)) return;
      
      boolean backS = false, frwdS = false;
      
      // Without a history manager, both buttons are reported as disabled.
      if (m_historyManager != null) {
        backS = m_historyManager.canGoBack(id);
        frwdS = m_historyManager.canGoForward(id);
      }
      
      while (el.hasMoreElements()) {
        NavigationListener l=(NavigationListener)el.nextElement();
        l.setBackEnabled(backS);
        l.setFwdEnabled(frwdS);
      }
    } else if (isTopLevel && prop.startsWith("tit")) { // title
      Enumeration el=getListeners(titleListeners,id);
      if ((el==null) || (el.hasMoreElements()==false)) return;
      while (el.hasMoreElements()) {
        TitleListener l=(TitleListener)el.nextElement();
        l.setDocumentTitle(val);
      }
    } else if (isTopLevel && prop.startsWith("loc")) { // location
      Enumeration el=getListeners(locationListeners,id);
      if ((el==null) || (el.hasMoreElements()==false)) return;
      while (el.hasMoreElements()) {
        LocationListener l=(LocationListener)el.nextElement();
        l.setDocumentLocation(val);
      }
    } else if (prop.startsWith("sta")) { // status
      Enumeration el=getListeners(statusbarListeners,id);
      if ((el==null) || (el.hasMoreElements()==false)) return;
      while (el.hasMoreElements()) {
        StatusbarListener l=(StatusbarListener)el.nextElement();
        l.setStatusbarText(val);
      }
    } else if (prop.startsWith("contentLoadingP")) { // progress
      Enumeration el=getListeners(contentLoadingListeners,id);
      if ((el==null) || (el.hasMoreElements()==false)) return;

      // parse value
      // example val: progress 21588 77656
      int i1=val.indexOf(' ');
      int i2=val.indexOf(' ',i1+1);

      try {
        int done=Integer.parseInt(val.substring(i1+1,i2));
        int total=Integer.parseInt(val.substring(i2+1));
        while (el.hasMoreElements()) {
          ContentLoadingListener l=(ContentLoadingListener)el.nextElement();
          l.setContentLoadingProgress(done, total);
        }
      } catch (Exception e) {}

    } else if (prop.startsWith("out")) { // outstanding images
      Enumeration el=getListeners(imageLoadingListeners,id);
      if ((el==null) || (el.hasMoreElements()==false)) return;

      try {
        // The value is the outstanding image count as decimal text.
        int outstanding=Integer.parseInt(val);
        while (el.hasMoreElements()) {
          ImageLoadingListener l=(ImageLoadingListener)el.nextElement();
          l.setRemainingImages(outstanding);
        }
      } catch (Exception e) {}

    } else if (prop.startsWith("pil")) { // pilot (loading)
      Enumeration el=getListeners(pilotLoadingListeners,id);
      if ((el==null) || (el.hasMoreElements()==false)) return;
      // "end" is checked as an exact match before the prefix tests.
      if (val.equals("end")) {
        while (el.hasMoreElements()) {
          PilotLoadingListener l=(PilotLoadingListener)el.nextElement();
          l.pilotLoadingEnd();
        }
      } else if (val.startsWith("b")) { // pilotLoadingBegin
        while (el.hasMoreElements()) {
          PilotLoadingListener l=(PilotLoadingListener)el.nextElement();
          l.pilotLoadingBegin();
        }
      } else if (val.startsWith("err")) { // pilotLoadingError
        while (el.hasMoreElements()) {
          PilotLoadingListener l=(PilotLoadingListener)el.nextElement();
          l.pilotLoadingError();
        }
      }
    }
  }

  /**
  * Adds a navigation listener to a given id.
  */
  public void addNavigationListener(NavigationListener l, String id) {
    addListener(navListeners,l,id);
  }
  /**
  * Removes a navigation listener to a given id.
  */
  public void removeNavigationListener(NavigationListener l, String id) {
    removeListener(navListeners,l,id);
  }
  /**
  * Adds a title listener to a given id.
  */
  public void addTitleListener(TitleListener l, String id) {
    addListener(titleListeners,l,id);
  }
  /**
  * Removes a title listener from a given id.
  */
  public void removeTitleListener(TitleListener l, String id) {
    removeListener(titleListeners,l,id);
  }
  /** Adds a location listener to a given id */
  public void addLocationListener(LocationListener l, String id) {
    addListener(locationListeners,l,id);
  }
  /** Removes a location listener from a given id */
  public void removeLocationListener(LocationListener l, String id) {
    removeListener(locationListeners,l,id);
  }
  /** Adds a statusbar listener to a given id */
  public void addStatusbarListener(StatusbarListener l, String id) {
    addListener(statusbarListeners,l,id);
  }
  /** Removes a statusbar listener from a given id */
  public void removeStatusbarListener(StatusbarListener l, String id) {
    removeListener(statusbarListeners,l,id);
  }
  /** Adds an image loading listener to a given id */
  public void addImageLoadingListener(ImageLoadingListener l, String id) {
    addListener(imageLoadingListeners,l,id);
  }
  /** Removes an image loading listener from a given id */
  public void removeImageLoadingListener(ImageLoadingListener l, String id) {
    removeListener(imageLoadingListeners,l,id);
  }
  /** Adds a pilot loading listener to a given id */
  public void addPilotLoadingListener(PilotLoadingListener l, String id) {
    addListener(pilotLoadingListeners,l,id);
  }
  /** Removes a pilot loading listener from a given id */
  public void removePilotLoadingListener(PilotLoadingListener l, String id) {
    removeListener(pilotLoadingListeners,l,id);
  }
  /** Adds a contentLoading listener to a given id */
  public void addContentLoadingListener(ContentLoadingListener l, String id) {
    addListener(contentLoadingListeners,l,id);
  }
  /** Removes a contentLoading listener from a given id */
  public void removeContentLoadingListener(ContentLoadingListener l, String id) {
    removeListener(contentLoadingListeners,l,id);
  }
  /**
  * Adds a memory warning listener.
  * The MemoryWarningListener can be notified of 
  * low memory events, for the whole application.
  */
  public void addMemoryWarningListener(
    MemoryWarningListener l
  ) {
    // There is no duplicate check. A listener added twice is notified twice, and removeElement
    // removes only one occurrence.
    memoryWarningListeners.addElement(l);
  }
  /**
  * Removes a memory warning listener.
  */
  public void removeMemoryWarningListener(
    MemoryWarningListener l
  ) {
    memoryWarningListeners.removeElement(l);
  }

  /**
   * Returns null if nothing was ever added for the id, and an empty enumeration if every listener
   * was removed.
   */
  private Enumeration getListeners(Hashtable ht, String id) {
    Vector v=(Vector)ht.get(id);
    if (v!=null) return v.elements();
    return null;
  }
  /**
   * The Vector is created on the first add and is kept even after it becomes empty.
   */
  private void addListener(Hashtable ht, Object l, String id) {
    Vector v=(Vector)ht.get(id);
    if (v==null) {
      v=new Vector();
      ht.put(id,v);
    }
    v.addElement(l);
  }
  private void removeListener(Hashtable ht, Object l, String id) {
    Vector v=(Vector)ht.get(id);
    if (v!=null) v.removeElement(l);
  }

}
