/*
 * Callbacks that report the stages of a content load, including request, connect, progress, error,
 * stop and end.
 */
package ice.ri.enhancedawt.browser.event;

public interface ContentLoadingListener {
    void contentLoadingBegin();
    void contentLoadingEnd();
    void contentLoadingConnect();
    void contentLoadingRequest(String location);
    void contentLoadingError(String message);
    void contentLoadingStop();
    void setContentLoadingProgress(int done, int total);
}
