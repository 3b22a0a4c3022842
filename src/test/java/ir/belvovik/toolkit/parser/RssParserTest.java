/*
 * Runs the started program against a local HTTP server to test the RSS page: the update link and
 * its busy text, the list built from the feed, items kept for the next opening, the item detail
 * box, and the error shown when nothing answers. All tests share one started MIDlet and its
 * in-memory stores, so the second opening of news.rss sees the items stored by the first.
 */
package ir.belvovik.toolkit.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import app.ui.MarkupParser;
import app.ui.MessageBox;
import app.ui.StyleNames;
import app.ui.TextLabel;
import app.ui.TickTarget;
import app.ui.Widget;
import belvovik.Emulator;
import belvovik.golestansadi;

public class RssParserTest {

    /**
     * The first description is escaped twice. XML parsing gives "<b>First</b> &amp; more", and
     * plain-text conversion then gives "First & more", as asserted below.
     */
    private static final String FEED = "<rss version=\"2.0\"><channel><title>Site</title>"
            + "<item><title>One</title><link>http://a/1</link>"
            + "<description>&lt;b&gt;First&lt;/b&gt; &amp;amp; more</description></item>"
            + "<item><title>Two</title><description>Second</description></item></channel></rss>";

    private static Widget root() {
        return golestansadi.instance.getMainScreen().getRoot();
    }

    /**
     * Casts the child, so this throws ClassCastException if child i is not a TextLabel.
     */
    private static String text(int i) {
        return ((TextLabel) root().getChild(i)).getText();
    }

    /** Waits until the update link reads "Update" again: the fetch has ended. */
    private static void awaitFetch() throws Exception {
        // Polls up to 500 times with 20 ms sleeps plus a display sync, about ten seconds, before
        // the assert reports a fetch that never ended.
        for (int i = 0; i < 500 && !"Update".equals(text(0)); ++i) {
            Thread.sleep(20);
            Emulator.sync();
        }
        assertEquals("Update", text(0));
    }

    @Test
    public void updateFetchesListsAndStoresItems() throws Exception {
        Emulator.start();
        final CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/feed.xml", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                try {
                    // The handler holds its reply until the latch opens, so the test can see the
                    // busy "Please wait..." text before any data arrives.
                    answer.await();
                } catch (InterruptedException e) {
                    return;
                }
                byte[] body = FEED.getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            golestansadi.toolkit.load("news.rss", true);
            Emulator.sync();
            Emulator.key(-5);
            assertEquals("Please wait...", text(0));
            Emulator.key(-5); // ignored while fetching
            answer.countDown();
            awaitFetch();
        } finally {
            // Stopping in finally frees port 8765 even when an assertion fails.
            server.stop(0);
        }
        // The update link is child 0, and items One and Two are children 2 and 3.
        assertEquals(4, root().getChildCount());
        assertEquals("Two", text(3));
        // Opened again, the page lists the stored items before any update.
        golestansadi.toolkit.load("news.rss", true);
        Emulator.sync();
        assertEquals(4, root().getChildCount());
        assertEquals("One", text(2));
        // DOWN moves to the first item and FIRE opens it in a MessageBox showing the title, a
        // newline and the description as plain text; the next FIRE returns to the list.
        Emulator.key(-2);
        Emulator.key(-5);
        assertTrue(root() instanceof MessageBox);
        assertEquals("One\nFirst & more", text(0));
        Emulator.key(-5);
        assertEquals("One", text(2));
    }

    @Test
    public void unreachableFeedShowsError() throws Exception {
        Emulator.start();
        // Builds the page directly with a null MarkupParser, pointing it at port 1, where the
        // fetch is expected to fail.
        final Widget page = new RssParser().parse((MarkupParser) null,
                new Object[] {"http://127.0.0.1:1/feed.xml"});
        golestansadi.toolkit.getDisplayManager().show(page);
        Emulator.sync();
        Emulator.key(-5);
        awaitFetch();
        // With no items, the error label is child 2 and is a TickTarget.
        assertEquals(3, page.getChildCount());
        assertTrue(page.getChild(2) instanceof TickTarget);
        assertEquals("The feed could not be read.", text(2));
    }

    @Test
    public void plainTextDropsTagsAndDecodesEntities() {
        // Tags, including <br/>, are dropped without adding text. Decimal and hex references both
        // give é, and the unknown &bogus; stays as written.
        assertEquals("A & <b> \"q\" 'x' \u00e9\u00e9 &bogus; end",
                StyleNames.toPlainText("<p class=\"x\">A &amp; &lt;b&gt; &quot;q&quot; &apos;x&apos;"
                        + " &#233;&#xE9; &bogus;<br/> end</p>"));
        // Null input gives an empty string.
        assertEquals("", StyleNames.toPlainText(null));
    }
}
