/* Stand-in for the rendering engine's class of this name (not the real engine): a named area showing a document's text. */
package ice.storm;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.TextArea;

public class Viewport {

    String m_id;
    Container m_container;
    ContentLoader m_loader;
    String m_text = "";
    private TextArea m_area;
    private Pilot m_pilot;
    private int m_zoom = 256;

    Viewport(StormBase base, String id) {
        m_id = id;
        m_pilot = new Pilot(this);
    }

    public String getId() {
        return m_id;
    }

    /** Always null: the stand-in makes top-level viewports only. */
    public Viewport getParent() {
        return null;
    }

    public boolean isTopLevel() {
        return true;
    }

    /** The container that the ViewportCallback made for this viewport. */
    public Container getTopLevelContainer() {
        return m_container;
    }

    public Pilot getPilot() {
        return m_pilot;
    }

    /** 256 is 100%. */
    public int getZoom() {
        return m_zoom;
    }

    /** Shows the text again at the new size; kept at 16 (1/16) or more. */
    public void setZoom(int zoom) {
        m_zoom = Math.max(16, zoom);
        if (m_area != null) {
            m_area.setFont(font());
            m_container.validate();
        }
    }

    /** Fills the container with the text; runs on the AWT event thread. */
    void render(String text) {
        m_text = text;
        if (m_container == null) return;
        if (m_area == null || m_area.getParent() != m_container) {
            m_area = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
            m_area.setEditable(false);
            m_container.removeAll();
            m_container.setLayout(new BorderLayout());
            m_container.add(m_area, BorderLayout.CENTER);
        }
        m_area.setFont(font());
        m_area.setText(text);
        m_area.setCaretPosition(0);
        m_container.validate();
    }

    /** 12 points scaled by zoom/256, rounded. */
    private Font font() {
        return new Font("SansSerif", Font.PLAIN, Math.max(1, (12 * m_zoom + 128) / 256));
    }
}
