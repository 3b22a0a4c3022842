/*
 * Builds HTML pages through HtmlParser and the toolkit and checks the widget each tag becomes,
 * plus link following and going back. parse wraps a body fragment in html and body tags, encodes
 * it as UTF-8, and parses it with the arguments "false" and "true"; FormsTest uses it too,
 * together with shown, which reads the main screen's current root.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import belvovik.Emulator;
import belvovik.golestansadi;
import ir.belvovik.toolkit.parser.HtmlParser;

public class HtmlPageTest {

    static TickHost parse(String body) throws Exception {
        // The bytes are UTF-8 to match the encoding given to the reader.
        byte[] page = ("<html><body>" + body + "</body></html>").getBytes("UTF-8");
        return (TickHost) new HtmlParser().parse(
                new Utf8Reader(new ByteArrayInputStream(page), "UTF-8"), new Object[] {"false", "true"});
    }

    static Widget shown() {
        return golestansadi.instance.getMainScreen().getRoot();
    }

    @Test
    public void startShowsHomeFollowsLinkAndComesBack() throws Exception {
        Emulator.start();
        golestansadi.toolkit.load("home.xml", true);
        Emulator.sync();
        TickHost home = (TickHost) shown();
        assertEquals("\u06af\u0644\u0633\u062a\u0627\u0646 \u0633\u0639\u062f\u06cc", ((TextLabel) home.get(0)).getText());
        assertTrue(home.get(1) instanceof ImageSequence);
        assertTrue(home.get(2) instanceof TextItem);
        assertTrue(home.get(3) instanceof Separator);
        assertEquals("1. Preface", ((MenuItem) home.get(4)).getText());
        assertEquals(13, home.count());

        // Key -5 on the focused "1. Preface" item opens that page; its last child is a back
        // command.
        Emulator.key(-5);
        TickHost preface = (TickHost) shown();
        assertEquals("c:back", preface.get(preface.count() - 1).getCommand());
        Emulator.key(-5);
        // Firing back returns the very same home instance, not a new parse of it.
        assertSame(home, shown());
    }

    @Test
    public void readsEachTag() throws Exception {
        Emulator.start();
        TickHost page = parse("<p visible='false'>a</p><p dir='rtl' parse='true'>{c:layout}</p>"
                + "<p dir='ltr'>b</p><img src='/img/frame1.png;/img/frame2.png' interval='40'/>"
                + "<marque>m</marque><hr visible='false'/><a href='x' visible='false'>h</a>"
                + "<a href='page2.xml' shortcut='5'>s</a><iframe src='page2.xml'/><widget src='page2.xml'/>");
        assertFalse(page.get(0).isVisible());
        // parse='true' resolves the "{c:layout}" placeholder, here to "fa".
        assertEquals("fa", ((TextLabel) page.get(1)).getText());
        assertTrue(page.get(1).isRightToLeft());
        assertFalse(page.get(2).isRightToLeft());
        ImageSequence frames = (ImageSequence) page.get(3);
        // Each 60 ms sleep is longer than the 40 ms interval, so every tick moves one frame: 0 to
        // 1, then 1 wraps back to 0.
        Thread.sleep(60);
        frames.tick();
        assertEquals(1, frames.frame);
        Thread.sleep(60);
        frames.tick();
        assertEquals(0, frames.frame);
        assertTrue(page.get(4) instanceof TextItem);
        assertFalse(page.get(5).isVisible());
        assertFalse(page.get(6).isVisible());
        // page2.xml holds a title, two paragraphs and its back link: iframe and widget keep all four.
        assertEquals(((TextLabel) page.get(8)).getText(), ((TextLabel) page.get(12)).getText());
        assertEquals("c:back", page.get(15).getCommand());
        assertEquals("c:back", page.get(16).getCommand());
        assertEquals(17, page.count());

        golestansadi.toolkit.getDisplayManager().show(page);
        // Key '5' follows the link whose shortcut is 5, opening page2.xml, whose title becomes the
        // first child shown.
        Emulator.key('5');
        assertEquals(((TextLabel) page.get(8)).getText(), ((TextLabel) ((TickHost) shown()).get(0)).getText());
    }
}
