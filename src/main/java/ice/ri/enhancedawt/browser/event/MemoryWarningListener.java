/*
 * Receives a signal, with no arguments, when memory runs low.
 */
package ice.ri.enhancedawt.browser.event;

public interface MemoryWarningListener {
    void memoryLow();
}
