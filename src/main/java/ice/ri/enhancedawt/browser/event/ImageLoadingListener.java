/*
 * Receives the number of images that a document still has to load.
 */
package ice.ri.enhancedawt.browser.event;

public interface ImageLoadingListener {
    void setRemainingImages(int count);
}
