/*
 * Shows the bookmarked locations in a modal list dialog. The dialog loads them from configuration
 * storage when it is built and rewrites the whole stored entry after each addition. "Add" appends
 * the browser pane's current location. "Go" hides the dialog and sends the selected location to
 * the pane as a LocationGesture. "Close" only hides the dialog. While the dialog exists, the AWT
 * list is the working copy of the bookmarks, and writeBookmarks serialises that list as UTF-8 text
 * with one item per line.
 */
package ice.ri.enhancedawt.browser.gui;

import ice.debug.Debug;
import ice.ri.enhancedawt.browser.gesture.LocationGesture;
import ice.util.io.DataStorage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

/**
 * Modal dialog listing the bookmarked locations. They are kept in the configuration storage,
 * one location a line.
 */
public class BookmarkDialog extends RIDialog implements ActionListener {

    private static final String BOOKMARKS_FILE = "bookmarks";

    private List m_list;

    private BrowserPane m_BrowserPane;

    static final long serialVersionUID = 1618033988749894848L;

    public BookmarkDialog(BrowserPane a_BrowserPane) {
        super(a_BrowserPane.getFrameContainer(), "Bookmarks", true);

        m_BrowserPane = a_BrowserPane;

        init();
    }

    public void init() {
        Panel buttonPanel = new Panel();

        setLayout(new BorderLayout(5, 5));

        // The list must exist before readBookmarks runs, because readBookmarks fills it directly.
        m_list = new List(10);
        readBookmarks();
        add(m_list, "Center");

        addButton(buttonPanel, "Add", "add");
        addButton(buttonPanel, "Go", "go");
        addButton(buttonPanel, "Close", "exit");
        add(buttonPanel, "South");

        refreshScreen();
    }

    private void addButton(Panel panel, String label, String command) {
        Button button = new Button(label);
        button.setActionCommand(command);
        button.addActionListener(this);
        panel.add(button);
    }

    public void show() {
        refreshScreen();
        super.show();
    }

    public void actionPerformed(ActionEvent e) {
        // intern() makes the == comparisons against the string literals below compare equal
        // content; without it they would compare distinct String objects and never match.
        String command = e.getActionCommand().intern();

        if (command == "add") {
            String location = m_BrowserPane.getCurrentLocation();
            // A null or empty location is not added, but a location that is already in the list is
            // added again.
            if (location != null && location.length() > 0) {
                m_list.add(location);
                writeBookmarks();
            }
        } else if (command == "go") {
            String location = m_list.getSelectedItem();
            if (location != null) {
                setVisible(false);
                m_BrowserPane.handleGesture(new LocationGesture(location));
            }
        } else if (command == "exit") {
            setVisible(false);
        }
    }

    private DataStorage getStorage() {
        return m_BrowserPane.getMain().getConfigManager().getStorage();
    }

    private void readBookmarks() {
        try {
            byte[] data = getStorage().get(BOOKMARKS_FILE);
            if (data != null) {
                // StringTokenizer skips empty tokens, so the trailing newline and any blank lines
                // produce no list entries.
                StringTokenizer st = new StringTokenizer(new String(data, "UTF-8"), "\n");
                while (st.hasMoreTokens()) {
                    m_list.add(st.nextToken());
                }
            }
        } catch (Exception ex) {
            // A failed read leaves the list holding whatever was added before the failure, and the
            // dialog still builds.
            if (Debug.ex) Debug.ex(ex);
        }
    }

    private void writeBookmarks() {
        StringBuffer sb = new StringBuffer();
        String[] items = m_list.getItems();
        for (int i = 0; i < items.length; i++) {
            // Each item is terminated by '\n', so the items a and b are stored as "a\nb\n".
            sb.append(items[i]).append('\n');
        }
        try {
            getStorage().set(BOOKMARKS_FILE, sb.toString().getBytes("UTF-8"));
        } catch (Exception ex) {
            if (Debug.ex) Debug.ex(ex);
        }
    }
}
