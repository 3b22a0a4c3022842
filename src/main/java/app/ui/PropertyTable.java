/*
 * Fills one Hashtable from a stream, and a later line replaces an earlier line's key.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * key=value lines in UTF-8; the key is trimmed, the value kept as written. Blank lines and lines
 * starting with # are skipped.
 */
public class PropertyTable {

    private final Hashtable values = new Hashtable();

    public void load(InputStream in) throws IOException {
        Utf8Reader reader = new Utf8Reader(in, "UTF-8");
        String line;
        while ((line = reader.readLine()) != null) {
            int eq = line.indexOf('=');
            // A line needs '=' after at least one char, so "=x" and lines without '=' are skipped.
            // "a = b" gives key "a" and value " b".
            if (eq > 0 && !line.startsWith("#")) {
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1));
            }
        }
    }

    public String getValue(String key) {
        return (String) values.get(key);
    }
}
