/*
 * Strip of frames: draw paints the frame at index at x, y with the given anchor, and the sizes are
 * those of one frame.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Image made of equal frames side by side.
 */
public interface ImageSource {

    /** Frame width. */
    int getWidth();

    /** Frame height. */
    int getHeight();

    void draw(Graphics g, int index, int x, int y, int anchor);
}
