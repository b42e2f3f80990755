/*
 * Receives whether back and forward navigation are currently possible.
 */
package ice.ri.enhancedawt.browser.event;

public interface NavigationListener {
    void setBackEnabled(boolean enabled);
    void setFwdEnabled(boolean enabled);
}
