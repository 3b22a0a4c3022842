/*
 * Checks that RssStore saves items to storage and loads them back, with null fields kept as null.
 * item builds an RssItem whose link is derived from its title, or null when the title is null; the
 * emulator is booted first so the store can open its storage.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

public class RssStoreTest {

    private static RssItem item(String title, String description) {
        RssItem item = new RssItem();
        item.setTitle(title);
        item.setDescription(description);
        item.setLink(title == null ? null : "http://x/" + title);
        return item;
    }

    @Test
    public void savesAndLoadsItems() {
        belvovik.Emulator.boot();
        RssStore store = new RssStore("k_", "feed");
        store.addItem(item("T", null));
        // Each save writes the store's items at that point; the second save holds both items.
        store.save();
        store.addItem(item(null, "D"));
        store.save();

        // A new store with the same two names loads both items in order.
        store = new RssStore("k_", "feed");
        store.load();
        RssItem[] items = store.getItems();
        assertEquals(2, items.length);
        assertEquals("T|null|http://x/T", items[0].getTitle() + "|" + items[0].getDescription()
                + "|" + items[0].getLink());
        assertEquals("null|D|null", items[1].getTitle() + "|" + items[1].getDescription()
                + "|" + items[1].getLink());
    }

    @Test
    public void missingStoreKeepsItems() {
        belvovik.Emulator.boot();
        RssStore store = new RssStore("none");
        RssItem kept = item("A", "B");
        store.addItem(kept);
        // Loading from a store that does not exist leaves the items in memory untouched, the same
        // object still first.
        store.load();
        assertSame(kept, store.getItems()[0]);
    }
}
