/*
 * A focusable text field driven by phone keys, with multi-tap typing over a list of input layouts.
 * Digit keys build a candidate string from the current layout, and a repeated press of the same
 * key within a second replaces the last character with the next candidate, tracked through
 * lastKey, lastTime and cycle. Every change made by typing passes through accept, which a subclass
 * can override to filter text. Painting wraps the text and shows only the last lines that fit.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Text entry with the phone's keys. A digit key types the characters of that key in the current
 * layout, then the digit itself (Latin, then Persian), the first of them the text may take;
 * pressing the same key again within a second replaces what it typed with its next such character,
 * or types anew where there is none. '#' turns to the next layout, '*' deletes the last
 * character; a character key of a keyboard types itself.
 * Without layouts a digit key types its digit. FIRE runs the action listener.
 */
public class TextBox extends Widget {

    private String text;
    private final Vector layouts = new Vector();
    private int layout;
    private boolean multiLine;
    /**
     * -1 means the next digit starts a new character instead of cycling; cycle holds the index of
     * the candidate typed last.
     */
    private int lastKey = -1;
    private long lastTime;
    private int cycle;

    public TextBox(String text) {
        this.text = text;
        setFocusable(true);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public void addLayout(LayoutStyle style) {
        layouts.addElement(style);
    }

    /** Makes the layout of that name the current one. */
    public void setLayout(String name) {
        // No match leaves the layout unchanged; if several layouts share the name, the last one
        // wins.
        for (int i = 0; i < layouts.size(); ++i) {
            if (((LayoutStyle) layouts.elementAt(i)).getName().equals(name)) {
                layout = i;
            }
        }
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    /** True when the text may become this; a filtering box says no to some. */
    boolean accept(String newText) {
        return true;
    }

    /** What is drawn for the text. */
    String shown() {
        return text;
    }

    @Override
    public boolean canHandleKey(int code, int action) {
        // Any positive key code or FIRE is claimed, so the box takes typed characters as well as
        // digits.
        return code > 0 || action == Canvas.FIRE;
    }

    @Override
    public void handleKey(int type, int code, int action, boolean repeated) {
        if (type != 1) {
            return;
        }
        long now = System.currentTimeMillis();
        if (code >= '0' && code <= '9') {
            // Candidates are the layout's characters for the digit, then the digit, then the
            // Persian digit; e.g. key '2' with layout keys "abc" gives "abc2" followed by U+06F2.
            String keys = layouts.isEmpty() ? String.valueOf((char) code)
                    : ((LayoutStyle) layouts.elementAt(layout)).getKeys(code - '0') + (char) code
                    + (char) (code - '0' + '\u06F0');
            // A repeat needs the same key within 1000 ms and a non-empty text, because it replaces
            // the last character.
            boolean again = code == lastKey && now - lastTime < 1000 && text.length() > 0;
            // On a repeat, tries the candidates after the last one, wrapping, and leaves out the
            // current one by trying one fewer than all; when none is accepted, or on a first
            // press, the first accepted candidate is appended to the whole text.
            if (!again || !type(text.substring(0, text.length() - 1), keys, cycle + 1, keys.length() - 1)) {
                type(text, keys, 0, keys.length());
            }
            lastKey = code;
            lastTime = now;
            return;
        }
        // Any non-digit key breaks the multi-tap sequence.
        lastKey = -1;
        if (code == '#' && !layouts.isEmpty()) {
            layout = (layout + 1) % layouts.size();
        } else if ((code == '*' || code == 8) && text.length() > 0) {
            setText(text.substring(0, text.length() - 1));
        } else if (code >= ' ' && accept(text + (char) code)) {
            setText(text + (char) code);
        } else if (action == Canvas.FIRE) {
            fire();
        }
    }

    /**
     * Appends the first of count candidates, from the one at index from on, that the text may
     * take; false when there is none.
     */
    private boolean type(String base, String keys, int from, int count) {
        // Candidates are tried from 'from' on, wrapping modulo their number; e.g. from 3 of 5
        // tries 3, 4, 0, 1. cycle records the one typed so the next repeat starts after it.
        for (int i = 0; i < count; ++i) {
            int c = (from + i) % keys.length();
            if (accept(base + keys.charAt(c))) {
                setText(base + keys.charAt(c));
                cycle = c;
                return true;
            }
        }
        return false;
    }

    @Override
    public int getPreferredHeight(int w) {
        Insets in = getPadding();
        // Three font lines when multi-line, else one, plus padding and 4 pixels for the frame and
        // its 2-pixel inner margin.
        return (multiLine ? 3 : 1) * getFont().getHeight() + in.top + in.bottom + 4;
    }

    @Override
    protected void paint(Graphics g) {
        Rect in = getInnerBounds();
        g.setColor(isFocused() ? 0x0000C0 : 0x808080);
        g.drawRect(in.getX(), in.getY(), in.getWidth() - 1, in.getHeight() - 1);
        g.setColor(getForeground());
        g.setFont(getFont());
        // The '|' caret is appended while focused, so it wraps together with the text.
        String[] wrapped = TextLabel.wrap(shown() + (isFocused() ? "|" : ""), getFont(), in.getWidth() - 4);
        int fh = getFont().getHeight();
        int first = Math.max(0, wrapped.length - (in.getHeight() - 4) / fh);
        boolean rtl = isRightToLeft();
        for (int i = first; i < wrapped.length; ++i) {
            // Right-to-left text is anchored at the right edge, 2 pixels inside the frame.
            g.drawString(wrapped[i], rtl ? in.getX() + in.getWidth() - 2 : in.getX() + 2,
                    in.getY() + 2 + (i - first) * fh, Graphics.TOP | (rtl ? Graphics.RIGHT : Graphics.LEFT));
        }
    }
}
