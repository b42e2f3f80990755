/* Stand-in for the rendering engine's class of this name (not the real engine): debug switches and output. */
package ice.debug;

public class Debug {

    /** On when the system property ice.debug.trace is "true". */
    public static boolean trace = Boolean.getBoolean("ice.debug.trace");

    public static boolean ex = true;

    public static void trace(String msg) {
        System.err.println("[trace] " + msg);
    }

    public static void ex(Throwable t) {
        t.printStackTrace();
    }
}
