/*
 * Immutable rectangle in degrees, read through getters. The constructor takes the values in the
 * order top, left, bottom, right, so callers must pass latitudes and longitudes in those
 * positions.
 */
package app.ui;

/**
 * An area of the map in degrees: top and bottom latitudes, left and right longitudes.
 */
public class LockBounds {

    private final double top;
    private final double left;
    private final double bottom;
    private final double right;

    public LockBounds(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public double getTop() {
        return top;
    }

    public double getLeft() {
        return left;
    }

    public double getBottom() {
        return bottom;
    }

    public double getRight() {
        return right;
    }
}
