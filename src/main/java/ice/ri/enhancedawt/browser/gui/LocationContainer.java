/*
 * Provides a URL text field and a strip of skinned buttons (go, logo, new tab, close tab, about),
 * and turns user input into gestures sent to GestureListeners. The strip, the go button, its
 * listener and app are static, so all instances share one strip. The first initUI builds the
 * strip, and each later initUI or updateButtons adds it to the calling instance; AWT then removes
 * it from its previous parent. app names the instance that holds the strip and receives the
 * gestures from the logo, new-tab, close-tab and about buttons. updateGoAction rebinds the go
 * button to the current instance. Typed locations pass through fixURL before becoming a
 * LocationGesture.
 */
package ice.ri.enhancedawt.browser.gui;

import ice.ri.enhancedawt.browser.event.ImageLoadingListener;
import ice.ri.enhancedawt.browser.event.LocationListener;
import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.GestureListener;
import ice.ri.enhancedawt.browser.gesture.LocationGesture;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;
import ice.ri.enhancedawt.iscl.SkinManager;
import ice.ri.enhancedawt.iscl.SkinnableButton;
import ice.ri.enhancedawt.iscl.SkinnablePanel;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A container for the location bar (URL field) and a go button.
 **/
public class LocationContainer extends Panel implements LocationListener, ImageLoadingListener {

private Vector m_listenerList;
private TextField m_locationBar;
private SkinnableButton m_wrlogo;

/**
 * Only updateGoAction attaches a listener to this button, so go fires nothing until that method
 * has run once.
 */
private static SkinnableButton m_go;
private SkinnableButton m_open;
private SkinnableButton m_close;
private SkinnableButton m_about;
/**
 * Kept so that updateGoAction can remove the old listener before adding a new one, which leaves at
 * most one on m_go.
 */
private static ActionListener go_action;

  private Panel parent =null;  
  private  static SkinnablePanel m_panel;
  static final long serialVersionUID = -137150605730831800L;
  /**
   * Set by both initUI and updateButtons to the instance that holds the strip.
   */
  private static LocationContainer app = null;

/**
 * Constructor
 **/
public LocationContainer(Panel parent) {
  m_listenerList = new Vector();
  initUI();
  // parent is assigned after initUI, and updateButtons uses it, so updateButtons must not run from
  // inside initUI.
  this.parent=parent;
}

/**
 * GUI initialization.
 *
 */
public void initUI() {

  setLayout(new BorderLayout());
  SkinManager skinManager = new SkinManager(this);
  skinManager.setSkinPack("webtablet");

  // Only the first instance builds the strip; later ones reuse it and go on to create their own
  // text field.
  if (m_panel == null) {
    m_panel = new SkinnablePanel(skinManager,null,null);
    m_panel.setDoubleBuffered(true);
    // With a null layout, each button keeps the bounds given below. The strip's 229 width at x 411
    // makes it end at 640.
    m_panel.setLayout(null);
    m_panel.setBounds(411,0,229,22);
    m_panel.setBackground(getBackground());
  
    m_go = new SkinnableButton(null,skinManager,"go");
    m_go.setBounds(new Rectangle(0,2,40,18));
  
    m_wrlogo = new SkinnableButton(null,skinManager,"logo");
    m_wrlogo.setBounds(new Rectangle(50,1,18,18));
  
    m_open = new SkinnableButton(null,skinManager,"newTab");
    m_open.setBounds(new Rectangle(78,2,40,18));

    m_close = new SkinnableButton(null,skinManager,"closeTab");
    m_close.setBounds(new Rectangle(128,2,35,18));
  
    m_about = new SkinnableButton(null,skinManager,"about");
    m_about.setBounds(new Rectangle(173,2,40,18));
    
    m_panel.add(m_go);
    m_panel.add(m_wrlogo);
    m_panel.add(m_open);
    m_panel.add(m_close);
    m_panel.add(m_about);
  
    // These listeners are created once, so they fire on app, the instance that holds the panel.
    m_wrlogo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        app.fireGesture(new LocationGesture(fixURL("http://www.browser-home.example")));
      }
    });

    m_open.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        app.fireGesture(new PrimitiveGesture(9));
      }
    });
    
    m_close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        app.fireGesture(new PrimitiveGesture(8));
      }
    });
    
    m_about.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        app.fireGesture(new PrimitiveGesture(12));
      }
    });
  }
  
  m_locationBar = new TextField();
  add(m_locationBar, BorderLayout.CENTER);

  add(m_panel, BorderLayout.EAST);
  app = this;

  // Enter in this instance's own field always fires on this instance, unlike the shared buttons.
  m_locationBar.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      fireGesture(new LocationGesture(fixURL(m_locationBar.getText())));
    }
  });  

}
  public void updateButtons() {
    this.remove(m_panel);
    add(m_panel,BorderLayout.EAST);
    // From here on, the static button listeners fire on this instance.
    app = this;
    // resizing back and forth forces the layout to be redone
    this.setSize(getSize().width+1,getSize().height+1);
    this.setSize(getSize().width-1,getSize().height-1);
    // Revalidating the parent makes the moved strip appear in the new layout.
    parent.invalidate();
    parent.validate();
    updateGoAction();
  }

public void addGestureListener(GestureListener listener) {
  if (!m_listenerList.contains(listener)) {
			m_listenerList.addElement(listener);
  }
}

/**
 * Removes a GestureListener
 *
 * @param listener The GestureListener to be removed
 **/
  public void removeGestureListener(GestureListener listener) {
  if (m_listenerList.contains(listener)) {
			m_listenerList.removeElement(listener);
  }
}

/**
 * Fires a Gesture
 *
 * @param gesture The Gesture
 **/
protected void fireGesture(Gesture gesture) {
  GestureListener listener;
  Enumeration   listeners;

  listeners = m_listenerList.elements();
  while (listeners.hasMoreElements()) {
			listener = (GestureListener)listeners.nextElement();
			listener.handleGesture(gesture);
  }
}
    public void setDocumentLocation(String location) {
      m_locationBar.setText(location);
      // The shared go button stays with the shown tab.
      if (isShowing())
        updateGoAction();
    }
    public String getDocumentLocation() {
      return m_locationBar.getText();
    }
  private void updateGoAction(){
    if(m_go!= null) {
      // Without this removal, each call would add another listener and a single go click would
      // fire several gestures.
      if(go_action!=null)
        m_go.removeActionListener(go_action);
      
      go_action = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          fireGesture(new LocationGesture(fixURL(m_locationBar.getText())));
        }
      };

      m_go.addActionListener(go_action);

    }
  }
protected String fixURL(String loc) {
  if (loc.indexOf("://") > 0) {
    return loc;
  }
  else if (loc.indexOf("about:") >=0) {
    // "about:blank" becomes "about:blank//".
    return loc + "//";
  }
  else if (loc.indexOf("file:/") >-1) { //allows both file:/ and file:///
    return loc;
  }
  else {
    return "http://" + loc;
  }
}


  public void setRemainingImages(int imagesToDownload) {
    // A count of zero or less means all images are loaded. Only the shown tab takes the shared
    // buttons back; a tab loading behind it would take them out of sight.
    if (imagesToDownload <= 0 && isShowing()) {
      updateButtons();
    }
  }
}
