package ice.ri.enhancedawt.browser.gui;

import ice.ri.enhancedawt.browser.BrowserPropertyListener;
import ice.ri.enhancedawt.browser.Main;
import ice.ri.enhancedawt.browser.event.MemoryWarningListener;
import ice.ri.enhancedawt.browser.event.TitleListener;
import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.GestureListener;
import ice.ri.enhancedawt.browser.gesture.IBGestureListener;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;
import ice.storm.HistoryManager;
import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The browser's main pane: the button bar on top, one card per tab in the centre and the status
 * bar below. Gestures from the bars are handed on to the IBGestureListeners with the id of the
 * tab that is shown.
 */
public class BrowserPane extends Panel implements GestureListener, TitleListener,
        MemoryWarningListener {

    private HistoryManager m_historyManager;
    private Main m_main;

    private ButtonContainer m_buttonContainer;
    private CardLayout m_cardLayout;
    private Panel m_cardPanel;
    private StatusContainer m_statusContainer;

    private OptionsDialog m_optionsDialog;
    private MemoryWarningDialog m_memoryWarningDialog;
    private BookmarkDialog m_bookmarkDialog;

    private Vector m_ibGestureListeners = new Vector();
    // the TopLevelContainers in tab order
    private Vector m_tabs = new Vector();
    /**
     * Null only before the first tab is added, or after the last tab is removed.
     */
    private TopLevelContainer m_currentTab = null;
    // viewport id -> TabTitle, the title listener of that tab
    private Hashtable m_titles = new Hashtable();

    static final long serialVersionUID = 2718281828459045235L;

    /**
     * Keeps the title of one tab, and shows it in the frame while that tab is shown.
     */
    private class TabTitle implements TitleListener {
        String id;
        String title;

        TabTitle(String id) {
            this.id = id;
        }

        /**
         * The title is kept even while the tab is hidden, so that showTab can put it back in the
         * frame.
         */
        public void setDocumentTitle(String title) {
            this.title = title;
            if (m_currentTab != null && id.equals(m_currentTab.getViewportId()))
                BrowserPane.this.setDocumentTitle(title);
        }
    }

    public BrowserPane(HistoryManager historyManager, Main main) {
        m_historyManager = historyManager;
        m_main = main;

        setLayout(new BorderLayout());

        m_buttonContainer = new ButtonContainer();
        m_buttonContainer.addGestureListener(this);
        add(m_buttonContainer, "North");

        m_cardLayout = new CardLayout();
        m_cardPanel = new Panel();
        m_cardPanel.setLayout(m_cardLayout);
        add(m_cardPanel, "Center");

        m_statusContainer = new StatusContainer();
        add(m_statusContainer, "South");

        // Registered for the pane's lifetime, since memory warnings carry no viewport id.
        BrowserPropertyListener.getInstance().addMemoryWarningListener(this);
    }

    /**
     * Makes the dialogs; the pane must sit in a frame that is on screen.
     */
    public void setupDialogs() {
        // handleGesture and memoryLow use these dialogs, so this must run before them.
        m_optionsDialog = new OptionsDialog(this);
        m_memoryWarningDialog = new MemoryWarningDialog(getFrameContainer());
        m_bookmarkDialog = new BookmarkDialog(this);
    }

    public void addIBGestureListener(IBGestureListener listener) {
        // A listener that is added twice still gets each gesture only once.
        if (!m_ibGestureListeners.contains(listener))
            m_ibGestureListeners.addElement(listener);
    }

    /**
     * Adds a tab for the viewport and shows it.
     */
    public void addTopLevelContainer(Viewport vp, TopLevelContainer container) {
        String id = vp.getId();
        BrowserPropertyListener bpl = BrowserPropertyListener.getInstance();
        LocationContainer lc = container.getLocationContainer();
        TabTitle tabTitle = new TabTitle(id);

        // Tabs are appended, so the order of m_tabs is the order of adding and the order that next
        // tab follows.
        m_tabs.addElement(container);
        // The viewport id is also the name of the card, and showTab shows the card by that name.
        m_cardPanel.add(container, id);
        m_titles.put(id, tabTitle);

        // The shared bars are registered once for each tab id, and must be removed with the same
        // id in removeTopLevelContainer.
        bpl.addNavigationListener(m_buttonContainer, id);
        bpl.addStatusbarListener(m_statusContainer, id);
        bpl.addPilotLoadingListener(m_statusContainer, id);
        bpl.addContentLoadingListener(m_statusContainer, id);
        bpl.addImageLoadingListener(m_statusContainer, id);
        bpl.addLocationListener(lc, id);
        bpl.addImageLoadingListener(lc, id);
        bpl.addTitleListener(tabTitle, id);
        lc.addGestureListener(this);

        // A new tab is always shown at once.
        showTab(container);
    }

    /**
     * Removes the viewport's tab; when it was shown, the next tab is shown.
     */
    public void removeTopLevelContainer(Viewport vp, TopLevelContainer container) {
        String id = vp.getId();
        BrowserPropertyListener bpl = BrowserPropertyListener.getInstance();
        LocationContainer lc = container.getLocationContainer();
        // The index is taken before removal, so the tab that moves into that place is shown next.
        // For example, removing the shown tab at 2 of 3 leaves 2 tabs and shows 2 % 2 = 0, the
        // first tab.
        int index = m_tabs.indexOf(container);

        bpl.removeNavigationListener(m_buttonContainer, id);
        bpl.removeStatusbarListener(m_statusContainer, id);
        bpl.removePilotLoadingListener(m_statusContainer, id);
        bpl.removeContentLoadingListener(m_statusContainer, id);
        bpl.removeImageLoadingListener(m_statusContainer, id);
        bpl.removeLocationListener(lc, id);
        bpl.removeImageLoadingListener(lc, id);
        // m_titles.remove gives back the TabTitle that was registered for this id.
        bpl.removeTitleListener((TitleListener) m_titles.remove(id), id);
        lc.removeGestureListener(this);

        m_tabs.removeElement(container);
        m_cardPanel.remove(container);

        if (container == m_currentTab) {
            // Cleared first, so that when no tab is left, gestures are dropped by fireIBGesture.
            m_currentTab = null;
            if (m_tabs.size() > 0)
                showTab((TopLevelContainer) m_tabs.elementAt(index % m_tabs.size()));
        }
    }

    /**
     * Shows a tab: its card, the shared location buttons, its title and its history state.
     */
    private void showTab(TopLevelContainer container) {
        String id = container.getViewportId();
        TabTitle tabTitle = (TabTitle) m_titles.get(id);

        m_currentTab = container;
        m_cardLayout.show(m_cardPanel, id);
        container.getLocationContainer().updateButtons();
        // A null title means none has arrived yet; the frame then keeps the title of the previous
        // tab.
        if (tabTitle != null && tabTitle.title != null)
            setDocumentTitle(tabTitle.title);
        // Read from history for this id, because the shared bar still shows the state of the tab
        // shown before.
        m_buttonContainer.setBackEnabled(m_historyManager.canGoBack(id));
        m_buttonContainer.setFwdEnabled(m_historyManager.canGoForward(id));
    }

    public void handleGesture(Gesture gesture) {
        if (gesture.getType() == Gesture.PRIMITIVE) {
            // Codes 100, 102 and 105 are handled here and go no further; every other gesture goes
            // to the IBGestureListeners.
            switch (((PrimitiveGesture) gesture).getPrimitiveType()) {
                case 100: // bookmarks
                    m_bookmarkDialog.show();
                    return;
                case 102: // next tab
                    if (m_tabs.size() > 0) {
                        // With no current tab, indexOf gives -1 and next is 0, the first tab; from
                        // the last tab, next wraps round to 0.
                        int next = (m_tabs.indexOf(m_currentTab) + 1) % m_tabs.size();
                        showTab((TopLevelContainer) m_tabs.elementAt(next));
                    }
                    return;
                case 105: // options
                    m_optionsDialog.show();
                    return;
            }
        }
        fireIBGesture(gesture);
    }

    /**
     * Hands a gesture on to the IBGestureListeners for the tab that is shown.
     */
    protected void fireIBGesture(Gesture gesture) {
        // Gestures that arrive while no tab is shown are dropped.
        if (m_currentTab == null)
            return;
        String id = m_currentTab.getViewportId();
        Enumeration e = m_ibGestureListeners.elements();
        while (e.hasMoreElements()) {
            ((IBGestureListener) e.nextElement()).handleGesture(id, gesture);
        }
    }

    public void setDocumentTitle(String title) {
        Frame frame = getFrameContainer();
        // A null title, or a pane outside any Frame, leaves the frame title unchanged.
        if (frame != null && title != null)
            frame.setTitle(title);
    }

    /**
     * Halts loading, clears the image cache and warns the user.
     */
    public void memoryLow() {
        // Like every IB gesture, this goes to the tab that is shown only.
        fireIBGesture(new PrimitiveGesture(10));
        m_main.getConfigManager().clearCache();
        // Run later on the AWT event thread, whatever thread called memoryLow.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                m_memoryWarningDialog.show();
            }
        });
    }

    /**
     * Applies a changed image loading preference.
     */
    public void imageLoadingChange() {
        fireIBGesture(new PrimitiveGesture(11));
    }

    /**
     * The location of the tab that is shown, as its location bar shows it.
     */
    public String getCurrentLocation() {
        if (m_currentTab == null)
            return null;
        return m_currentTab.getLocationContainer().getDocumentLocation();
    }

    public Frame getFrameContainer() {
        Container c = getParent();
        // Walks up the parents; gives null when no ancestor is a Frame.
        while (c != null && !(c instanceof Frame))
            c = c.getParent();
        return (Frame) c;
    }

    public Main getMain() {
        return m_main;
    }
}
