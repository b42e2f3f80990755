/* Stand-in for the rendering engine's class of this name (not the real engine): security manager helpers. */
package ice.util.security;

public class SecurityKit {

    /** Whether a security manager is installed. */
    @SuppressWarnings("removal")
    public static boolean usesJava2Security() {
        return System.getSecurityManager() != null;
    }

    /**
     * Installs none: Java 17 deprecates the security manager, and a default one would
     * refuse the browser its own files.
     */
    public static void installDefaultSecurityManager() {
    }
}
