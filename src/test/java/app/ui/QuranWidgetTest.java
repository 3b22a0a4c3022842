/*
 * Checks how QuranWidget numbers ayahs and moves between them. parse builds a widget from lines of
 * text, the first line a header and each following line one ayah, with the recitation sound as the
 * parser's one argument. Ayah numbers use the digits of the current language, which is read from
 * the shared Strings table.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import org.junit.Test;

import belvovik.Emulator;
import belvovik.golestansadi;
import ir.belvovik.toolkit.parser.quran.QuranParser;

public class QuranWidgetTest {

    static QuranWidget parse(String text) throws Exception {
        return (QuranWidget) new QuranParser().parse(new Utf8Reader(
                new ByteArrayInputStream(text.getBytes("UTF-8")), "UTF-8"), new Object[] {"/sound/recitation.mid"});
    }

    @Test
    public void numbersTheAyahsAndFindsWhereEachStarts() throws Exception {
        Emulator.start();
        QuranWidget w = parse("Hd\nabc\nd\nef\n");
        // Each ayah is followed by " «n» ": "Hd\nabc «۱» " is 11 characters, so ayah 2 starts at
        // 11, and "d «۲» " adds 6, so ayah 3 starts at 17.
        assertEquals("Hd\nabc \u00ab\u06F1\u00bb d \u00ab\u06F2\u00bb ef \u00ab\u06F3\u00bb ", w.text);
        assertArrayEquals(new int[] {0, 0, 11, 17}, w.positions); // ayah 1 starts with the header
        assertEquals("d", w.text.substring(11, 12));

        w = parse("\nabc\nd\n"); // an empty header line takes no room
        assertEquals("abc \u00ab\u06F1\u00bb d \u00ab\u06F2\u00bb ", w.text);
        // With no header, "abc «۱» " is 8 characters, so ayah 2 starts at 8.
        assertArrayEquals(new int[] {0, 0, 8}, w.positions);

        // The Strings table is private and is reached through reflection to switch the language to
        // en; it is set back to fa in finally because every test shares it.
        Field table = Strings.class.getDeclaredField("table");
        table.setAccessible(true);
        PropertyTable strings = (PropertyTable) table.get(Strings.getInstance());
        try {
            strings.load(new ByteArrayInputStream("language=en".getBytes()));
            assertEquals("H\na \u00ab1\u00bb b \u00ab2\u00bb ", parse("H\na\nb\n").text);
        } finally {
            strings.load(new ByteArrayInputStream("language=fa".getBytes()));
        }
    }

    @Test
    public void upAndDownMoveByAyah() throws Exception {
        Emulator.start();
        golestansadi.toolkit.load("quran.txt", true);
        Emulator.sync();
        QuranWidget w = (QuranWidget) MainCanvas.instance.getRoot();
        // Eight positions: the header slot at 0 and seven ayahs.
        assertEquals(8, w.positions.length);
        assertTrue(w.lines[0].startsWith("\u0633\u0648\u0631\u0629")); // the header first
        Emulator.key(-2);
        assertTrue(w.lines[0].startsWith("\u0627\u0644\u062D\u0645\u062F")); // ayah 2
        for (int i = 0; i < 8; ++i) {
            Emulator.key(-2);
        }
        // Nine DOWN presses from the start stop on ayah 7, the last.
        assertEquals(7, w.ayah); // stays on the last
        Emulator.key(-1);
        assertEquals(6, w.ayah);

        // on a page, DOWN past the last ayah goes on to the next link
        golestansadi.toolkit.load("media.xml", true);
        Emulator.sync();
        Widget page = MainCanvas.instance.getRoot();
        // Seven DOWN presses run past the page's last ayah and move focus on to the link after it.
        for (int i = 0; i < 7; ++i) {
            Emulator.key(-2);
        }
        assertTrue(page.getFocused() instanceof MenuItem);
        // Two backs close the media page and the Quran page, so later tests start from the screen
        // shown before them.
        golestansadi.toolkit.getDisplayManager().back();
        golestansadi.toolkit.getDisplayManager().back();
        Emulator.sync();
    }
}
