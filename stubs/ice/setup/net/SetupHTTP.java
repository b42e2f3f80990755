/* Stand-in for the rendering engine's class of this name (not the real engine): only its presence is checked. */
package ice.setup.net;

public class SetupHTTP {
}
