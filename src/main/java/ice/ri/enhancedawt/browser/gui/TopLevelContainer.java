/*
 * Lays out one browser view: a grey location bar across the top, created with this panel as its
 * owner, and an empty white panel in the center. Callers place browser content in that center
 * panel through getBrowserContainer. The viewport id passed to the constructor is stored and
 * returned as it was given.
 */
package ice.ri.enhancedawt.browser.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Panel;

public class TopLevelContainer extends Panel {
    private Container m_browserContainer;
    private LocationContainer m_locationContainer;

    private String m_viewportId;

    static final long serialVersionUID = -6993883490217687988L;


    public TopLevelContainer(String viewportId) {
        m_viewportId = viewportId;
        setLayout(new BorderLayout());

        m_locationContainer = new LocationContainer(this);
        m_locationContainer.setBackground(new Color(204, 204, 204));
        add(m_locationContainer, "North");

        m_browserContainer = new Panel();
        m_browserContainer.setBackground(Color.white);
        add(m_browserContainer, "Center");

        // Lays the two children out right away, so they have sizes before the panel is first
        // shown.
        invalidate();
        validate();
    }

    public Container getBrowserContainer() {
        return m_browserContainer;
    }

    public LocationContainer getLocationContainer() {
        return m_locationContainer;
    }

    public String getViewportId() {
        return m_viewportId;
    }
}
