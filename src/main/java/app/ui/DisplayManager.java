/*
 * Stack-based navigation. show pushes the current widget and switches to the new one; back pops
 * the last widget pushed. On each switch the leaving widget gets broadcast event 10. The arriving
 * widget becomes the canvas root, takes focus and then gets event 11.
 */
package app.ui;

import java.util.Vector;

/**
 * Shows one widget tree at a time on the canvas and keeps the ones shown before it.
 */
public class DisplayManager {

    private final MainCanvas canvas;
    private final Vector history = new Vector();
    private Widget current;

    public DisplayManager(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public void show(Widget widget) {
        if (current != null) {
            // The leaving widget object itself is kept on the stack, so back returns to it with
            // its state as it was.
            history.addElement(current);
            current.broadcast(10);
        }
        setCurrent(widget);
    }

    /** Shows the widget shown before; nothing when there is none. */
    public void back() {
        if (!history.isEmpty()) {
            current.broadcast(10);
            Widget previous = (Widget) history.lastElement();
            history.removeElementAt(history.size() - 1);
            setCurrent(previous);
        }
    }

    private void setCurrent(Widget widget) {
        current = widget;
        canvas.setRoot(widget);
        widget.requestFocus();
        widget.broadcast(11);
    }
}
