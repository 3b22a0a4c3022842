/*
 * Menu item that steps through dictionary index pages. next and previous move the DicCursor one
 * position, have the entry build its page, and return that page's content as a widget. hasNext and
 * hasPrevious ask the same cursor whether such a move is possible. The label is the entry's title.
 */
package app.ui;

import ir.belvovik.toolkit.parser.DicParser;

/**
 * Menu item that display dic entry
 *
 */
public class DicEntryItem implements NavigableItem {

    /** Entry title */
    private final DicParser.IndexPageLoader entry;
    /** Dic parser */
    private final DicParser parser;
    /** entry cursor */
    private final DicCursor cursor;

    /**
     * Create dic menu entry
     */
    public DicEntryItem(DicParser.IndexPageLoader entry, DicParser parser, DicCursor cursor) {
        this.entry = entry;
        this.parser = parser;
        this.cursor = cursor;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isFocusable() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public Widget next() {
        // The cursor moves without a canMove check, so callers check hasNext first. The page is
        // rebuilt only after the move.
        this.cursor.move(1);
        this.entry.buildPage();
        return DicParser.IndexPageLoader.getContent(this.entry);
    }

    /** {@inheritDoc} */
    @Override
    public Widget previous() {
        // Same as next, one step back.
        this.cursor.move(-1);
        this.entry.buildPage();
        return DicParser.IndexPageLoader.getContent(this.entry);
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNext() {
        return this.cursor.canMove(1);
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasPrevious() {
        return this.cursor.canMove(-1);
    }

    /** {@inheritDoc} */
    @Override
    public String getLabel() {
        return DicParser.IndexPageLoader.getTitle(this.entry);
    }
}
