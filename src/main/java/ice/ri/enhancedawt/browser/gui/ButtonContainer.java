/*
 * Builds a fixed 640x53 skinned toolbar of eleven buttons and turns each click into a
 * PrimitiveGesture sent to every registered GestureListener. jbInit creates one SkinManager, gives
 * each button its skin name, bounds and an anonymous listener, then puts all buttons into an inner
 * buttonPanel that this panel centers with a FlowLayout. Listeners are kept in two Vectors and
 * called one after another, in the order they were added, on the thread that delivers the click.
 * The stop button also fires a property change before its gesture. setBackEnabled and
 * setFwdEnabled let outside code switch the back and forward buttons on and off.
 */
package ice.ri.enhancedawt.browser.gui;

import ice.debug.Debug;
import ice.ri.enhancedawt.browser.event.NavigationListener;
import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.GestureListener;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;
import ice.ri.enhancedawt.iscl.SkinManager;
import ice.ri.enhancedawt.iscl.SkinnableButton;
import ice.ri.enhancedawt.iscl.SkinnablePanel;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The main panel, containing the buttons for navigation
 * etc.
 **/
public class ButtonContainer extends SkinnablePanel implements
												   NavigationListener  {
SkinManager iceBrowserSM;
SkinnablePanel buttonPanel;
SkinnableButton portalButton;
SkinnableButton bookmarkButton;
SkinnableButton refreshButton;
SkinnableButton stopButton;
SkinnableButton searchButton;
SkinnableButton zoomOutButton;
SkinnableButton zoomInButton;
SkinnableButton backButton;
SkinnableButton forwardButton;
SkinnableButton tabsButton;
SkinnableButton optionsButton;

/**
 * The add methods keep each listener here at most once, and the fire methods walk these Vectors in
 * insertion order.
 */
Vector m_propertyListeners = new Vector();
Vector m_gestureListeners = new Vector();

  /**
   * Used both as the initial size and as the value that every getPreferredSize call copies.
   */
  private static final Dimension PREFERRED_SIZE = new Dimension(640, 53);
  static final long serialVersionUID = 3744473529195553349L;

  /**
   * Constructor
   **/
  public ButtonContainer() {
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	try {
	  jbInit();
	}
	catch (Exception ex) {
	  // A failure in jbInit is only logged, so the constructor still returns, and any button after
	  // the failing step stays null.
	  Debug.ex(ex);
	}
  }

  /**
   * GUI initialization
   **/
private void jbInit() throws Exception {
  // This one manager is passed to this panel, to buttonPanel and to every button, so they all draw
  // skins from the same source.
  iceBrowserSM = new SkinManager("webtablet", this);
  // Centered with zero gaps, buttonPanel sits flush inside this panel.
  this.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
  this.setSize(PREFERRED_SIZE);
  buttonPanel = new SkinnablePanel(iceBrowserSM,"buttonPanel",null);
  // Giving buttonPanel the same 640x53 preferred size makes FlowLayout size it to fill this whole
  // panel.
  buttonPanel.setPreferredSize(PREFERRED_SIZE);
  setSkinManager(iceBrowserSM);
  setSkin("buttonPanelExtended");
  portalButton = new SkinnableButton(null, iceBrowserSM, "portal");
  portalButton.setActionCommand("portal");
  // The bounds order the buttons by x, relative to buttonPanel: refresh 12, stop 71, search 130,
  // zoomOut 230, zoomIn 256, portal 300, back 350, forward 384, bookmark 462, tabs 521, options
  // 580. The 48-wide buttons repeat every 59 pixels, and 580 + 48 = 628 keeps the last one inside
  // the 640 width.
  portalButton.setBounds(new Rectangle(300, 11, 40, 40));
  portalButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      // No two buttons share a PrimitiveGesture code, so a listener receives a different code for
      // each button.
      fireGesture(new PrimitiveGesture(7));
    }
  });
  bookmarkButton = new SkinnableButton(null, iceBrowserSM, "bookmark");
  bookmarkButton.setActionCommand("bookmark");
  bookmarkButton.setBounds(new Rectangle(462, 0, 48, 53));
  bookmarkButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      fireGesture(new PrimitiveGesture(100));
    }
  });
  refreshButton = new SkinnableButton(null, iceBrowserSM, "refresh");
  refreshButton.setActionCommand("refresh");
  refreshButton.setBounds(new Rectangle(12, 0, 48, 53));
  refreshButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      fireGesture(new PrimitiveGesture(2));
    }
  });
  stopButton = new SkinnableButton(null, iceBrowserSM, "stop");
  stopButton.setActionCommand("stop");
  stopButton.setBounds(new Rectangle(71, 0, 48, 53));
  stopButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      // Property listeners hear "ContentLoadingStop" before gesture listeners get the stop
      // gesture; the old value is null.
      firePropertyChange("ContentLoadingStop", null, "stop");
      fireGesture(new PrimitiveGesture(3));
    }
  });
  searchButton = new SkinnableButton(null, iceBrowserSM, "search");
  searchButton.setSkin("search");
  searchButton.setSkinManager(iceBrowserSM);
  searchButton.setActionCommand("search");
  searchButton.setBounds(new Rectangle(130, 0, 48, 53));
  searchButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      fireGesture(new PrimitiveGesture(101));
    }
  });
  zoomOutButton = new SkinnableButton(null,iceBrowserSM, "zoomOut");
  zoomOutButton.setActionCommand("zoomOut");
  zoomOutButton.setBounds(new Rectangle(230, 11, 26, 26));
  zoomOutButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      fireGesture(new PrimitiveGesture(5));
    }
  });
  zoomInButton = new SkinnableButton(null,iceBrowserSM, "zoomIn");
  zoomInButton.setActionCommand("zoomIn");
  zoomInButton.setBounds(new Rectangle(256, 11, 34, 34));
  zoomInButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      fireGesture(new PrimitiveGesture(4));
    }
  });
  backButton = new SkinnableButton(null,iceBrowserSM,"back");
  backButton.setActionCommand("back");
  backButton.setBounds(new Rectangle(350, 11, 34, 34));
  backButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      fireGesture(new PrimitiveGesture(0));
    }
  });
  forwardButton = new SkinnableButton(null, iceBrowserSM, "forward");
  forwardButton.setActionCommand("forward");
  forwardButton.setBounds(new Rectangle(384, 11, 26, 26));
  forwardButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      fireGesture(new PrimitiveGesture(1));
    }
  });
  tabsButton = new SkinnableButton(null,iceBrowserSM, "tabs");
  tabsButton.setActionCommand("tabs");
  tabsButton.setBounds(new Rectangle(521, 0, 48, 53));
  tabsButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      fireGesture(new PrimitiveGesture(102));
    }
  });
  optionsButton = new SkinnableButton(null,iceBrowserSM, "options");
  optionsButton.setActionCommand("options");
  optionsButton.setBounds(new Rectangle(580, 0, 48, 53));
  optionsButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      fireGesture(new PrimitiveGesture(105));
    }
  });
  buttonPanel.add(bookmarkButton, null);
  buttonPanel.add(searchButton, null);
  buttonPanel.add(stopButton, null);
  buttonPanel.add(refreshButton, null);
  buttonPanel.add(zoomOutButton, null);
  buttonPanel.add(zoomInButton,null);
  buttonPanel.add(portalButton,null);
  buttonPanel.add(backButton,null);
  buttonPanel.add(forwardButton, null);
  buttonPanel.add(tabsButton, null);
  buttonPanel.add(optionsButton, null);
  // buttonPanel, holding all eleven buttons, is the only child added to this panel.
  this.add(buttonPanel);
}

