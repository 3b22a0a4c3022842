/*
 * Wraps a decoding reader or a string source and adds readLine, which pulls one character at a
 * time from it; bulk read and close pass straight through.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reader of encoded text that also reads line by line.
 */
public class Utf8Reader extends Reader {

    private final Reader in;

    public Utf8Reader(InputStream in, String encoding) throws IOException {
        this.in = new InputStreamReader(in, encoding);
    }

    public Utf8Reader(StringSource source) {
        this.in = source;
    }

    /**
     * Reads up to the next line feed. A trailing carriage return is dropped; null at the end.
     */
    public String readLine() throws IOException {
        StringBuffer line = new StringBuffer();
        int c;
        // A last line without a line feed ends at -1 and is still returned.
        while ((c = in.read()) != -1 && c != '\n') {
            line.append((char) c);
        }
        // Null only once nothing is left, so "a\n" yields "a" and then null, and an empty line
        // yields "".
        if (c == -1 && line.length() == 0) {
            return null;
        }
        int end = line.length();
        if (end > 0 && line.charAt(end - 1) == '\r') {
            line.setLength(end - 1);
        }
        return line.toString();
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        return in.read(cbuf, off, len);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
