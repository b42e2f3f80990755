/*
 * Paints one preview page from a StormPrinter: a white sheet centered in the component, the
 * printer's current page inside it, then a border and a drop shadow.
 */
package ice.ri.enhancedawt.browser;

import ice.storm.StormPrinter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

class PrintComponent extends Component
{
	private StormPrinter printer;

	private int pageWidth;

	private int pageHeight;

	private boolean test = true;

	PrintComponent(StormPrinter p, int pw, int ph)
	{
		printer = p;
		pageWidth = pw;
		pageHeight = ph;
	}

	/**
	 * A page larger than the component is not centered and starts at 0. For a component 600 pixels
	 * wide, startX = (600 - 570) / 2 = 15.
	 */
	public void paint(Graphics parentGraphics)
	{
		Dimension size = getSize();
		int startX = 0;
		int startY = 0;
		if (pageWidth < size.width)
		{
			startX = (size.width - pageWidth) / 2;
		}
		if (pageHeight < size.height)
		{
			startY = (size.height - pageHeight) / 2;
		}

		parentGraphics.setColor(Color.white);
		parentGraphics.fillRect(startX, startY, pageWidth, pageHeight);

		// The child Graphics is translated and clipped to the sheet, so printPage draws from 0,0.
		Graphics pageGraphics = parentGraphics.create(startX, startY, pageWidth, pageHeight );

		printer.printPage(pageGraphics);
		pageGraphics.dispose();

		// page border and drop shadow

		parentGraphics.setColor(Color.black);
		parentGraphics.drawRect(startX, startY, pageWidth, pageHeight);
		parentGraphics.fillRect(startX + pageWidth, startY + 10, 10, pageHeight);
		parentGraphics.fillRect(startX + 10, startY + pageHeight, pageWidth - 10, 10);
	}
}
