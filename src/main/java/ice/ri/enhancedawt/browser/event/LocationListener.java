/*
 * Receives the location of the document that a view now shows.
 */
package ice.ri.enhancedawt.browser.event;

public interface LocationListener {
    void setDocumentLocation(String location);
}
