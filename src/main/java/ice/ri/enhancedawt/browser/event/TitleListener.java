/*
 * Receives a document's title each time it is set.
 */
package ice.ri.enhancedawt.browser.event;

public interface TitleListener {
    void setDocumentTitle(String title);
}
