/*
 * Immutable; all four values are fixed at construction.
 */
package app.ui;

/**
 * Rectangle: position and size.
 */
public class Rect {

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** True when the point lies inside; the right and bottom edges are outside. */
    public boolean contains(int px, int py) {
        // Rect(10, 10, 5, 5) holds (14, 14) but not (15, 10); a zero or negative width or height
        // holds no point.
        return px >= x && py >= y && px < x + width && py < y + height;
    }
}
