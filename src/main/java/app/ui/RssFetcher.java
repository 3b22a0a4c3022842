/*
 * fetch stores the URL and starts a new thread that runs run. run opens the connection, pulls
 * parser events and builds one RssItem per item element. Everything found goes through report,
 * which queues a callback with callSerially, so the listener sees the items, then any error, then
 * the end, in that order. The listener must be set before fetch, and fetch may return before any
 * network work starts.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;

import belvovik.golestansadi;

/**
 * Fetches an RSS 2.0 feed over HTTP on its own thread and reads the title, description and link of
 * each item. The listener hears of each item as it is read, of an error that stops the fetch, and
 * always of the end; it is called on the display's thread, like the widgets it changes.
 */
public class RssFetcher implements Runnable {

    private FeedListener listener;
    private String url;

    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    public void fetch(String url) {
        this.url = url;
        new Thread(this).start();
    }

    public void run() {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                // Any status other than 200 stops the fetch here; a 404 is reported as an
                // IOException "HTTP 404".
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.openInputStream();
            MarkupParser parser = new MarkupParser();
            parser.setInput(new Utf8Reader(in, "UTF-8"));
            RssItem item = null;
            // Event 1 ends the document; the loop reads every other event but acts only on start
            // and end tags.
            for (int event = parser.next(); event != 1; event = parser.next()) {
                String name = parser.getName();
                if (event == 2 && "item".equals(name)) {
                    item = new RssItem();
                } else if (event == 3 && "item".equals(name)) {
                    report(item);
                    item = null;
                } else if (event == 2 && item != null && "title".equals(name)) {
                    // readText leaves the parser on the closing tag, so the next event comes after
                    // that element.
                    item.setTitle(parser.readText());
                } else if (event == 2 && item != null && "description".equals(name)) {
                    item.setDescription(parser.readText());
                } else if (event == 2 && item != null && "link".equals(name)) {
                    item.setLink(parser.readText());
                }
            }
        } catch (IOException ex) {
            report(ex);
        } catch (ThemeException ex) {
            // Parse errors reach the listener as an IOException with the same message.
            report(new IOException(ex.getMessage()));
        } finally {
            try {
                if (in != null) in.close();
                if (connection != null) connection.close();
            } catch (IOException ex) {
                // closed already
            }
            // Runs on every path, so onComplete always comes last, after any items or error.
            report(null);
        }
    }

    /** Hands an item, an error or (null) the end to the listener on the display's thread. */
    private void report(final Object o) {
        Display.getDisplay(golestansadi.instance).callSerially(new Runnable() {
            public void run() {
                if (o instanceof RssItem) {
                    listener.onItem((RssItem) o);
                } else if (o instanceof IOException) {
                    listener.onError((IOException) o);
                } else {
                    listener.onComplete();
                }
            }
        });
    }
}
