/*
 * Uses an InsetBorder with the given widths and adds no drawing; EMPTY is one shared zero-width
 * instance.
 */
package app.ui;

/**
 * Empty space around the content; draws nothing.
 */
public class MarginBorder extends InsetBorder {

    /** Border of no width. */
    public static final Border EMPTY = new MarginBorder(0, 0, 0, 0);

    public MarginBorder(int top, int left, int bottom, int right) {
        // The Insets array keeps the constructor's order: top, left, bottom, right.
        super(new Insets(new int[] {top, left, bottom, right}));
    }
}
