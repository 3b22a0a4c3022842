/*
 * Draws a single line of text that either stays put, left-aligned or centred for mode 2, or
 * scrolls as a marquee advanced by tick. The offset grows 2 pixels per tick and wraps once the
 * text has fully crossed the inner width, and start rewinds it to 0.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text. A moving item scrolls its text across its width, entering from the end the
 * text reads towards; start() sets an item moving from the beginning. Mode 2 centres a text that
 * stands still.
 */
public class TextItem extends Widget {

    private String text;
    private final int mode;
    private boolean moving;
    private int offset;
    private Style style;

    /** A moving item: a marquee. */
    public TextItem(String text) {
        this(text, 1);
        // The one-argument constructor uses mode 1 and starts moving at once.
        moving = true;
    }

    public TextItem(String text, int mode) {
        this.text = text;
        this.mode = mode;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public void start() {
        moving = true;
        offset = 0;
    }

    public Style getStyle() {
        return style;
    }

    /** Takes the style's border and colour. */
    public void setStyle(Style style) {
        // The border is always taken, even when null; the foreground changes only for a non-null
        // colour.
        this.style = style;
        setBorder(style.border);
        if (style.color != null) {
            foreground = style.color.intValue();
        }
    }

    @Override
    public void tick() {
        if (moving && getWidth() > 0) {
            // The period is text width plus inner width; e.g. 100 px of text in a 60 px box
            // repeats every 160 px, which is 80 ticks.
            offset = (offset + 2) % (getFont().stringWidth(text) + getInnerBounds().getWidth());
            repaint();
        }
    }

    @Override
    protected void paint(Graphics g) {
        Rect in = getInnerBounds();
        g.setColor(getForeground());
        g.setFont(getFont());
        int x;
        int anchor = Graphics.LEFT;
        if (moving) {
            // Left-to-right text starts just past the right edge and moves left; right-to-left
            // text starts just before the left edge and moves right.
            x = isRightToLeft() ? in.getX() - getFont().stringWidth(text) + offset
                    : in.getX() + in.getWidth() - offset;
        } else if (mode == 2) {
            x = in.getX() + in.getWidth() / 2;
            anchor = Graphics.HCENTER;
        } else {
            x = in.getX();
        }
        g.drawString(text, x, in.getY(), Graphics.TOP | anchor);
    }
}
