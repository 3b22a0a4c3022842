/*
 * Bevelled border with fixed two-pixel insets. draw first fills the whole area with the fill
 * colour. It then draws two nested one-pixel rectangles through frame: the outer one at the edge
 * and the inner one a pixel in.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Two-pixel raised (type 0) or sunken (type 1) frame: highlight on the top and left, shadow on the
 * bottom and right, each with an outer and an inner line; sunken swaps them.
 */
public class BevelBorder extends InsetBorder {

    private final int type;
    private final int highlightOuter;
    private final int highlightInner;
    private final int shadowOuter;
    private final int shadowInner;
    private final int fill;

    public BevelBorder(int type, int highlightOuter, int highlightInner, int shadowOuter,
            int shadowInner, int fill) {
        // The sides are given in the order top, left, bottom, right; each is two pixels, one per
        // frame line.
        super(new Insets(new int[] {2, 2, 2, 2}));
        this.type = type;
        this.highlightOuter = highlightOuter;
        this.highlightInner = highlightInner;
        this.shadowOuter = shadowOuter;
        this.shadowInner = shadowInner;
        this.fill = fill;
    }

    @Override
    public void draw(Graphics g, int x, int y, int width, int height) {
        g.setColor(fill);
        g.fillRect(x, y, width, height);
        // Any type other than 0 draws sunken, not only type 1.
        boolean raised = type == 0;
        // Widths and heights shrink because frame's w and h are offsets to the last pixel. For a
        // 10x10 area the outer frame runs from x to x+9, and the inner one from x+1 to x+8
        // (width-3 = 7).
        frame(g, x, y, width - 1, height - 1,
                raised ? highlightOuter : shadowOuter, raised ? shadowOuter : highlightOuter);
        frame(g, x + 1, y + 1, width - 3, height - 3,
                raised ? highlightInner : shadowInner, raised ? shadowInner : highlightInner);
    }

    private static void frame(Graphics g, int x, int y, int w, int h, int topLeft, int bottomRight) {
        g.setColor(topLeft);
        g.drawLine(x, y, x + w, y);
        g.drawLine(x, y, x, y + h);
        g.setColor(bottomRight);
        g.drawLine(x, y + h, x + w, y + h);
        g.drawLine(x + w, y, x + w, y + h);
    }
}
