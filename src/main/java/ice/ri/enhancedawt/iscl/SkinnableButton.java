/*
 * Draws a clickable lightweight button. It shows the skin image from its SkinManager when one
 * resolves; otherwise it draws a raised 3D rectangle with the label, or with the skin name when
 * the label is null, shrinking and possibly splitting the text to fit. A mouse press arms the
 * button. A release inside its bounds fires an ActionEvent that carries the action command to the
 * multicast listeners, and an exit or release disarms it. The pressed flag sinks the rectangle and
 * shifts both the image and the text by one pixel.
 */
package ice.ri.enhancedawt.iscl;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A lightweight button painting its skin's image, or, when the skin
 * pack has none, a 3D rectangle with its label or skin name.
 **/
public class SkinnableButton extends Component {

    private String m_label;
    private SkinManager m_skinManager;
    private String m_skin;
    private String m_actionCommand;
    private ActionListener m_actionListener;
    /**
     * True from an enabled press until the next release, exit or change of the enabled state.
     */
    private boolean m_pressed = false;

    private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11);
    /** Placeholder text is shrunk down to this size to fit the button. */
    private static final int MIN_FONT_SIZE = 7;

    static final long serialVersionUID = -2467219367150312853L;

    /**
     * Constructor
     *
     * @param label The label, or null to show the skin name
     * @param skinManager The manager resolving the skin
     * @param skin The skin name
     **/
    public SkinnableButton(String label, SkinManager skinManager, String skin) {
        m_label = label;
        m_skinManager = skinManager;
        m_skin = skin;
        // Without this call, a component that has no mouse listeners would not receive mouse
        // events in processMouseEvent.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setActionCommand(String command) {
        m_actionCommand = command;
    }

    public synchronized void addActionListener(ActionListener l) {
        // AWTEventMulticaster chains the listeners together; adding to a null chain returns the
        // listener itself.
        m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        m_actionListener = AWTEventMulticaster.remove(m_actionListener, l);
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
     * Enables or disables the button; a disabled button is greyed and sends nothing.
     **/
    public void setEnabled(boolean enabled) {
        // Only an actual change clears the pressed state, so disabling the button mid-press
        // cancels the pending click.
        if (enabled != isEnabled()) {
            super.setEnabled(enabled);
            m_pressed = false;
            repaint();
        }
    }

    /**
     * A press arms the button, a release inside it fires; leaving disarms it.
     **/
    protected void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            if (isEnabled()) {
                m_pressed = true;
                repaint();
            }
            break;
        case MouseEvent.MOUSE_RELEASED:
            if (m_pressed) {
                m_pressed = false;
                repaint();
                // A release outside the bounds, or on a disabled button, disarms the button
                // without firing.
                if (isEnabled() && contains(e.getX(), e.getY()))
                    fireActionPerformed();
            }
            break;
        case MouseEvent.MOUSE_EXITED:
            if (m_pressed) {
                m_pressed = false;
                repaint();
            }
            break;
        }
        // The event is passed on so that any registered MouseListeners still receive it.
        super.processMouseEvent(e);
    }

    private void fireActionPerformed() {
        // The listener is copied to a local variable so that the null check and the call use the
        // same chain, even if another thread adds or removes a listener in between.
        ActionListener listener = m_actionListener;
        if (listener != null)
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                                     m_actionCommand));
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        Image image = getImage();
        if (image != null) {
            int offset = m_pressed ? 1 : 0;
            // The image is drawn at its natural size and is not scaled to the button's bounds.
            g.drawImage(image, offset, offset, this);
            return;
        }
        Color bg = getBackground();
        g.setColor(bg != null ? bg : SystemColor.control);
        g.fill3DRect(0, 0, d.width, d.height, !m_pressed);

        String text = getText();
        if (text == null)
            return;
        // Too wide for one line: split a name like "zoomOut" at its last capital.
        String[] lines = { text };
        // The result is never 0, so a capital in the first position cannot cause a split; for
        // example, "zoomOut" splits at 4 into "zoom" and "Out".
        int split = lastCapital(text);
        Font font = getTextFont();
        FontMetrics fm = getFontMetrics(font);
        // The text is split only when it is wider than the width minus 4 pixels of margin and a
        // capital exists after the first character.
        if (fm.stringWidth(text) > d.width - 4 && split > 0)
            lines = new String[] { text.substring(0, split), text.substring(split) };
        // The font shrinks one point at a time until every line fits the width margin and the
        // stacked line heights fit the height, but it stops at MIN_FONT_SIZE even if the text
        // still overflows.
        while (font.getSize() > MIN_FONT_SIZE && (widest(lines, fm) > d.width - 4
                                                  || fm.getHeight() * lines.length > d.height)) {
            font = new Font(font.getName(), font.getStyle(), font.getSize() - 1);
            fm = getFontMetrics(font);
        }
        g.setFont(font);
        g.setColor(isEnabled() ? Color.black : Color.gray);
        int offset = m_pressed ? 1 : 0;
        // This is the first baseline, with the block of lines centred vertically; for example,
        // height 30 with two lines of height 12 gives (30-24)/2 = 3, plus the ascent.
        int y = (d.height - fm.getHeight() * lines.length) / 2 + fm.getAscent() + offset;
        for (int i = 0; i < lines.length; i++) {
            // Each line is centred horizontally on its own width.
            g.drawString(lines[i], (d.width - fm.stringWidth(lines[i])) / 2 + offset, y);
            y += fm.getHeight();
        }
    }

    /**
     * The skin's image size, or else room for the text
     **/
    public Dimension getPreferredSize() {
        Image image = getImage();
        // A width of 0 or less means the image size is not known yet, so the text size is used
        // until it is.
        if (image != null && image.getWidth(this) > 0)
            return new Dimension(image.getWidth(this), image.getHeight(this));
        FontMetrics fm = getFontMetrics(getTextFont());
        String text = getText();
        // The size is the text width plus 10 by the line height plus 6; with no text, the width is
        // 10.
        return new Dimension((text == null ? 0 : fm.stringWidth(text)) + 10, fm.getHeight() + 6);
    }

    private Image getImage() {
        return (m_skinManager == null) ? null : m_skinManager.getImage(m_skin);
    }

    private String getText() {
        // When there is no label, the skin name is shown instead.
        return (m_label != null) ? m_label : m_skin;
    }

    private Font getTextFont() {
        return (getFont() != null) ? getFont() : DEFAULT_FONT;
    }

    /**
     * Scans from the last character down to index 1 and returns -1 when no capital appears after
     * the first character.
     */
    private static int lastCapital(String s) {
        for (int i = s.length() - 1; i > 0; i--)
            if (Character.isUpperCase(s.charAt(i)))
                return i;
        return -1;
    }

    private static int widest(String[] lines, FontMetrics fm) {
        int w = 0;
        for (int i = 0; i < lines.length; i++)
            w = Math.max(w, fm.stringWidth(lines[i]));
        return w;
    }
}
