/*
 * Runs a windowed AWT web browser around a shared StormBase, which renders content and calls back
 * here whenever it needs a container for a new top-level viewport or a user decision for a script.
 * The main method sets things up in a fixed order: parse the command line, create and configure
 * the base, open the frame, then render each starting location in a viewport of its own. Gestures
 * from the browser pane go back into the base as history, zoom, load and close requests. The
 * viewport table tracks the open top-level viewports, and the application exits when the last one
 * is disposed. Script dialogs are built in plain AWT and centred over the viewport's frame.
 */
package ice.ri.enhancedawt.browser;

import ice.debug.Debug;
import ice.pilots.html4.DOM;
import ice.pilots.html4.TransformerFactory;
import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.IBGestureListener;
import ice.ri.enhancedawt.browser.gesture.LocationGesture;
import ice.ri.enhancedawt.browser.gesture.PrimitiveGesture;
import ice.ri.enhancedawt.browser.gui.BrowserPane;
import ice.ri.enhancedawt.browser.gui.MultiLabel;
import ice.ri.enhancedawt.browser.gui.TopLevelContainer;
import ice.storm.ScripterCallback;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;
import ice.util.Defs;
import ice.util.awt.TimedAWTExecutor;
import ice.util.security.SecurityKit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serves as gesture listener for the browser pane, viewport callback for creating and disposing
 * top-level containers, and scripter callback for script dialogs and error reports.
 */
public class Main implements IBGestureListener, ViewportCallback, ScripterCallback {

    private static final String APP_TITLE = "ICEbrowser Enhanced AWT RI";
    /**
     * Shared StormBase instance used for rendering, history and
     * viewport management.
     */
    public static StormBase m_base = null;

    ConfigurationManager m_configManager;
    private Preferences m_prefs;
    // we do our work inside this panel, which fills the main frame
    private Panel m_panel;

    /**
     * Maps each top-level viewport id to its TopLevelContainer; its size decides whether closing
     * asks for confirmation and when the application exits.
     */
    private Hashtable m_viewportTable = null;
    /**
     * Stays null unless parseArgs found at least one location, in which case start falls back to
     * the home page only when it is still null.
     */
    private String[] m_startingLocations = null;
    private BrowserPane m_browserPane = null;

    private boolean doLoadImages = true;

    private int m_height = 480;
    private int m_width = 640;
    private String m_toolkit;
    /**
     * Suffix for generated viewport names, so start and the new-viewport gesture produce ice0,
     * ice1 and so on, each used once.
     */
    private int counter = 0;
    /**
     * Makes start run only once, however often it is called.
     */
    private boolean isStarted = false;

    /**
     * Button labels for every dialog built later; they are public, so changes take effect on the
     * next dialog.
     */
    public String okText = "Ok";
    public String cancelText = "Cancel";
    private Hashtable windows = new Hashtable();
    private boolean reportScriptExceptions;
    private TimedAWTExecutor timedAWTExecutor = null;

    public Main() {
        m_panel = new Panel();
        m_viewportTable = new Hashtable();
    }

    public void init() {

        // Nothing calls init(StormBase) before this point, so the static m_base is not set yet,
        // and every step below works on the local base.
        StormBase base = new StormBase();
        m_configManager = new ConfigurationManager(base);
        // Preferences come from the configuration manager, so it has to exist first; cookie setup
        // then needs both.
        m_prefs = Preferences.read(m_configManager);
        m_configManager.configureCookies(m_prefs);

        // Use the Xalan transformer factory when it is available
        if(Defs.getClass("ice.xslt.XalanTransformerFactory") != null) {
            Object factory = Defs.newClassInstance(Defs.getClass("ice.xslt.XalanTransformerFactory"));
            if(factory != null)
                DOM.setTransformFactory(base, (TransformerFactory)factory);
        }

        getPreferences().setAllProps();

        // m_toolkit is set only by a -t: argument, so parseArgs has to run before init for it to
        // take effect.
        if(m_toolkit != null) {
            if(Debug.trace) Debug.trace("Using TOOLKIT: " + m_toolkit);

            base.setComponentToolkitName( m_toolkit );
        }

        base.setViewportCallback(this);

        base.setScripterCallback(this);

        // Stores the base in the static m_base and wires the shared listeners; start and every
        // callback depend on it.
        init(base);
    }

