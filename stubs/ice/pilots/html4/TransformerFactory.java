/* Stand-in for the rendering engine's interface of this name (not the real engine): a transformer factory for the HTML pilot. */
package ice.pilots.html4;

public interface TransformerFactory {
}
