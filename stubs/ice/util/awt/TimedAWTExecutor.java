/* Stand-in for the rendering engine's class of this name (not the real engine): only used as a field type. */
package ice.util.awt;

public class TimedAWTExecutor {
}
