/*
 * Full-screen canvas that owns the root widget. A timer fires every 50 ms and queues tick on the
 * display through callSerially, so ticks run in turn with the key and pointer callbacks, not on
 * the timer thread. tick lets the tree animate and repaints only when the tree is marked dirty.
 * Keys become dispatchKey calls typed 1 for press, 2 for release and 3 for repeat. A pointer press
 * starts a new PointerOwner, and later drags (7) and releases (5) go only to the widget it
 * captured.
 */
package app.ui;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import belvovik.golestansadi;

/**
 * The one full-screen canvas: paints the shown widget tree, gives it the keys and the pointer,
 * and ticks it every 50 ms, repainting when a widget asked for it. The left soft key (-6) goes back
 * to the document shown before.
 */
public class MainCanvas extends Canvas {

    /**
     * Static so that widgets can reach the canvas. Each constructor call sets it, so the canvas
     * built last is the one used.
     */
    static MainCanvas instance;
    /** Set by Widget.repaint(); the next tick repaints. */
    static boolean dirty;

    private final Display display;
    private Widget root;
    private PointerInput.PointerOwner pointer;
    private final Timer timer = new Timer();

    public MainCanvas(Display display) {
        this.display = display;
        instance = this;
        setFullScreenMode(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainCanvas.this.display.callSerially(new Runnable() {
                    public void run() {
                        tick();
                    }
                });
            }
        }, 50, 50);
    }

    public Widget getRoot() {
        return root;
    }

    /** Shows the widget over the whole canvas. */
    public void setRoot(Widget widget) {
        root = widget;
        // The root always fills the canvas; sizeChanged keeps it so when the screen size changes.
        widget.setBounds(0, 0, getWidth(), getHeight());
        widget.refresh();
        refresh();
    }

    void tick() {
        if (root != null) {
            root.tick();
        }
        if (dirty) {
            refresh();
        }
    }

    /** Repaints now. */
    public void refresh() {
        // Cleared before repaint, so a later request marks the next tick dirty again.
        dirty = false;
        repaint();
    }

    public void invalidate() {
        dirty = true;
    }

    /** Stops the ticks and tells the shown tree that the program stops (event 15). */
    public void stop() {
        // Cancelling the timer stops all future ticks; event 15 then goes to the whole shown tree.
        timer.cancel();
        if (root != null) {
            root.broadcast(15);
        }
    }

    @Override
    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (root != null) {
            root.paintAll(g);
        }
    }

    @Override
    protected void sizeChanged(int w, int h) {
        if (root != null) {
            root.setBounds(0, 0, w, h);
        }
    }

    private void key(int type, int code) {
        int action = 0;
        try {
            // getGameAction throws IllegalArgumentException for a code that is not a valid key.
            // action then stays 0, and only the raw code is dispatched.
            action = getGameAction(code);
        } catch (IllegalArgumentException ex) {
            // not a key of this device
        }
        // A press of -6 is taken as back and never reaches the widgets, though its release and
        // repeats do.
        if (type == 1 && code == -6) {
            golestansadi.toolkit.getDisplayManager().back();
        } else if (root != null) {
            // The last argument marks repeats (type 3).
            root.dispatchKey(type, code, action, type == 3);
        }
        // Repaints after every key, whether or not the tree changed.
        refresh();
    }

    @Override
    protected void keyPressed(int code) {
        key(1, code);
    }

    @Override
    protected void keyReleased(int code) {
        key(2, code);
    }

    @Override
    protected void keyRepeated(int code) {
        key(3, code);
    }

    @Override
    protected void pointerPressed(int x, int y) {
        // Each press starts a new owner, which drops any earlier capture.
        pointer = new PointerInput.PointerOwner();
        pointer.x = x;
        pointer.y = y;
        if (root != null) {
            // Press coordinates are made relative to the root; event 4 is the press.
            root.onPointerEvent(4, x - root.getX(), y - root.getY(), System.currentTimeMillis(), pointer);
        }
        refresh();
    }

    @Override
    protected void pointerDragged(int x, int y) {
        pointer(7, x, y);
    }

    @Override
    protected void pointerReleased(int x, int y) {
        pointer(5, x, y);
    }

    /** Gives a drag or a release to the widget that captured the pointer, in its coordinates. */
    private void pointer(int type, int x, int y) {
        // With no press or no capture, a drag or release only repaints.
        Widget w = pointer == null ? null : pointer.captured;
        if (w != null) {
            // Converts canvas coordinates to the widget's own by subtracting the offset of the
            // widget and each ancestor. A widget at x 10 inside a root at x 0 receives a drag at
            // canvas x 35 as 25.
            for (Widget p = w; p != null; p = p.getParent()) {
                x -= p.getX();
                y -= p.getY();
            }
            w.onPointerEvent(type, x, y, System.currentTimeMillis(), pointer);
        }
        refresh();
    }
}
