/*
 * Reads an entry from SimpleArchive over the /arc/ resources and checks its text, its description
 * and its parameters, that a missing entry gives null, and that closing the entry's stream makes
 * further reads fail.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class SimpleArchiveTest {

    @Test
    public void readsEntryAcrossPackets() throws Exception {
        SimpleArchive archive = new SimpleArchive(new ResourceUrl("/arc/"));
        InputStream in = archive.openEntry("doc");
        StringBuffer text = new StringBuffer();
        // Reading byte by byte to -1 crosses the packet boundary inside the entry, so the text is
        // whole only if packets are joined.
        for (int c; (c = in.read()) != -1;) {
            text.append((char) c);
        }
        assertEquals("Hello!", text.toString());
        assertEquals("Greeting", archive.getDescription("doc"));
        assertArrayEquals(new String[] {"p1"}, archive.getParams("doc"));
        assertNull(archive.openEntry("none"));
        // closing the entry closes its packet
        in = archive.openEntry("doc");
        in.read();
        in.close();
        try {
            in.read();
            fail();
        } catch (IOException expected) {
        }
    }
}