    /**
     * Affords access to the ConfigurationManager for
     * this instance of the application.
     */
    public ConfigurationManager getConfigManager() {
        return m_configManager;
    }

    /**
     * Affords access to the Preferences object for
     * this instance of the application.
     */
    public Preferences getPreferences() {
        return m_prefs;
    }

    public void start() {
        if(!isStarted) {
            // A single-cell grid makes the browser pane, added later in createTopLevelContainer,
            // fill the whole panel.
            m_panel.setLayout( new GridLayout(1,1) );

            Preferences prefs = getPreferences();

            // Applies the saved image preference now that m_base exists, so the MIME types are
            // actually switched when the value differs from the default true.
            setLoadImages(prefs.getLoadImages());

            if ( m_startingLocations == null ) {
                m_startingLocations = new String[1];
                m_startingLocations[0] = prefs.getHomePage();
            }

            // Each starting location gets a fresh viewport name; with two URLs they render into
            // ice0 and ice1 and counter ends at 2.
            for ( int i = 0; i < m_startingLocations.length; i++) {
                // Get the first content up and running
                m_base.renderContent( m_startingLocations[i], null, "ice"+(counter++));
            }


            m_panel.validate();

            isStarted = true;
        }
    }

    public void stop() {
        // Cookies are written on every stop, so a later destroy or System.exit does not lose them.
        m_configManager.clearCache();
        m_configManager.writeCookies();

        // The id snapshot lets the loop stop every top-level viewport without walking the table
        // directly.
        String [] topLevelIds = getTopLevelIds();

        for ( int i = 0; i < topLevelIds.length; i++ ) {
            m_base.stopLoading( topLevelIds[i] );
        }

    }

    /**
     * After this the static m_base is null, so no method that dereferences it may be called again;
     * disposeTopLevelContainer therefore calls stop first.
     */
    public void destroy() {
        BrowserPropertyListener.getInstance().clearListeners();
        m_browserPane = null;
        m_base.dispose();
        m_base = null;
    }

    /**
     * Give one final opportunity to allow config manager to
     * write out cookies in case this is the last topLevelViewport
     * closing.
     */
    public void topLevelWindowClosing( String id ) {
        m_configManager.writeCookies();
        m_base.closeViewport( id );
    }

    /**
     * Copies the keys of the viewport table into a new array, so callers get a snapshot; the order
     * follows Hashtable enumeration and is not specified.
     */
    public String[] getTopLevelIds() {
        Vector v = new Vector(m_viewportTable.size());
        Enumeration e = m_viewportTable.keys();

        while(e.hasMoreElements()) {
            v.addElement(e.nextElement());
        }

        String [] ids = new String[v.size()];
        v.copyInto( ids );

        return ids;
    }

    public void setLoadImages( boolean enable ) {
        // Acts only when the value changes. If m_base is still null only the flag is recorded, and
        // a later call with the same value will not touch the base.
        if ( enable != doLoadImages ) {
            if ( m_base != null ) {
                m_base.setMimeTypeEnabled( "image/gif",  enable );
                m_base.setMimeTypeEnabled( "image/jpeg", enable );
                m_base.setMimeTypeEnabled( "image/png",  enable );
            }
            doLoadImages = enable;
        }
    }


    // + -------------------------------------------------------------+
    // |                                                              |
    // | Event Processing from UI or Viewport property changes        |
    // |                                                              |
    // + -------------------------------------------------------------+

