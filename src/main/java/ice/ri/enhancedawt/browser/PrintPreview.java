/*
 * Modal dialog that previews a named viewport's content one page at a time and can print it. The
 * constructor takes the viewport's Pilot, creates a StormPrinter with a fixed page size and lays
 * out the first page, which PrintComponent paints. The next-page button and the zoom choice re-lay
 * that printer's page and repaint it. Printing runs on a separate thread in run, which uses a
 * second StormPrinter sized to the print job's page, so the preview's paging is left alone.
 */
package ice.ri.enhancedawt.browser;

import ice.storm.Pilot;
import ice.storm.StormBase;
import ice.storm.StormPrinter;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Properties;

public class PrintPreview extends Dialog
	implements WindowListener, ActionListener, ItemListener, Runnable
{
	private PrintComponent printComponent;

	private Button done;

	private Button nextPage;

	private Button prevPage;

	private Button printButton;

	private Choice zoomCombo;

	private Pilot pilot;

	private StormPrinter printer;

	private Thread printerThread;

	private Frame frame;

	/**
	 * 256 corresponds to the 100% choice. 25% maps to 64, 50% to 128, 75% to 192, 200% to 512
	 * and 400% to 1024.
	 */
	private int zoom = 256;

	private Properties props = new Properties();

	/**
	 * Preview page size in pixels; the dialog size set in the constructor is larger in both
	 * dimensions.
	 */
	private int PAGE_WIDTH = 570;

	private int PAGE_HEIGHT = 750;
	
	public PrintPreview(Frame f, StormBase sb, String name)
	{
		super(f, "Print preview - " + name, true);
		frame = f;

		// add listeners

		addWindowListener(this);

		// create buttons

		done = new Button("done");
		done.addActionListener(this);

		nextPage = new Button("next page");
		nextPage.addActionListener(this);

		prevPage = new Button("prev page");
		prevPage.addActionListener(this);

		printButton = new Button("print");
		printButton.addActionListener(this);

		zoomCombo = new Choice();
		zoomCombo.add("25%");
		zoomCombo.add("50%");
		zoomCombo.add("75%");
		zoomCombo.add("100%");
		zoomCombo.add("200%");
		zoomCombo.add("400%");
		zoomCombo.select(3);
		zoomCombo.addItemListener(this);

		// set up stormprinter and printcomponent

		pilot = sb.findViewportByName(name).getPilot();
		printer = pilot.createPrinter();
		printer.setPageSize(PAGE_WIDTH, PAGE_HEIGHT);
		printer.setZoom(zoom);
		// Lays out the first page before PrintComponent first paints it.
		printer.layoutNextPage();

		printComponent = new PrintComponent(printer, PAGE_WIDTH, PAGE_HEIGHT);

		// set up panel

		Panel buttonPanel = new Panel();
		buttonPanel.add(printButton);
		buttonPanel.add(nextPage);
		buttonPanel.add(zoomCombo);
		buttonPanel.add(done);

		// set up dialog

		setLayout(new BorderLayout());
		add(buttonPanel, "North");
		add(printComponent, "Center");
		setSize( 620, 850);
		Point loc = f.getLocation();
		setLocation(loc.x + 10, loc.y + 10);
	}

	public void dispose()
	{
		if (printer != null)
		{
			printer.dispose();
		}
		super.dispose();
	}

	public void run()
	{
		// A printer separate from the preview one, created and disposed here on the printer
		// thread.
		StormPrinter p = pilot.createPrinter();

		PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(frame, "ib5", props);
		// the user cancelled the print dialog
		if (pj == null)
		{
			p.dispose();
			return;
		}

		// do page layout and printing

		Dimension pageSize = pj.getPageDimension();
		// The page is reduced by 10 in each dimension, so a 612 by 792 page is laid out as 602 by
		// 782.
		p.setPageSize(pageSize.width - 10, pageSize.height - 10);
		p.setZoom(zoom);
		// Each true result from layoutNextPage means one more page. Each getGraphics call starts a
		// new job page, and disposing that Graphics finishes it.
		while (p.layoutNextPage())
		{
			Graphics g = pj.getGraphics();
			p.printPage(g);
			g.dispose();
		}
		// end closes the job after the last page; p is disposed on this path and on the cancel
		// path.
		pj.end();
		p.dispose();
	}

	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource() == done)
		{
			setVisible(false);
			dispose();
		}
		else if (ae.getSource() == nextPage)
		{
			// Each press moves the preview printer one page forward; the result of layoutNextPage
			// is not checked.
			printer.layoutNextPage();
			printComponent.repaint();
		}
		else if (ae.getSource() == printButton)
		{
			// Only the first press starts a thread, because printerThread is not cleared when run
			// ends.
			if (printerThread == null)
			{
				printerThread = new Thread(this, "printer-thread");
				printerThread.start();
			}
		}
	}

	/**
	 * Maps the choice index to a zoom value, then applies it and lays out again so the preview
	 * redraws at the new scale. run also reads this zoom when printing.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getSource() == zoomCombo)
		{
			switch (zoomCombo.getSelectedIndex())
			{
				case 0 :
					zoom = 64;
					break;
				case 1 :
					zoom = 128;
					break;
				case 2 :
					zoom = 192;
					break;
				case 3 :
					zoom = 256;
					break;
				case 4 :
					zoom = 512;
					break;
				case 5 :
					zoom = 1024;
					break;
			}
			printer.setZoom(zoom);
			printer.layoutNextPage();
			printComponent.repaint();
		}
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	/**
	 * Closing the window acts like the done button: it hides the dialog, then disposes it, which
	 * also releases the preview printer.
	 */
	public void windowClosing(WindowEvent e)
	{
		setVisible(false);
		dispose();
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

}
