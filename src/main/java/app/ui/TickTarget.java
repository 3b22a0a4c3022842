/*
 * A non-focusable label whose pulse flips a hidden flag and repaints; while hidden, paint draws
 * nothing, so successive pulses make it blink.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Text that blinks: each pulse shows or hides it.
 */
public class TickTarget extends TextLabel {

    private boolean hidden;

    public TickTarget(String text) {
        super(text, 0);
        setFocusable(false);
    }

    public void pulse() {
        hidden = !hidden;
        repaint();
    }

    @Override
    protected void paint(Graphics g) {
        if (!hidden) {
            super.paint(g);
        }
    }
}