    public void handleGesture( String viewportName, Gesture gesture ) {
        // Primitive gestures are told apart by integer code, and codes not listed here are
        // ignored. Location gestures render their URL into the viewport they came from.
        switch ( gesture.getType() ) {
            case Gesture.PRIMITIVE:
                switch ( ((PrimitiveGesture) gesture).getPrimitiveType() ) {

                    case 0: // back
                    {
                        m_base.getHistoryManager().goBack( viewportName );
                        break;
                    }
                    case 1: // forward
                    {
                        m_base.getHistoryManager().goForward( viewportName );
                        break;
                    }
                    case 2: // reload
                    {
                        m_base.getHistoryManager().reload( viewportName );
                        break;
                    }
                    case 3: // stop
                    {
                        m_base.stopLoading( viewportName );

                        break;
                    }
                    case 4: // zoom in
                    {
                        Viewport vp = m_base.findViewportByName( viewportName );
                        if ( vp != null )
                            vp.setZoom( vp.getZoom() + 16 );

                        break;
                    }
                    case 5: // zoom out
                    {
                        Viewport vp = m_base.findViewportByName( viewportName );
                        if ( vp != null )
                            vp.setZoom( vp.getZoom() - 16 );

                        break;
                    }
                    case 6: // reset zoom
                    {
                        Viewport vp = m_base.findViewportByName( viewportName );
                        if ( vp != null )
                            vp.setZoom( 256 );

                        break;
                    }
                    case 7: // home page
                    {
                        m_base.renderContent( getPreferences().getHomePage(), null, viewportName );
                        break;
                    }
                    case 9: // home page in a new viewport
                    {
                        // Unlike code 7, this renders into a newly named viewport, so the base has
                        // to create another top-level container.
                        m_base.renderContent( getPreferences().getHomePage(), null, "ice" + counter++ );
                        break;
                    }
                    case 8: // close viewport
                    {
                        boolean doIt = true;

                            // Ask before closing the last window
                            if(m_viewportTable.size() == 1) {
                                Viewport vp = m_base.findViewportByName( viewportName );
                                doIt = showConfirmation( vp, APP_TITLE, "Do you wish to close this application?" );
                            }
                            if ( doIt == true )
                                m_base.closeViewport( viewportName );
                        break;
                    }
                    case 11: // apply image loading preference
                    {
                        setLoadImages( getPreferences().getLoadImages());
                        break;
                    }
                    case 10: // stop all
                    {
                        String [] topLevelIds = getTopLevelIds();

                        for ( int i = 0; i < topLevelIds.length; i++ ) {
                            m_base.stopLoading( topLevelIds[i] );
                        }

                        break;
                    }
                    case 101: // search page
                    {
                        m_base.renderContent( getPreferences().getSearchPage(), null, viewportName);
                        break;
                    }
                    case 12: // about
                    {
                        showMessage( m_base.findViewportByName( viewportName ), "About", APP_TITLE );
                        break;
                    }

                }
                break;

            case Gesture.LOCATION:
                m_base.renderContent( ((LocationGesture) gesture).getLocation(), null, viewportName );
                break;

        }
    }

    /**
     * This init(StormBase) stores the shared m_base, which methods such as start() dereference;
     * init() hands its base on here.
     */
    public void init( StormBase base ) {
        m_base = base;

        BrowserPropertyListener bpl = BrowserPropertyListener.getInstance();

        bpl.setHistoryManager( m_base.getHistoryManager() );
        m_base.addPropertyChangeListener( bpl, null );

        // BrowserPropertyListener is a singleton, and destroy clears its listeners; it is
        // registered with the base for all properties through the null second argument.
        m_base.setScripterCallback( this );

        // Set up hint displayer
        HintDisplayer.setBase( m_base );
    }


