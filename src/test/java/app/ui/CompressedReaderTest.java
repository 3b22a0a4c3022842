/*
 * Checks that a single read call on a CompressedReader decodes three mode blocks into the expected
 * mixed text.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class CompressedReaderTest {

    @Test
    public void decodesModeBlocks() throws Exception {
        byte[] data = {
            0x03, (byte) 0xB7, 0x69, (byte) 0xDE,      // mode 0: "Hi!", inverted, plain, inverted
            0x43, (byte) 0xBE, 0x20, (byte) 0xB9,      // mode 1: inversion restarts; space unshifted
            (byte) 0xC1, 0x41, 0x06};                  // mode 3: low byte first
        char[] buffer = new char[20];
        int n = new CompressedReader(new ByteArrayInputStream(data)).read(buffer, 0, 20);
        // Only the first n characters are compared, so the unused rest of the buffer is ignored.
        assertEquals("Hi!\u0641 \u0646\u0641", new String(buffer, 0, n));
    }
}
