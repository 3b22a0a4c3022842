package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The <tt>CompressedReader</tt> class maps sequences of bytes into characters.
 * Blocks of single bytes are shifted into a base character range; other blocks
 * hold two-byte characters.
 */
public class CompressedReader extends Reader {

    /** Character offset */
    private int charOffset;
    /** Compression mode */
    private int mode;
    /** Number of chars left available in the block */
    private int remaining = 0;
    /** Invert next char so 0x00 becomes 0xFF and 0x01 becomes 0xFE */
    private boolean invertNext = true;
    /** Input */
    private InputStream input;

    /**
     * Default compress text reader
     */
    public CompressedReader(InputStream input) {
        this.input = input;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read() throws IOException {

        int charCode = -1;
        // Each block starts with a header byte: the top two bits are the mode and the low six the
        // char count. Example: 0x45 gives mode 1 with 5 chars.
        if (remaining <= 0) {
            // Load next compase mode and offset
            int header = input.read();
            if (header == -1) {
                return charCode;
            }
            mode = (header & 0xC0) >> 6;
            remaining = header & 0x3F;

            // Set offset of the block
            if (mode == 0) {
                charOffset = 0x0000;
                invertNext = true;
            } else if (mode == 1) {
                charOffset = 0x0600;
                invertNext = true;
            }
        }

        // get next char
        if (mode == 3) {
            --remaining;
            // Two bytes, low byte first: 0x41 then 0x06 gives 0x0641.
            charCode = input.read()
                    | (input.read() << 8);
        } else {
            --remaining;
            charCode = input.read();

            // convert to UTF-16 chars
            if (invertNext) {
                // Inversion alternates per char, starting with the first char of a mode 0 or 1
                // block. Example: 0xBE inverted is 0x41, and with offset 0x0600 it becomes 0x0641.
                charCode ^= 0xFF;
            }
            invertNext = !invertNext;
            // A char that is a space after inversion is not shifted by the offset.
            charCode |= (charCode != ' ' ? charOffset : 0);
        }
        return charCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(char[] cbuf, int off, int len)
            throws IOException {
        int end = off + len;
        int size = 0;
        for (int i = off; i < end; ++i) {
            int value = read();
            // Returns the count read so far, and -1 only when nothing was read.
            if (value < 0) {
                return size > 0 ? size : -1;
            }
            ++size;
            cbuf[i] = (char) value;
        }
        return size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        input.close();
    }
}
