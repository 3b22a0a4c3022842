/*
 * Item view that works through the toolkit. isItemValid only checks that item.file opens, closing
 * the stream at once. setCurrentItem loads the file, then searches its widget tree depth-first for
 * the first TextLabel whose text contains the word. That label is made focusable, refreshed and
 * given focus. Message, error and warning texts go to the log, and nulls are ignored.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

import belvovik.golestansadi;

/**
 * The program's view of an item found in the book: opens the item's document and shows where the
 * word is, focusing the first text that holds it. It takes the items
 * whose file the book or the jar holds; the texts it is given go to the log.
 */
public class DocumentView implements ItemView {

    public boolean isItemValid(Item item) {
        try {
            InputStream in = golestansadi.toolkit.open(item.file);
            if (in != null) {
                in.close();
            }
            // An IOException from either open or close counts as invalid.
            return in != null;
        } catch (IOException ex) {
            return false;
        }
    }

    public void setCurrentItem(Item item) {
        try {
            // The first element of the load result is taken as the tree's root. Any exception,
            // including a failed cast, is logged with the file name.
            TextLabel label = find((Widget) golestansadi.toolkit.load(item.file, true)[0], item.word);
            if (label != null) {
                // The label is made focusable and refreshed before requestFocus, so that it can
                // take the focus.
                label.setFocusable(true);
                label.refresh();
                label.requestFocus();
            }
        } catch (Exception ex) {
            Log.error("DocumentView", item.file, ex);
        }
    }

    /** The first label at or below the widget whose text holds the word, or null. */
    private static TextLabel find(Widget w, String word) {
        // indexOf is case-sensitive and also matches inside longer words; for example, "cat" finds
        // "concatenate".
        if (w instanceof TextLabel && ((TextLabel) w).getText().indexOf(word) >= 0) {
            return (TextLabel) w;
        }
        // The null check makes a null root end the search with null.
        for (int i = 0; w != null && i < w.getChildCount(); ++i) {
            TextLabel found = find(w.getChild(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void showMessage(String s) {
        if (s != null) {
            Log.debug("DocumentView", s);
        }
    }

    public void showError(String s) {
        if (s != null) {
            Log.error("DocumentView", s, null);
        }
    }

    public void showWarning(String s) {
        if (s != null) {
            Log.warn("DocumentView", s);
        }
    }
}
