/*
 * Reserves one pixel per side for the frame and paints the background first, so the frame lies on
 * top.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * One-pixel frame in a colour around a filled background.
 */
public class SimpleBorder extends InsetBorder {

    private final int fill;

    public SimpleBorder(int color, int fill) {
        super(new Insets(new int[] {1, 1, 1, 1}));
        setColor(color);
        this.fill = fill;
    }

    @Override
    public void draw(Graphics g, int x, int y, int width, int height) {
        g.setColor(fill);
        g.fillRect(x, y, width, height);
        g.setColor(getColor());
        // Drawing one less than the size keeps the right and bottom lines inside the area.
        g.drawRect(x, y, width - 1, height - 1);
    }
}
