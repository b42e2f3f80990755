/*
 * Shows the browser's shared Preferences in a modal dialog, lets the user edit them and stores
 * them again. The constructor takes the Preferences from the pane's main object, and init builds
 * the settings and button panels and then calls refreshContents to copy stored values into the
 * widgets. Apply copies widget values back into Preferences and always writes them through the
 * ConfigurationManager. It sets proxy and emulation properties only when Preferences reports a
 * change. Close reloads the widgets, dropping edits not yet applied, then hides the dialog.
 * Clearing cookies or the cache happens only when a cache manager class can be loaded.
 */
package ice.ri.enhancedawt.browser.gui;

import ice.ri.enhancedawt.browser.ConfigurationManager;
import ice.ri.enhancedawt.browser.Preferences;
import ice.util.Defs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class OptionsDialog extends RIDialog implements ActionListener, ItemListener {

    private Choice appNameChoice;
    private TextField homePage;
    private TextField searchPage;
    private TextField httpsProxyHost;
    private TextField httpsProxyPort;
    private TextField httpProxyHost;
    private TextField httpProxyPort;
    private Checkbox proxyChkbtn;

    private Checkbox imgChkbtn;

    private Button clearCookies;

    private BrowserPane m_BrowserPane;

    /**
     * Shared with the rest of the browser: Apply writes straight into this object, so values
     * change for every reader before write() stores them.
     */
    private Preferences prefs = null;

    private Object obj;

    static final long serialVersionUID = 1031416446265324536L;

    public OptionsDialog(BrowserPane a_BrowserPane) {
        super(a_BrowserPane.getFrameContainer(), "Options", true);

        m_BrowserPane = a_BrowserPane;
        // Must be assigned before init runs, because init calls refreshContents, which reads prefs
        // and the pane's config manager.
        prefs = m_BrowserPane.getMain().getPreferences();

        init();
    }

    public void init() {
        Panel buttonPanel;
        Button clearCacheButton;
        Button applyButton;
        Button closeButton;

        setLayout(new BorderLayout(5, 5));

        buttonPanel = new Panel();
        // Two by two grid for the four buttons added at the end of init.
        buttonPanel.setLayout(new GridLayout(2, 2, 5, 5));

        Panel settingsPanel = new Panel();
        // Nine rows of label and widget pairs, one row for each of the nine pairs added below, in
        // the order they appear on screen.
        settingsPanel.setLayout(new GridLayout(9, 2, 5, 5));


        appNameChoice = new Choice();
        // itemStateChanged ignores this choice, so a new emulation mode takes effect only when
        // Apply is pressed.
        appNameChoice.addItemListener(this);
        appNameChoice.addItem("none");
        appNameChoice.addItem("ns6");
        appNameChoice.addItem("ie");
        settingsPanel.add(new Label("Emulation Mode:"));
        settingsPanel.add(appNameChoice);

        homePage = new TextField(20);
        settingsPanel.add(new Label("Home Page:"));
        settingsPanel.add(homePage);

        searchPage = new TextField(20);
        settingsPanel.add(new Label("Search Page:"));
        settingsPanel.add(searchPage);

        imgChkbtn = new Checkbox("Load Images");
        settingsPanel.add(new Label("Images"));
        settingsPanel.add(imgChkbtn);

        proxyChkbtn = new Checkbox("Use Proxy");
        // Flipping this box enables or disables the four proxy host and port fields through
        // itemStateChanged.
        proxyChkbtn.addItemListener(this);
        settingsPanel.add(new Label("Proxy Settings"));
        settingsPanel.add(proxyChkbtn);

        httpsProxyPort = new TextField(5);
        settingsPanel.add(new Label("HTTPS Proxy Port :"));
        settingsPanel.add(httpsProxyPort);

        httpsProxyHost = new TextField(15);
        settingsPanel.add(new Label("HTTPS Proxy Host :"));
        settingsPanel.add(httpsProxyHost);

        httpProxyPort = new TextField(5);
        settingsPanel.add(new Label("HTTP Proxy Port :"));
        settingsPanel.add(httpProxyPort);

        httpProxyHost = new TextField(15);
        settingsPanel.add(new Label("HTTP Proxy Host :"));
        settingsPanel.add(httpProxyHost);

        clearCacheButton = new Button("Clear Cache");
        // actionPerformed compares these command strings by identity after interning them, so each
        // one must match its literal there exactly.
        clearCacheButton.setActionCommand("clearCache");
        clearCacheButton.addActionListener(this);

        clearCookies = new Button("Clear Cookies");
        clearCookies.setActionCommand("clearCookies");
        clearCookies.addActionListener(this);

        applyButton = new Button("Apply");
        applyButton.setActionCommand("save");
        applyButton.addActionListener(this);

        closeButton = new Button("Close");
        closeButton.setActionCommand("exit");
        closeButton.addActionListener(this);


        buttonPanel.add(clearCacheButton);
        buttonPanel.add(clearCookies);
        buttonPanel.add(applyButton);
        buttonPanel.add(closeButton);
        // Fills the widgets before refreshScreen packs the dialog, so its size is computed with
        // the stored text in place.
        refreshContents();

        add(settingsPanel, "Center");
        add(buttonPanel, "South");
        refreshScreen();
    }

    /**
     * Packs and positions again on every show, so the dialog follows the parent frame if that
     * frame has moved or resized since the last show.
     */
    public void show() {
        refreshScreen();
        super.show();
    }

    public void itemStateChanged(ItemEvent evt) {

        // Only the proxy checkbox is handled here; events from the emulation choice fall through
        // with no effect.
        if (evt.getItemSelectable() == proxyChkbtn) {
            httpsProxyHost.setEnabled(proxyChkbtn.getState());
            httpsProxyPort.setEnabled(proxyChkbtn.getState());
            httpProxyHost.setEnabled(proxyChkbtn.getState());
            httpProxyPort.setEnabled(proxyChkbtn.getState());
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Interning the command lets the branches below compare it with string literals using ==.
        String command = e.getActionCommand().intern();

        if (command == "save") {
            prefs.setHomePage(homePage.getText());
            prefs.setSearchPage(searchPage.getText());
            prefs.setUsingProxy(proxyChkbtn.getState());
            prefs.setHttpsProxyHost(httpsProxyHost.getText());
            prefs.setHttpsProxyPort(httpsProxyPort.getText());
            prefs.setHttpProxyHost(httpProxyHost.getText());
            prefs.setHttpProxyPort(httpProxyPort.getText());
            prefs.setAppName(appNameChoice.getSelectedItem());

            // Changes on image loading preferences?
            if (prefs.getLoadImages() != imgChkbtn.getState()) {
                // The pane is told about image loading only when the value actually flips, for
                // example from true to false, and not on every Apply.
                prefs.setLoadImages(imgChkbtn.getState());
                m_BrowserPane.imageLoadingChange();
            }

            ConfigurationManager cm = m_BrowserPane.getMain().getConfigManager();

            // Proxy and emulation properties are set only after a change has been recorded, but
            // prefs.write below runs on every Apply.
            if (prefs.isModified()) {
                //
                // Set properties
                //
                prefs.setProxyProps();
                prefs.setEmulationProps();

                //
                // Set proxy.
                //
                // This can _only_ be done if we have
                // ice.setup.net.SetupHTTP present.
                //
                if (Defs.getClass("ice.setup.net.SetupHTTP") != null) {
                    // The proxy is reset only when the HTTP setup class can be loaded; otherwise
                    // the new proxy values are stored but not applied now.
                    cm.resetProxy(proxyChkbtn.getState());
                }
            }
            prefs.write(cm);
        } else if (command == "exit") {
            // Reloading from prefs throws away edits that were not applied. A field whose stored
            // value is null keeps whatever text it last had.
            refreshContents();
            finished();
        } else if (command == "clearCookies" || command == "clearCache") {
            // If the cache manager class cannot be loaded, both buttons do nothing.
            if (Defs.getClass("ice.net.CacheManager") != null) {
                ConfigurationManager cm = m_BrowserPane.getMain().getConfigManager();
                if (command == "clearCookies") {
                    cm.clearCookies();
                    // Disabled after clearing; the next refreshContents enables it again only if
                    // cookies are listed by then.
                    clearCookies.setEnabled(false);
                } else if (command == "clearCache") {
                    cm.clearCache();
                }
            }
        }
    }

    public void finished() {
        setVisible(false);
    }

    /**
     * A null app name selects "none". A null text value leaves that field's current text unchanged
     * rather than clearing it.
     */
    public void refreshContents() {
        String tmpProp;

        if ((tmpProp = prefs.getAppName()) != null) {
            appNameChoice.select(tmpProp);
        } else {
            appNameChoice.select("none");
        }


        if ((tmpProp = prefs.getHomePage()) != null) {
            homePage.setText(tmpProp);
        }

        if ((tmpProp = prefs.getSearchPage()) != null) {
            searchPage.setText(tmpProp);
        }

        // The proxy checkbox is set first, because each proxy field below takes its enabled state
        // from it.
        proxyChkbtn.setState(prefs.isUsingProxy());
        imgChkbtn.setState(prefs.getLoadImages());

        if ((tmpProp = prefs.getHttpsProxyHost()) != null) {
            httpsProxyHost.setText(tmpProp);
        }
        httpsProxyHost.setEnabled(proxyChkbtn.getState());

        if ((tmpProp = prefs.getHttpProxyHost()) != null) {
            httpProxyHost.setText(tmpProp);
        }
        httpProxyHost.setEnabled(proxyChkbtn.getState());

        if ((tmpProp = prefs.getHttpsProxyPort()) != null) {
            httpsProxyPort.setText(tmpProp);
        }
        httpsProxyPort.setEnabled(proxyChkbtn.getState());

        if ((tmpProp = prefs.getHttpProxyPort()) != null) {
            httpProxyPort.setText(tmpProp);
        }
        httpProxyPort.setEnabled(proxyChkbtn.getState());

        if (Defs.getClass("ice.net.CacheManager") != null) {
            ConfigurationManager cm = m_BrowserPane.getMain().getConfigManager();

            // The cookie button stays enabled only when at least one cookie is listed; a null or
            // empty list disables it.
            String[] cc = cm.listCookies();
            if (cc != null && cc.length != 0)
                clearCookies.setEnabled(true);
            else clearCookies.setEnabled(false);

        }

    }

}
