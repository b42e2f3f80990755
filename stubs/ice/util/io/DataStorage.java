/* Stand-in for the rendering engine's class of this name (not the real engine): named byte storage. */
package ice.util.io;

import java.io.IOException;

public abstract class DataStorage {

    /** The bytes stored under name, or null when there are none. */
    public abstract byte[] get(String name) throws IOException;

    public abstract void set(String name, byte[] data, int offset, int length) throws IOException;

    public void set(String name, byte[] data) throws IOException {
        set(name, data, 0, data.length);
    }
}