    /**
     * Creates a container for a new topLevelViewport. The browser pane is
     * created on first use; each viewport gets its own TopLevelContainer,
     * whose browser container is returned for rendering.
     */
    public Container createTopLevelContainer(Viewport viewport ) {

        // The browser pane is created lazily on the first top-level viewport and then shared by
        // all later ones.
        if ( m_browserPane == null ) {

            m_browserPane = new BrowserPane( m_base.getHistoryManager(), this );

            m_panel.add( m_browserPane );

            m_browserPane.setupDialogs();

            m_browserPane.addIBGestureListener( this );
        }

        // Create a TopLevelContainer and add it to the browser pane
        TopLevelContainer container = new TopLevelContainer( viewport.getId() );

        // Keyed by viewport id; a second container with the same id would replace the first entry
        // in the table.
        m_viewportTable.put( viewport.getId(), container );

        m_browserPane.addTopLevelContainer( viewport, container );

        if (! m_viewportTable.isEmpty() ) {

            if (!m_browserPane.isVisible())           {
                m_browserPane.setVisible( true );
            }
        }


        // Return the "browserContainerPanel" which is where content will be rendered.
        return container.getBrowserContainer();
    }

    /**
     * Removes the TopLevelContainer for this Viewport from the browser pane
     * and shuts the application down when no viewports remain.
     */
    public void disposeTopLevelContainer(Viewport v) {
        // Ids not in the table are ignored, so a repeated dispose for the same viewport does
        // nothing.
        TopLevelContainer container = (TopLevelContainer)
                m_viewportTable.get( v.getId() );

        if ( container != null ) {
            m_browserPane.removeTopLevelContainer( v, container );
            m_viewportTable.remove( v.getId() );
            if ( m_viewportTable.isEmpty() ) {
                // Destroy m_base (and shutdown JVM through System.exit(0))
                stop();
                destroy();
                System.exit(0);
            }
        }
    }

    public void processViewportMessage(Viewport vp,
                                       String msg, Object value1, Object value2) {
        // Not processing messages at this time.
    }

    /**
     * ask host application shut down window.
     */
    public boolean allowScriptClose( Viewport vp, boolean parentSet ) {
        boolean ret = true;
        // A script may close a window without asking when parentSet is true or when only one
        // viewport is open; for example, with a single viewport this returns true straight away.
        if(!parentSet && m_viewportTable.size() > 1) {
            ret = showConfirmation( vp, "Script Request", "The web page you are viewing is trying to close the "
                    + "window. Do you want to close this window?" );
        }
        return ret;
    }

    public long getMaxScriptRunningTime() {
        // The limit comes from a system property, with 5000 as the default when the property is
        // not set.
        return Defs.sysPropertyInt( "ice.scripters.timelimit", 5000 );
    }

    public boolean interruptLongRunningScript( Viewport vp, long runningTime ) {
        return showConfirmation( vp, "Script Problem",
                "A very long running script has been detected (run time = " + runningTime + " ms). "
                        + "Do you want to terminate it?" );
    }

    public void reportScriptError( Viewport vp, boolean isWarning,
                                   String errMessage, String sourceName, int lineNo,
                                   String lineText, int lineOffset ) {
        String title = isWarning ? "SCRIPT WARNING" : "SCRIPT ERROR";
        // With source a.js, lineNo 4, lineOffset 3 and message m, the report starts "a.js:5:3: m",
        // followed by the line text and a caret line of two dots and '^'.
        StringBuffer report = new StringBuffer();
        report.append( sourceName );
        report.append( ':' );
        report.append( lineNo + 1);//Line numbers are 1-based
        report.append( ':' );
        report.append( lineOffset );
        report.append( ": " );
        report.append( errMessage );
        if ( lineText != null ) {
            report.append( '\n' );
            report.append( lineText );
            report.append( '\n' );
            // print caret as close as possible at the lineoffset position
            for ( int i = 0; i < lineOffset - 1; i++ )
                report.append( '.' );
            report.append( '^' );
        }
        String message = report.toString();

        if ( Debug.trace )
            Debug.trace( title + ": " + message );

        // The dialog appears only when this flag is set; otherwise the report goes to the debug
        // trace when tracing is on.
        if ( reportScriptExceptions )
            showMessage( vp, title, message );
    }

