package ice.ri.enhancedawt.iscl;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * A panel painting its skin's image as background, optionally
 * through an offscreen image.
 **/
public class SkinnablePanel extends Panel {

    private SkinManager m_skinManager;
    private String m_skin;
    private boolean m_doubleBuffered = false;
    private Image m_offscreen;

    static final long serialVersionUID = 5275093204728160943L;

    // The constructors only assign fields and set the layout: subclasses may
    // override firePropertyChange with state that does not exist yet.

    /**
     * Constructor; no skin, FlowLayout as for any Panel.
     **/
    public SkinnablePanel() {
    }

    /**
     * Constructor
     *
     * @param skinManager The manager resolving the skin
     * @param skin The skin name, may be null
     * @param layout The layout; null places children by their bounds
     **/
    public SkinnablePanel(SkinManager skinManager, String skin, LayoutManager layout) {
        m_skinManager = skinManager;
        m_skin = skin;
        setLayout(layout);
    }

    public void setSkinManager(SkinManager skinManager) {
        m_skinManager = skinManager;
        repaint();
    }

    public void setSkin(String skin) {
        m_skin = skin;
        repaint();
    }

    /**
     * Sets whether painting goes through an offscreen image
     **/
    public void setDoubleBuffered(boolean doubleBuffered) {
        m_doubleBuffered = doubleBuffered;
        // The offscreen image is dropped so that it is not kept while unused.
        if (!doubleBuffered)
            m_offscreen = null;
    }

    /**
     * Paints without clearing first; paint covers the whole area.
     **/
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        // A zero or negative size paints directly, with no offscreen image.
        if (!m_doubleBuffered || d.width <= 0 || d.height <= 0) {
            paintPanel(g, d);
            return;
        }
        // Rebuilt whenever the size changes, so the image always matches the panel exactly.
        if (m_offscreen == null || m_offscreen.getWidth(null) != d.width
            || m_offscreen.getHeight(null) != d.height) {
            m_offscreen = createImage(d.width, d.height);
            if (m_offscreen == null) {  // no peer yet
                paintPanel(g, d);
                return;
            }
        }
        Graphics og = m_offscreen.getGraphics();
        // Copies the font, so text looks the same as when painting directly.
        og.setFont(g.getFont());
        paintPanel(og, d);
        og.dispose();
        // One draw to the screen, so a half-painted panel is never seen.
        g.drawImage(m_offscreen, 0, 0, this);
    }

    /**
     * Paints background, skin image and the lightweight children
     **/
    private void paintPanel(Graphics g, Dimension d) {
        // With no background colour the area is not filled, and whatever was there before shows
        // through.
        if (getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, d.width, d.height);
        }
        Image image = (m_skinManager == null) ? null : m_skinManager.getImage(m_skin);
        if (image != null)
            g.drawImage(image, 0, 0, this);
        // Container.paint draws the lightweight children on top of the skin.
        super.paint(g);
    }
}
