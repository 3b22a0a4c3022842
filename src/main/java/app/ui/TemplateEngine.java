/*
 * Fills a UTF-8 template resource by scanning brace pairs left to right, replacing numeric
 * placeholders with markup-escaped parameters and copying everything else through.
 */
package app.ui;

import java.io.IOException;

/**
 * Fills a template, a UTF-8 text: each {n} becomes params[n] and each {n-} becomes params n, n+1
 * ... up to the last, one a line. Values are escaped for markup; an n past the last gives
 * nothing, and braces around anything but a number stay as they are.
 */
public final class TemplateEngine {

    private TemplateEngine() {
    }

    /** The filled template; null when it cannot be read. */
    public static String render(ResourceUrl template, String[] params) {
        String t;
        try {
            t = new String(template.getData(), "UTF-8");
        } catch (IOException ex) {
            Log.warn("TemplateEngine", template + ": " + ex.getMessage());
            return null;
        }
        StringBuffer out = new StringBuffer();
        int start = 0, open, close;
        // The loop ends when no '{' remains or no '}' follows it; the tail after the last pair is
        // appended after the loop.
        while ((open = t.indexOf('{', start)) >= 0 && (close = t.indexOf('}', open)) > 0) {
            String key = t.substring(open + 1, close);
            boolean rest = key.endsWith("-");
            int n;
            try {
                n = Integer.parseInt(rest ? key.substring(0, key.length() - 1) : key);
            } catch (NumberFormatException ex) {
                n = -1;
            }
            // A non-numeric key copies the text through its '}' unchanged; a numeric one copies
            // only up to its '{'.
            out.append(t.substring(start, n < 0 ? close + 1 : open));
            // Runs once for {n}, or from n to the end for {n-}; e.g. {1-} with three params writes
            // params 1 and 2 joined by a line feed, and an n past the end writes nothing.
            for (int i = n; i >= 0 && i < params.length && (i == n || rest); ++i) {
                out.append(i > n ? "\n" : "").append(escape(params[i]));
            }
            start = close + 1;
        }
        return out.append(t.substring(start)).toString();
    }

    private static String escape(String s) {
        // '&' is escaped first so the entities added for '<' and '>' are not escaped a second
        // time.
        return StyleNames.replace(StyleNames.replace(StyleNames.replace(s, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
    }
}
