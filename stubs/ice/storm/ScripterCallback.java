/* Stand-in for the rendering engine's interface of this name (not the real engine): what the host does for scripts. */
package ice.storm;

public interface ScripterCallback {

    boolean allowScriptClose(Viewport vp, boolean parentSet);

    long getMaxScriptRunningTime();

    boolean interruptLongRunningScript(Viewport vp, long runningTime);

    void reportScriptError(Viewport vp, boolean isWarning, String errMessage, String sourceName,
                           int lineNo, String lineText, int lineOffset);

    void scriptAlert(Viewport vp, String message);

    boolean scriptConfirm(Viewport vp, String message);

    String scriptPrompt(Viewport vp, String message, String defaultValue);

    void scriptPrint(Viewport vp);
}
