/*
 * Mutable side widths; the array constructor reads the first four entries in the order top, left,
 * bottom, right.
 */
package app.ui;

/**
 * Four side widths, given in the order top, left, bottom, right.
 */
public class Insets {

    public int top;
    public int left;
    public int bottom;
    public int right;

    public Insets(int[] tlbr) {
        top = tlbr[0];
        left = tlbr[1];
        bottom = tlbr[2];
        right = tlbr[3];
    }
}
