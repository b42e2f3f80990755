/*
 * Base AWT dialog that supplies a fixed inset when the platform reports none, and a refreshScreen
 * helper that packs the dialog and places it toward the parent's upper left.
 */
package ice.ri.enhancedawt.browser.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

/**
 * Base dialog with fallback insets and placement relative to its parent.
 * <p/>
 */
public class RIDialog extends Dialog {
    public RIDialog(Frame parent) {
        super(parent);
    }

    public RIDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public RIDialog(Frame parent, String title) {
        super(parent, title);
    }

    public RIDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    private static final int BUFFER = 7;

    /**
     * Only when the top and left insets are both zero does it return 7 pixels on every side;
     * otherwise it returns the platform's insets unchanged.
     */
    public Insets getInsets() {
        // Use a fixed border when the platform reports no insets.
        if (super.getInsets().top == 0 &&
                super.getInsets().left == 0) {
            return new Insets(BUFFER, BUFFER, BUFFER, BUFFER);
        }

        return super.getInsets();
    }

    public void refreshScreen() {
        pack();
        // The offset is one fifth of the size difference. For example, an 800 wide parent and a
        // 300 wide dialog give x = 100 plus the parent's screen x. The offset turns negative when
        // the dialog is larger.
        setLocation(
                (getParent().getSize().width - getSize().width) / 5
                        + getParent().getLocationOnScreen().x,
                (getParent().getSize().height - getSize().height) / 5
                        + getParent().getLocationOnScreen().y);
        invalidate();
    }

}