    /**
     * Called from StormBase when public function alert( message ) is invoked.
     * Pop up a modal dialog showing the message with only the "Ok" button.
     */
    public void scriptAlert( Viewport vp, String message ) {
        showMessage( vp, "Script Alert", message );
    }

    /**
     * Called from StormBase when public function confirm( message ) is invoked.
     * Pop up a modal dialog showing the message with the "Ok" button and
     * "Cancel" button.
     */
    public boolean scriptConfirm( Viewport vp, String message ) {
        return showConfirmation( vp, "Script Confirm", message );
    }

    /**
     * Called from StormBase when public function prompt( message ) is invoked.
     * Pop up a modal dialog showing a text box to receive the prompting message
     * with "Ok" button and "Cancel" button.
     */
    public String scriptPrompt( Viewport vp, String message, String defaultValue ) {
        return showPrompt( vp, "Script Prompt", message, defaultValue );
    }

    /**
     * Called from StormBase when public window.print( ) function is invoked.
     */
    public void scriptPrint( Viewport vp ) {
        // Uses the frame found for the viewport as the owner of the print preview window.
        Frame frame = findFrame( vp );
        PrintPreview pp = new PrintPreview( frame, m_base, vp.getId() );

        pp.setVisible( true );

        if ( Debug.trace )
            Debug.trace( "window.print is called from script" );
    }

    /**
     * Button and text-field listener for the modal dialogs. ACTION_SET_TRUE casts result to
     * boolean[] and sets its first slot before hiding the dialog, and that hiding lets a blocked
     * show() return; unknown ids do nothing.
     */
    private static final class Action implements ActionListener{
        private Dialog dialog;
        private int actionId;
        private Object result;

        Action( Dialog dialog, int actionId, Object result ) {
            this.dialog = dialog;
            this.actionId = actionId;
            this.result = result;
        }

        public void actionPerformed( ActionEvent e ) {
            switch ( actionId ) {
                case ACTION_CLOSE: // simply close the dialog
                    dialog.setVisible( false );
                    break;
                case ACTION_SET_TRUE: // Set an boolean value to TRUE
                    ((boolean[])result)[0] = true;
                    dialog.setVisible( false );
                    break;
            }

        }
    }

    static final int ACTION_CLOSE = 1;
    static final int ACTION_SET_TRUE = 2;

    /**
     * Finds the Frame that will own the dialogs: the viewport's own container if it is a Frame,
     * otherwise the first Frame among the AWT ancestors of the root viewport's container. The cast
     * returns null when none is found.
     */
    private Frame findFrame( Viewport vp ) {
        Container topLevelContainer = vp.getTopLevelContainer();
        Viewport root, parent;
        Container c;
        if ( topLevelContainer instanceof Frame )
            return( Frame )topLevelContainer;
        // Search the parents to find a top level viewport.
        root = vp;
        parent = vp.getParent();
        // Walk up to the outermost viewport, the root.
        while ( parent != null ) {
            root = parent;
            parent = root.getParent();
        }

        // The root's container sits inside the frame: walk up the AWT parents to it.
        c = root.getTopLevelContainer();
        while ( c != null && !( c instanceof Frame ) )
            c = c.getParent();
        return( Frame )c;
    }

    private Dialog createDialog( Frame frame, String title ) {
        // The true flag makes the dialog modal, so show() blocks the caller until the dialog is
        // hidden.
        return new Dialog( frame, title, true );
    }


