/*
 * Reads a fixed string as a Reader, keeping a cursor into it so each read continues where the
 * previous one stopped.
 */
package app.ui;

import java.io.Reader;

/**
 * Reader of the characters of a string (CLDC has no StringReader).
 */
public class StringSource extends Reader {

    private final String text;
    private int position;

    public StringSource(String text) {
        this.text = text;
    }

    @Override
    public int read(char[] cbuf, int off, int len) {
        if (position >= text.length()) {
            return -1;
        }
        // Copies at most len chars, fewer near the end; e.g. 3 chars left and len 8 gives 3, and
        // the next read gives -1.
        int n = Math.min(len, text.length() - position);
        text.getChars(position, position + n, cbuf, off);
        position += n;
        return n;
    }

    @Override
    public void close() {
    }
}
