/*
 * Callback contract for fetching a feed: items arrive in the order they are read, then an error if
 * there is one, then completion.
 */
package app.ui;

import java.io.IOException;

/**
 * Listener of a feed being fetched: each item as it is read, then the end, after an error if one
 * stopped the fetch.
 */
public interface FeedListener {

    void onItem(RssItem item);

    void onError(IOException e);

    void onComplete();
}
