/*
 * Status bar panel with a text label in the center and a skinnable progress meter on the east
 * side. It receives loading callbacks and turns falling counts of remaining images into a
 * percentage on the meter. Reaching 100 percent starts a thread that runs this object's run
 * method, which hides the meter after a short wait. It also keeps a list of gesture listeners,
 * which fireGesture calls in turn.
 */
package ice.ri.enhancedawt.browser.gui;

import ice.ri.enhancedawt.browser.event.ContentLoadingListener;
import ice.ri.enhancedawt.browser.event.ImageLoadingListener;
import ice.ri.enhancedawt.browser.event.PilotLoadingListener;
import ice.ri.enhancedawt.browser.event.StatusbarListener;
import ice.ri.enhancedawt.browser.gesture.Gesture;
import ice.ri.enhancedawt.browser.gesture.GestureListener;
import ice.ri.enhancedawt.iscl.SkinManager;
import ice.ri.enhancedawt.iscl.SkinnableProgressMeter;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

public class StatusContainer extends Panel implements StatusbarListener, PilotLoadingListener,
        ContentLoadingListener,
        ImageLoadingListener,
        Runnable {

    /**
     * Holds each gesture listener at most once, in the order added.
     */
    private Vector m_listenerList;

    private Label m_statusField;
    private SkinnableProgressMeter m_progressMeter;

    /**
     * m_totalImages is the largest remaining image count seen since contentLoadingBegin, and
     * m_doneImages is derived from it.
     */
    private int m_totalImages;
    private int m_doneImages;

    private boolean m_contentLoaded = false;

    static final long serialVersionUID = -9101127308156821344L;


    public StatusContainer() {
        m_listenerList = new Vector();

        setLayout(new BorderLayout());

        m_statusField = new Label();
        m_progressMeter = new SkinnableProgressMeter();

        SkinManager sm = new SkinManager(this);
        sm.setSkinPack("webtablet");
        m_progressMeter.setSkinManager(sm);
        m_progressMeter.setSkin("progressMeter");

        add(m_progressMeter, "East");
        add(m_statusField, "Center");
    }

    public void addGestureListener(GestureListener gl) {
        if (!m_listenerList.contains(gl)) {
            m_listenerList.addElement(gl);
        }
    }

    public void removeGestureListener(GestureListener gl) {
        if (m_listenerList.contains(gl)) {
            m_listenerList.removeElement(gl);
        }
    }

    /**
     * Listeners are called one after another on the caller's thread, in the order they were
     * registered.
     */
    protected void fireGesture(Gesture gesture) {
        Enumeration e = m_listenerList.elements();
        while (e.hasMoreElements()) {
            GestureListener gl = (GestureListener) e.nextElement();
            gl.handleGesture(gesture);
        }
    }

    /**
     * Setting a different text and then restoring the old one makes the label show its current
     * text again.
     */
    public void reloadStatusbarText() {
        String item = m_statusField.getText();
        m_statusField.setText("    ");
        m_statusField.setText(item);
    }

    //
    // StatusbarListener #########################################################
    //

    public void setStatusbarText(String text) {
        m_statusField.setText(text);
    }

    //
    // PilotLoadingListener ######################################################
    //

    public void pilotLoadingBegin() {
    }

    public void pilotLoadingEnd() {
    }

    public void pilotLoadingError() {
        m_statusField.setText("ERROR loading pilot.");
    }

    //
    // ContentLoadingListener ####################################################
    //

    public void contentLoadingStop() {
        m_statusField.setText("Stopped.");
        m_progressMeter.setVisible(false);
        validate();
    }


    public void contentLoadingBegin() {
        // Resets the image counters, so the next setRemainingImages call starts a new total.
        this.add(m_progressMeter, "East");

        m_statusField.setText("Loading...");
        m_contentLoaded = false;
        m_totalImages = 0;
        m_doneImages = 0;
    }

    public void contentLoadingEnd() {
        m_statusField.setText("Done.");
        m_contentLoaded = true;
    }

    public void setContentLoadingProgress(int done, int total) {
    }

    public void contentLoadingRequest(String arg) {
        invalidate();
        m_statusField.setText("Requesting: " + arg);
    }

    public void contentLoadingError(String arg) {
        m_statusField.setText("Content Loading Error: " + arg);
    }

    public void contentLoadingConnect() {
        m_statusField.setText("Connecting...");
    }

    //
    // ImageLoadingListener ##################################################
    //


    public void setRemainingImages(int count) {
        if (count > 0)
            m_statusField.setText(count + " images remaining.");
        else
            m_statusField.setText("Done.");

        // A count larger than the current total starts a new run. For example, calls with 10 and
        // then 7 set the total to 10 and done to 3, which gives 30 percent. A later call with 0
        // sets done to 10, which gives 100 percent.
        if (m_totalImages < count) {
            // New loader.
            m_totalImages = count;
        } else {
            // count images that are already loaded.
            m_doneImages = m_totalImages - count;
            updateProgressMeter();
        }
    }


    //
    // Local methods
    //

    private void updateProgressMeter() {
        int done = m_doneImages;
        int total_items = m_totalImages;
        // Floating point division avoids integer truncation: 3 of 10 gives 30. A total of 0 gives
        // NaN, which casts to 0.
        int percentage = (int) (((double) done / (double) total_items) * 100.0);

        m_progressMeter.setPercentage(percentage);
        // The meter shows only while a positive total is known, so a first call with a count of 0
        // keeps it hidden.
        m_progressMeter.setVisible(percentage <= 100 && total_items > 0);
        validate();

        // Each time the value reaches exactly 100, a new thread starts to run the delayed hide
        // below.
        if (percentage == 100) {
            // Hide the meter after a short delay.
            new Thread(this).start();
        }
    }

    /**
     * Sleeps 400 ms on the hiding thread, then hides the meter. If the thread is interrupted, the
     * meter is hidden sooner.
     */
    public void run() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException ie) {
        }

        //
        // Hide progress meter again.
        //
        m_progressMeter.setVisible(false);
        validate();
    }
}
