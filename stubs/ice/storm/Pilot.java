/* Stand-in for the rendering engine's class of this name (not the real engine): turns a viewport's document into text and prints it. */
package ice.storm;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pilot {

    private static final String BLOCKS =
        " br p div h1 h2 h3 h4 h5 h6 li ul ol dl dt dd tr table pre hr blockquote form ";
    private static final String[] ENTITIES =
        { "amp", "&", "lt", "<", "gt", ">", "quot", "\"", "apos", "'", "nbsp", " " };
    private static final Pattern TITLE =
        Pattern.compile("<title[^>]*>(.*?)</title", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern IMG = Pattern.compile(
        "<img\\s[^>]*?\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

    private Viewport m_vp;

    Pilot(Viewport vp) {
        m_vp = vp;
    }

    /** A printer for the document the viewport shows now. */
    public StormPrinter createPrinter() {
        return new StormPrinter(m_vp.m_text);
    }

    /**
     * The text of an HTML document: tags, comments, scripts, styles and the title left out,
     * white space run together, a new line for block tags, entities decoded.
     */
    static String toText(String html) {
        // In this stub the pilot renders nothing itself: markup is only reduced to plain lines of
        // text, with no layout, tables, images or styles, unlike the engine, which lays HTML out.
        StringBuffer sb = new StringBuffer();
        int n = html.length();
        int i = 0;
        boolean space = false;
        while (i < n) {
            char c = html.charAt(i);
            if (c == '<' && i + 1 < n && isTagStart(html.charAt(i + 1))) {
                if (html.startsWith("<!--", i)) {
                    int e = html.indexOf("-->", i + 4);
                    i = e < 0 ? n : e + 3;
                    continue;
                }
                int e = html.indexOf('>', i);
                if (e < 0) e = n;
                boolean closing = html.charAt(i + 1) == '/';
                String name = tagName(html, closing ? i + 2 : i + 1, e);
                i = e + 1;
                if (!closing && (name.equals("script") || name.equals("style") || name.equals("title"))) {
                    int end = indexOfIgnoreCase(html, "</" + name, i);
                    i = end < 0 ? n : end;
                } else if (BLOCKS.indexOf(" " + name + " ") >= 0) {
                    if (name.equals("br") || (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')) {
                        sb.append('\n');
                    }
                    space = false;
                }
                continue;
            }
            if (Character.isWhitespace(c)) {
                space = true;
            } else {
                if (space && sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') sb.append(' ');
                space = false;
                sb.append(c);
            }
            i++;
        }
        return decode(sb.toString());
    }

    /** The document's title, or null when it has none. */
    static String titleOf(String html) {
        Matcher m = TITLE.matcher(html);
        if (!m.find()) return null;
        String t = decode(m.group(1).replaceAll("\\s+", " ")).trim();
        return t.length() == 0 ? null : t;
    }

    /** The src of each img tag, as written. */
    static Vector imageSources(String html) {
        Vector v = new Vector();
        Matcher m = IMG.matcher(html);
        while (m.find()) {
            String src = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
            v.addElement(decode(src).trim());
        }
        return v;
    }

    /** Decodes &amp; &lt; &gt; &quot; &apos; &nbsp; and numeric character references. */
    static String decode(String s) {
        if (s.indexOf('&') < 0) return s;
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = s.indexOf(';', i);
            if (c == '&' && semi > i + 1 && semi - i <= 10) {
                String r = entity(s.substring(i + 1, semi));
                if (r != null) {
                    sb.append(r);
                    i = semi + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String entity(String name) {
        for (int i = 0; i < ENTITIES.length; i += 2) {
            if (ENTITIES[i].equals(name)) return ENTITIES[i + 1];
        }
        if (name.startsWith("#")) {
            try {
                boolean hex = name.startsWith("#x") || name.startsWith("#X");
                int cp = Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10);
                return new String(Character.toChars(cp));
            } catch (RuntimeException e) {
            }
        }
        return null;
    }

    private static boolean isTagStart(char c) {
        return Character.isLetter(c) || c == '/' || c == '!';
    }

    private static String tagName(String s, int from, int to) {
        int i = from;
        while (i < to && Character.isLetterOrDigit(s.charAt(i))) i++;
        return s.substring(from, i).toLowerCase();
    }

    private static int indexOfIgnoreCase(String s, String sub, int from) {
        for (int i = from; i + sub.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, sub, 0, sub.length())) return i;
        }
        return -1;
    }
}
