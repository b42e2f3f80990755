/*
 * Draws a sunken 3D frame, fills its left part in proportion to the percentage, and centres the
 * percentage text over it in black. The fill is the skin image when one resolves, scaled to the
 * whole inner area but clipped to the filled width; otherwise it is a flat BAR_COLOR rectangle.
 * setPercentage clamps its argument and repaints only when the stored value actually changes.
 */
package ice.ri.enhancedawt.iscl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;

/**
 * A lightweight progress bar showing a percentage. The skin's image, when
 * there is one, is the filled part of the bar; otherwise a plain colour.
 **/
public class SkinnableProgressMeter extends Component {

    private SkinManager m_skinManager;
    private String m_skin;
    private int m_percentage = 0;

    private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 10);
    private static final Color BAR_COLOR = new Color(102, 153, 204);

    static final long serialVersionUID = 8820515938862218064L;

    /**
     * Constructor
     **/
    public SkinnableProgressMeter() {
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
     * Sets the percentage shown, clamped to 0..100
     **/
    public void setPercentage(int percentage) {
        percentage = Math.max(0, Math.min(100, percentage));
        // Values that clamp to the same number cause no repaint; for example, 150 followed by 120
        // both become 100, so the second call does not repaint.
        if (percentage != m_percentage) {
            m_percentage = percentage;
            repaint();
        }
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        Color bg = getBackground();
        g.setColor(bg != null ? bg : SystemColor.control);
        g.fill3DRect(0, 0, d.width, d.height, false);

        // The fill uses the inner width, which excludes the one-pixel border on each side; for
        // example, width 62 at 50% fills (60*50)/100 = 30 pixels.
        int filled = (d.width - 2) * m_percentage / 100;
        Image image = (m_skinManager == null) ? null : m_skinManager.getImage(m_skin);
        // This clipped Graphics limits all drawing to the filled width, so the full-size image is
        // revealed progressively instead of being squeezed.
        Graphics bar = g.create(1, 1, filled, d.height - 2);
        if (image != null) {
            // The image is scaled to the whole inner area, not to the filled width, so its left
            // part does not move as the percentage grows.
            bar.drawImage(image, 0, 0, d.width - 2, d.height - 2, this);
        } else {
            bar.setColor(BAR_COLOR);
            bar.fillRect(0, 0, filled, d.height - 2);
        }
        bar.dispose();

        String text = m_percentage + "%";
        Font font = (getFont() != null) ? getFont() : DEFAULT_FONT;
        FontMetrics fm = getFontMetrics(font);
        g.setFont(font);
        g.setColor(Color.black);
        g.drawString(text, (d.width - fm.stringWidth(text)) / 2,
                     (d.height - fm.getHeight()) / 2 + fm.getAscent());
    }

    public Dimension getPreferredSize() {
        // The preferred size is fixed and does not depend on the font or the skin image.
        return new Dimension(60, 16);
    }
}
