/* Stand-in for the rendering engine's class of this name (not the real engine): an IOException with a problem code. */
package ice.util;

import java.io.IOException;

public class ICEException extends IOException {

    static final long serialVersionUID = 1L;

    /** What went wrong; 2 = memory problem. */
    public int problem;

    public ICEException(String msg, int problem) {
        super(msg);
        this.problem = problem;
    }
}
