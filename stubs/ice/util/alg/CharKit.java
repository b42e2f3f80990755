/* Stand-in for the rendering engine's class of this name (not the real engine): character helpers. */
package ice.util.alg;

import java.util.Vector;

public class CharKit {

    /** Splits s at every c; empty pieces are kept, so "a//b" gives "a", "", "b". */
    public static String[] split(char c, String s) {
        Vector v = new Vector();
        int start = 0;
        int i;
        while ((i = s.indexOf(c, start)) >= 0) {
            v.addElement(s.substring(start, i));
            start = i + 1;
        }
        v.addElement(s.substring(start));
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }
}
