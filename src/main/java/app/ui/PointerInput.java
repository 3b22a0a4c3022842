/*
 * Only a holder type; PointerOwner is a plain record of one gesture that its users fill in.
 */
package app.ui;

/**
 * Pointer input of the canvas.
 */
public class PointerInput {

    /**
     * One press-drag-release sequence: the widget that was pressed, the press point, and the
     * widget that captured the pointer and takes the later events.
     */
    public static class PointerOwner {

        public Widget target;
        public int x;
        public int y;
        Widget captured;

        /**
         * Sets the captured widget and the point; target is left as it was.
         */
        public void capture(Widget widget, int x, int y) {
            captured = widget;
            this.x = x;
            this.y = y;
        }
    }
}
