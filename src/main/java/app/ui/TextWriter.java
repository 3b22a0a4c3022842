/*
 * Collects everything written into one StringBuffer, exposed live by getBuffer; flush and close do
 * nothing, so writing may go on after close.
 */
package app.ui;

import java.io.Writer;

/**
 * Writer into a string buffer (CLDC has no StringWriter).
 */
public class TextWriter extends Writer {

    private final StringBuffer buffer = new StringBuffer();

    public StringBuffer getBuffer() {
        return buffer;
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        buffer.append(cbuf, off, len);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
