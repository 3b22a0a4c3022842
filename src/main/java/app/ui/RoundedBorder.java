/*
 * Reserves the same space on all four sides, then paints the fill and the frame with the same
 * corner arcs.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Rounded frame in a colour around a filled background, with space between frame and content.
 */
public class RoundedBorder extends InsetBorder {

    private final int fill;
    private final int radius;

    public RoundedBorder(int color, int fill, int radius, int space) {
        super(new Insets(new int[] {space, space, space, space}));
        setColor(color);
        this.fill = fill;
        this.radius = radius;
    }

    @Override
    public void draw(Graphics g, int x, int y, int width, int height) {
        g.setColor(fill);
        // Arc width and height are twice the radius, so radius 4 gives 8-pixel arcs.
        g.fillRoundRect(x, y, width, height, radius * 2, radius * 2);
        g.setColor(getColor());
        // Drawing one pixel less keeps the frame's right and bottom edges inside the area the fill
        // covers.
        g.drawRoundRect(x, y, width - 1, height - 1, radius * 2, radius * 2);
    }
}
