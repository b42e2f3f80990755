/* Stand-in for the rendering engine's class of this name (not the real engine): the stand-in has no transforms, so it only keeps the factory per StormBase. */
package ice.pilots.html4;

import ice.storm.StormBase;

import java.util.Hashtable;

public class DOM {

    private static Hashtable m_factories = new Hashtable();

    public static void setTransformFactory(StormBase base, TransformerFactory factory) {
        if (factory == null) {
            m_factories.remove(base);
        } else {
            m_factories.put(base, factory);
        }
    }
}
