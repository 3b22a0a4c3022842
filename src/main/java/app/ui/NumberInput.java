/*
 * Keeps value clamped to the bounds on every change, including when a bound moves, and repaints it
 * between arrows.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A whole number between a minimum and a maximum: LEFT lowers it by one, RIGHT raises it.
 */
public class NumberInput extends Widget {

    private int minimum;
    private int maximum;
    private int value;

    public NumberInput() {
        setFocusable(true);
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
        // Re-clamps the current value. Both bounds start at 0, so setMaximum must come before
        // setValue: setValue(5) called first gives 0.
        setValue(value);
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
        setValue(value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // If the minimum exceeds the maximum, the minimum wins: with bounds 5 and 3, any value
        // gives 5.
        this.value = Math.max(minimum, Math.min(maximum, value));
        repaint();
    }

    @Override
    public boolean canHandleKey(int code, int action) {
        return action == Canvas.LEFT || action == Canvas.RIGHT;
    }

    @Override
    public void handleKey(int type, int code, int action, boolean repeated) {
        // Key events of type 2 are ignored. Every other accepted event steps by one, whether or
        // not it is a repeat.
        if (type != 2 && canHandleKey(code, action)) {
            setValue(value + (action == Canvas.RIGHT ? 1 : -1));
        }
    }

    @Override
    protected void paint(Graphics g) {
        g.setColor(isFocused() ? 0x0000C0 : 0x808080);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        g.setColor(getForeground());
        g.setFont(getFont());
        g.drawString("< " + value + " >", getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
    }
}