    /**
     * Blocks until an Action hides the dialog, then disposes it. For example, a 640x480 frame at
     * 0,0 with a 300x100 dialog places it at 170,190, and any negative coordinate is clamped to 0.
     */
    private void packAndShow( Dialog dialog, Frame frame ) {
        // Center the dialog over the frame, keeping it on screen
        dialog.pack();
        Point frameLocation = frame.getLocation();
        Dimension frameSize = frame.getSize();
        Dimension dialogSize = dialog.getSize();

        int dx = frameLocation.x + ((frameSize.width - dialogSize.width) / 2);
        if ( dx < 0 )
            dx = 0;

        int dy = frameLocation.y + ((frameSize.height - dialogSize.height) / 2);
        if ( dy < 0 )
            dy = 0;

        dialog.setLocation(dx, dy);

        // show() returns only after the modal dialog is hidden, so dispose and the caller's read
        // of the result come after the user's choice.
        dialog.show();
        dialog.dispose();
    }

    /**
     * Centres, shows and disposes a dialog in the same way as packAndShow, but as a Runnable so it
     * can be scheduled later on the event thread.
     */
    static class ShowThread implements Runnable {
        Dialog dialog = null;
        Frame frame = null;

        ShowThread( Dialog dialog, Frame frame ) {
            this.frame = frame;
            this.dialog = dialog;
        }

        public void run() {
            dialog.pack();
            Point frameLocation = frame.getLocation();
            Dimension frameSize = frame.getSize();
            Dimension dialogSize = dialog.getSize();

            int dx = frameLocation.x + ((frameSize.width - dialogSize.width) / 2);
            if ( dx < 0 )
                dx = 0;

            int dy = frameLocation.y + ((frameSize.height - dialogSize.height) / 2);
            if ( dy < 0 )
                dy = 0;

            dialog.setLocation(dx, dy);

            dialog.show();
            dialog.dispose();
        }
    }

    /**
     * Returns at once without waiting for the user; the dialog is packed and shown later by
     * ShowThread, scheduled with a delay argument of 500.
     */
    void showMessage( Viewport vp, String title, String message ) {
        Frame frame = findFrame( vp );

        Dialog dialog = createDialog( frame, title );

        Panel panel = new Panel();
        panel.add( new MultiLabel( message, 100 ) );
        Button okButton = new Button( okText );
        okButton.addActionListener( new Action( dialog, ACTION_CLOSE, null ) );

        dialog.add( panel, BorderLayout.NORTH );
        dialog.add( okButton, BorderLayout.SOUTH );

        m_base.runOnEventThreadLater( new ShowThread( dialog, frame ), 500 );
    }

    boolean showConfirmation( Viewport vp, String title, String message ) {
        // One-element array so the Action listener can write the OK result, which is read after
        // the modal dialog returns; it stays false for Cancel.
        boolean[] ret = new boolean[] { false };
        Frame frame = findFrame( vp );

        Dialog dialog = createDialog( frame, title );
        Panel panel, subPanel;

        panel = new Panel();
        panel.add( new MultiLabel( message, 100 ) );
        Button okButton = new Button( okText );
        okButton.addActionListener( new Action( dialog, ACTION_SET_TRUE, ret ) );
        Button cancelButton = new Button( cancelText );
        cancelButton.addActionListener( new Action( dialog, ACTION_CLOSE, null ) );
        subPanel = new Panel();
        subPanel.add( okButton );
        subPanel.add( cancelButton );

        dialog.add( panel, BorderLayout.NORTH );
        dialog.add( subPanel, BorderLayout.SOUTH );

        packAndShow( dialog, frame );
        return ret[0];
    }

    // return the default value if cancel button clicked

