/*
 * Callbacks for the begin, end and error of a pilot load.
 */
package ice.ri.enhancedawt.browser.event;

public interface PilotLoadingListener {
    void pilotLoadingBegin();
    void pilotLoadingEnd();
    void pilotLoadingError();
}
