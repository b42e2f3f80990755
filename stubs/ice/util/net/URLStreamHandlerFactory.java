/* Stand-in for the rendering engine's class of this name (not the real engine): adds no handler of its own. */
package ice.util.net;

import java.net.URLStreamHandler;

public class URLStreamHandlerFactory implements java.net.URLStreamHandlerFactory {

    /** Always null, so java.net.URL keeps its built-in handlers. */
    public URLStreamHandler createURLStreamHandler(String protocol) {
        return null;
    }
}
