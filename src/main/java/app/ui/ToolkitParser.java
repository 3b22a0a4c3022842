/*
 * Builds a DicCursor from each non-empty dictionary line and returns it as the widget, with this
 * parser as its listener; a read failure is logged and gives null.
 */
package app.ui;

import java.io.IOException;

/**
 * Reads a dictionary: one entry a line, the word, a tab, its meaning and, where the word has
 * them, a tab and the tab-separated names of the book's files it is in. The result is the
 * DicCursor over the words; this parser is its action listener, told when a word is opened.
 */
public abstract class ToolkitParser extends BaseParser implements LocationListener {

    @Override
    public Widget parse(Utf8Reader reader, Object[] params) {
        parameters = params;
        DicCursor cursor = new DicCursor(this);
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = StyleNames.split(line, 9);
                if (line.length() > 0) {
                    // The third argument is the rest of the line after the word, the meaning and
                    // their two separators, with later separators kept: for word "ab" and meaning
                    // "cd" it starts at 2 + 2 + 2 = 6.
                    cursor.add(f[0], f.length > 1 ? f[1] : "",
                            f.length > 2 ? line.substring(f[0].length() + f[1].length() + 2) : null);
                }
            }
        } catch (IOException ex) {
            Log.error("ToolkitParser", null, ex);
            return null;
        }
        return cursor;
    }
}
