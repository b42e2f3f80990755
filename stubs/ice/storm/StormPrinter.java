/* Stand-in for the rendering engine's class of this name (not the real engine): lays a document's lines out in pages and draws them. */
package ice.storm;

import ice.util.alg.CharKit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class StormPrinter {

    private String m_text;
    private int m_width = 570;
    private int m_height = 750;
    private int m_zoom = 256;
    private Vector m_lines;      // the text broken to the page width; null until laid out
    private int m_perPage;
    private int m_first = -1;    // first line of the current page; -1 before the first page
    private Font m_font;
    private FontMetrics m_metrics;

    StormPrinter(String text) {
        m_text = text;
    }

    /** Starts the layout over from the first page. */
    public void setPageSize(int width, int height) {
        m_width = Math.max(1, width);
        m_height = Math.max(1, height);
        m_lines = null;
    }

    /** 256 is 100%; starts the layout over from the first page. */
    public void setZoom(int zoom) {
        m_zoom = Math.max(16, zoom);
        m_lines = null;
    }

    /** Moves to the next page; false, keeping the current page, when there is none. */
    public boolean layoutNextPage() {
        if (m_lines == null) layout();
        int next = m_first < 0 ? 0 : m_first + m_perPage;
        if (next > 0 && next >= m_lines.size()) return false;
        m_first = next;
        return true;
    }

    /** Draws the current page's lines. */
    public void printPage(Graphics g) {
        if (m_lines == null || m_first < 0) return;
        g.setColor(Color.black);
        g.setFont(m_font);
        int y = m_metrics.getAscent();
        for (int i = m_first; i < m_lines.size() && i < m_first + m_perPage; i++) {
            g.drawString((String)m_lines.elementAt(i), 0, y);
            y += m_metrics.getHeight();
        }
    }

    public void dispose() {
        m_lines = null;
        m_first = -1;
    }

    private void layout() {
        m_font = new Font("SansSerif", Font.PLAIN, Math.max(1, (12 * m_zoom + 128) / 256));
        m_metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(m_font);
        m_perPage = Math.max(1, m_height / m_metrics.getHeight());
        m_lines = new Vector();
        m_first = -1;
        String[] paras = CharKit.split('\n', m_text);
        for (int i = 0; i < paras.length; i++) {
            String p = paras[i].replace('\r', ' ').replace('\t', ' ');
            while (m_metrics.stringWidth(p) > m_width) {
                int n = 0;
                int w = 0;
                while (n < p.length() && w + m_metrics.charWidth(p.charAt(n)) <= m_width) {
                    w += m_metrics.charWidth(p.charAt(n));
                    n++;
                }
                int space = p.lastIndexOf(' ', n);
                if (space > 0) {
                    m_lines.addElement(p.substring(0, space));
                    p = p.substring(space + 1);
                } else {
                    n = Math.max(1, n);
                    m_lines.addElement(p.substring(0, n));
                    p = p.substring(n);
                }
            }
            m_lines.addElement(p);
        }
    }
}