    String showPrompt( Viewport vp, String title, String message, String defaultValue ) {
        boolean[] ret = new boolean[] { false };
        Frame frame = findFrame( vp );

        Dialog dialog = createDialog( frame, title );
        Panel panel;

        TextField textField;
        Button okButton, cancelButton;
        Panel subPanel;

        panel = new Panel();
        panel.setLayout( new GridLayout( 2, 1 ) );
        panel.add( new MultiLabel( message, 100 ) );
        textField = new TextField( defaultValue, 30 );
        // Pressing Enter in the text field counts as OK, the same as the OK button.
        textField.addActionListener( new Action( dialog, ACTION_SET_TRUE, ret ) );
        panel.add( textField );
        okButton = new Button( okText );
        okButton.addActionListener( new Action( dialog, ACTION_SET_TRUE, ret ) );
        cancelButton = new Button( cancelText );
        cancelButton.addActionListener( new Action( dialog, ACTION_CLOSE, null ) );
        subPanel = new Panel();
        subPanel.add( okButton );
        subPanel.add( cancelButton );

        dialog.add( panel, BorderLayout.NORTH );
        dialog.add( subPanel, BorderLayout.SOUTH );

        packAndShow( dialog, frame );
        // The text is read only after show returns, so it holds whatever the user typed before
        // confirming.
        return (ret[0]) ? textField.getText() : defaultValue;
    }

    public static void main( String [] args ) {


        // A security manager is installed only when the runtime does not already use Java 2
        // security.
        if( !SecurityKit.usesJava2Security() ) {
            SecurityKit.installDefaultSecurityManager();
        }


        Main main = new Main();

        // Order matters: parseArgs sets size, toolkit and locations, init creates m_base,
        // activateFrame puts m_panel into a frame, and start renders into it.
        main.parseArgs(args);

        main.init();

        main.activateFrame();
        main.start();
    }

    public void parseArgs( String [] args ) {
        Vector v = new Vector();

        for(int ii = 0; ii < args.length ; ii++) {
            String opt = args[ii];

            // Options are matched by prefix in this order, so any argument starting with -h is
            // read as a height, such as -h600 giving 600.
            if(opt.startsWith("-h")) {
                m_height = Integer.parseInt(opt.substring(2));
            } else if(opt.startsWith("-w")) {
                m_width = Integer.parseInt(opt.substring(2));
            }
            else if(opt.startsWith("-t:")) {
                // For example, -t:name sets the toolkit name to name.
                m_toolkit = opt.substring(3);
            } else if(opt.startsWith("http:")) {
                v.addElement(opt);
            } else if(opt.startsWith("https:")) {
                v.addElement(opt);
            } else if(opt.startsWith("ftp:")) {
                v.addElement(opt);
            } else if(opt.startsWith("file:")) {
                v.addElement(opt);
            } else {
                // Existing files become file: URLs, anything else is treated as a host
                File file = new File(opt);
                if(file.exists()) {
                    String f = file.getAbsolutePath();
                    // Backslashes become slashes, so C:\docs\a.html becomes file:/C:/docs/a.html,
                    // while /tmp/a.html becomes file:/tmp/a.html.
                    f = f.replace('\\', '/');

                    if(f.startsWith("/")) {
                        f = "file:" + f;
                    } else {
                        f = "file:/" + f;
                    }

                    v.addElement(f);
                } else {
                    opt = "http://" + opt;
                    v.addElement(opt);
                }
            }
        }

        // m_startingLocations is replaced only when at least one location was given, so start
        // otherwise falls back to the home page.
        if(v.size() > 0) {
            m_startingLocations = new String[v.size()];
            v.copyInto(m_startingLocations);
        }

    }

    public void activateFrame() {
        // Create a Java Frame (AWT)
        //
        Frame frame = new Frame( APP_TITLE );
        Insets insets = frame.getInsets();

        // Adjust width and height by insets
        //
        frame.setSize( m_width + insets.left + insets.right,
                m_height + insets.top + insets.bottom );

        // The negative offsets push the frame's border off screen, so the content area starts at
        // the top-left corner.
        frame.setLocation( 0 - insets.left, 0 - insets.top );

        frame.setResizable( true );

        // Closing the main frame writes cookies and exits at once, without calling stop or
        // destroy.
        frame.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                // Save cookies before exiting
                m_configManager.writeCookies();

                System.exit( 0 );
            }
        });

        frame.add( m_panel );

        frame.show();
    }

}