/**
 * Adds a PropertyChangeListener
 *
 * @param listener The PropertyChangeListener to be added
 **/
public void addPropertyChangeListener(PropertyChangeListener listener) {
  // contains compares with equals, so adding a listener that is already registered does nothing.
  // This method and firePropertyChange match java.awt.Component's signatures and replace them, so
  // property changes that Component reports itself also go to these listeners.
  if (!m_propertyListeners.contains(listener))
	m_propertyListeners.addElement(listener);
}

/**
 * Removes a PropertyChangeListener
 *
 * @param listener The PropertyChangeListener to be removed
 **/
public void removePropertyChangeListener(PropertyChangeListener listener) {
  // Removing a listener that was never added does nothing.
  if (m_propertyListeners.contains(listener))
	m_propertyListeners.removeElement(listener);
}

/**
 * Fires a PropertyChangeEvent
 *
 * @param propertyName
 * @param oldValue
 * @param newValue
 **/
protected void firePropertyChange(String propertyName, Object oldValue,
								  Object newValue) {
  // The event is built only once a listener exists, so with no listeners nothing is allocated, and
  // all listeners share one event object. Old and new values are never compared, so the event is
  // sent on every call.
  PropertyChangeEvent event = null;
  PropertyChangeListener listener;

  Enumeration listeners = m_propertyListeners.elements();
  while (listeners.hasMoreElements()) {
	listener = (PropertyChangeListener) listeners.nextElement();
	if (event == null) {
	  event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
	}
	listener.propertyChange(event);
  }
}

/**
 * Gets the preferred size of this panel
 *
 * @return The preferred size as a dimension
 **/
public Dimension getPreferredSize() {
  // Returns a copy so a caller changing the Dimension cannot alter the shared constant.
  return new Dimension(PREFERRED_SIZE);
}

/**
 * Adds a GestureListener
 *
 * @param listener The Gesturelistener to be added
 **/
public void addGestureListener(GestureListener listener) {
  if (!m_gestureListeners.contains(listener))
	m_gestureListeners.addElement(listener);
}

/**
 * Removes a GestureListener
 *
 * @param listener The GestureListener to be removed
 **/
public void removeGestureListener(GestureListener listener) {
  if (m_gestureListeners.contains(listener))
	m_gestureListeners.removeElement(listener);
}

/**
 * Performs a gesture
 *
 * @param gesture The gesture to be performed
 **/
protected void fireGesture(Gesture gesture) {
  GestureListener listener;

  Enumeration listeners = m_gestureListeners.elements();
  while (listeners.hasMoreElements()) {
	listener = (GestureListener) listeners.nextElement();
	// Called synchronously; an exception thrown by one listener leaves the remaining listeners
	// uncalled.
	listener.handleGesture(gesture);
  }
}

/**
 * Sets whether the back button should be active
 *
 * @param s Whether the back button is enabled
 **/
public void setBackEnabled(boolean s) {
  // Called from outside to track navigation history; only the button's enabled state changes here.
  backButton.setEnabled(s);
}

/**
 * Sets whether the forward button should be active
 *
 * @param s Whether the forward button is enabled
 **/
public void setFwdEnabled(boolean s) {
  forwardButton.setEnabled(s);
}


}
