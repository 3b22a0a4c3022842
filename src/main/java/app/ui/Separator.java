/*
 * Reports a fixed height and paints one grey bar.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Horizontal line of the given thickness, with space above and below.
 */
public class Separator extends Widget {

    private final int thickness;

    public Separator(int thickness) {
        this.thickness = thickness;
    }

    @Override
    public int getPreferredHeight(int w) {
        // Leaves two pixels above and two below, so thickness 1 gives 5.
        return thickness + 4;
    }

    @Override
    protected void paint(Graphics g) {
        g.setColor(0x808080);
        // The bar starts at y 2, after the top margin.
        g.fillRect(0, 2, getWidth(), thickness);
    }
}
