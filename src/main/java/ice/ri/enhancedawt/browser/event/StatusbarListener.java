/*
 * Receives the text that a status bar should show.
 */
package ice.ri.enhancedawt.browser.event;

public interface StatusbarListener {
    void setStatusbarText(String text);
}
