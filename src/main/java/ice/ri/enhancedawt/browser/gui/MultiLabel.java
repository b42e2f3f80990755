package ice.ri.enhancedawt.browser.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Label that allows words wrapping to the next line
 **/
public class MultiLabel extends Component {

private Dimension prefSize = new Dimension();
private String lines[] = new String[0];
private boolean drawBorder = false;
private int maxChars = 0;

/**
 * Constructor
 **/
public MultiLabel() {

}

/**
 * Constructor
 *
 * @param text The text to set
 * @param mc The maximum number of characters per line
 **/
public MultiLabel(String text, int mc) {
	maxChars = mc;
	setText(text, false);
}

/**
 * Sets the maximum chars
 *
 * @param c The maximum number of characters
 **/
public void setMaxChars(int c) {
	maxChars = c;
}

/**
 * Sets the label's text
 *
 * @param text The text to set
 * @param paintBorder Whether to paint a border around the label
 **/
public void setText(String text, boolean paintBorder) {
	drawBorder = paintBorder;
	// Tabs become single spaces; there are no tab stops.
	String replacedText = text.replace('\t', ' ');
	// CR and LF both split lines. Adjacent delimiters are merged, so blank lines disappear.
	StringTokenizer st = new StringTokenizer(replacedText, "\n\r", false);

	// The length test covers the whole text, newlines included. Cuts fall at exactly maxChars
	// without regard to words: with maxChars 4, "abcdefghij" gives "abcd", "efgh", "ij". A null
	// text throws.
	if(maxChars > 0  &&  replacedText.length() > maxChars) {
		// Wrap lines
		Vector linev = new Vector();

		while(st.hasMoreTokens()) {
			String line = st.nextToken();

			while(line.length() > maxChars) {
				linev.addElement(line.substring(0, maxChars));
				line = line.substring(maxChars);
			}

			linev.addElement(line);
		}

		lines = new String[linev.size()];
		linev.copyInto(lines);
	} else {
		// No wrapping
		lines = new String[st.countTokens()];
		int index = 0;

		while(st.hasMoreTokens()) {
			lines[index++] = st.nextToken();
		}
	}
}

/**
 * Fetches the preferred size of this label
 *
 * @return A Dimension containing the preferred size
 **/
public Dimension getPreferredSize() {
	int width = 0;
	int height = 0;
	FontMetrics fm = getFontMetrics(getFont());
	String[] l = lines;

	if(l == null) {
		return null;
	}

	for(int i = 0; i < l.length; i++) {
		int w = fm.stringWidth(l[i]);

		if(w > width) {
			width = w;
		}

		height += fm.getHeight();
	}

	// Adds 3 pixels on each side, matching the x offset of 3 used in paint.
	prefSize.width = width + 6;
	prefSize.height = height + 2;

	// The same Dimension instance is returned on every call.
	return prefSize;
}

/**
 * Paints the label
 **/
public void paint(Graphics g) {
	String[] l = lines;

	if(l == null) {
		return;
	}

	FontMetrics fm = getFontMetrics(getFont());
	// The first line's baseline sits at the font ascent, so its top touches y = 0.
	int y = fm.getAscent();
	int height = fm.getHeight();

	for(int i = 0; i < l.length; i++, y += height) {
		g.drawString(l[i], 3, y);
	}

	if(drawBorder) {
		g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
	}
}

}
