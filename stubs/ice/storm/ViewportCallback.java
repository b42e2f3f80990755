/* Stand-in for the rendering engine's interface of this name (not the real engine): the host makes and drops viewport containers. */
package ice.storm;

import java.awt.Container;

public interface ViewportCallback {

    Container createTopLevelContainer(Viewport vp);

    void disposeTopLevelContainer(Viewport vp);

    void processViewportMessage(Viewport vp, String msg, Object value1, Object value2);
}
