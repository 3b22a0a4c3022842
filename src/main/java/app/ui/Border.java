/*
 * Contract for painting a widget's frame and background in a rectangle and for reporting the
 * insets.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the frame and background of a widget.
 */
public interface Border {

    void draw(Graphics g, int x, int y, int width, int height);

    Insets getInsets();

    /** Content area of bounds, relative to the border's origin. */
    Rect getContentBounds(Rect bounds);
}
