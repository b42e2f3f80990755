/* Stand-in for the rendering engine's class of this name (not the real engine): class and system property helpers. */
package ice.util;

public class Defs {

    /** The named class, or null when it cannot be loaded. */
    public static Class getClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /** A new instance made with the no-argument constructor, or null. */
    public static Object newClassInstance(Class c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String sysProperty(String name) {
        try {
            return System.getProperty(name);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int sysPropertyInt(String name, int defaultValue) {
        String s = sysProperty(name);
        if (s != null) {
            try {
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    /** Sets a system property; a null value clears it. */
    public static void setProperty(String name, String value) {
        try {
            if (value == null) {
                System.clearProperty(name);
            } else {
                System.setProperty(name, value);
            }
        } catch (SecurityException e) {
        }
    }
}
