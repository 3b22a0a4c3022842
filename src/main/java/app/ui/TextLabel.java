/*
 * A label that is plain text, a check box, a radio button or a centred button, wrapped to its
 * width and drawn with per-state borders and colours from the theme. applyTheme fills the
 * three-slot border and colour arrays, which state() indexes as normal, focused or pressed, so a
 * label drawn before it uses colour 0 and the base border. fire toggles or checks according to
 * kind, reports property State, then notifies the listener. A radio button tells its group
 * whenever it becomes checked.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to the width, drawn with the style named by styleName, focusedStyleName while
 * focused and pressedStyleName while pressed; where those two are not set, they are styleName with
 * ":SELECT" and ":CLICK", and where the theme lacks them, styleName. Kinds: 1 check box, 2 radio button, 4 centred
 * button, others plain. Right-to-left text is aligned to the right. FIRE or a click runs fire():
 * a check box toggles, a radio button is checked, property "State" changes and the action
 * listener is told.
 */
public class TextLabel extends Widget {

    public String styleName = "text";
    public String focusedStyleName;
    public String pressedStyleName;
    private String text;
    /**
     * 1 check box, 2 radio button, 4 centred button, anything else plain; fixed at construction.
     */
    final int kind;
    private boolean checked;
    private boolean pressed;
    RadioGroup group;
    ImageSource icon;
    int iconIndex;
    Integer background;
    /**
     * Indexed by state(): 0 normal, 1 focused, 2 pressed; a null slot falls back to the widget's
     * own border.
     */
    private final Border[] borders = new Border[3];
    private final int[] colors = new int[3];

    public TextLabel() {
        this("", 0);
    }

    public TextLabel(String text, int kind) {
        // Null text is stored as "" so measuring and wrapping never meet null.
        this.text = text == null ? "" : text;
        this.kind = kind;
        setFocusable(true);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        repaint();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Only checking notifies the group; unchecking leaves it alone.
        if (checked && group != null) {
            group.select(this);
        }
        repaint();
    }

    @Override
    public void fire() {
        if (kind == 1) {
            // A check box flips while a radio button can only become checked; other kinds just
            // report State and notify.
            setChecked(!checked);
        } else if (kind == 2) {
            setChecked(true);
        }
        setStatus("State");
        super.fire();
    }

    @Override
    public void applyTheme(ThemeManager theme) {
        // Focused and pressed names default to styleName plus ":SELECT" and ":CLICK"; a name the
        // theme lacks falls back to styleName.
        String[] names = {styleName, focusedStyleName != null ? focusedStyleName : styleName + ":SELECT",
                pressedStyleName != null ? pressedStyleName : styleName + ":CLICK"};
        for (int i = 0; i < 3; ++i) {
            String name = names[i] != null && theme.hasStyle(names[i]) ? names[i] : styleName;
            borders[i] = theme.getBorder(name, true);
            // The style's background colour becomes the text colour of that state; a missing
            // colour, or a null styleName, gives 0.
            Integer color = name == null ? null : theme.getBackgroundColor(name);
            colors[i] = color == null ? 0 : color.intValue();
        }
        Integer size = theme.getSize(styleName);
        // Only small, medium and large are honoured; any other size falls back to medium.
        int s = size == null ? Font.SIZE_MEDIUM : size.intValue();
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                s == Font.SIZE_SMALL || s == Font.SIZE_LARGE ? s : Font.SIZE_MEDIUM);
        // foreground mirrors the normal colour, while getForeground reads the array by state.
        foreground = colors[0];
        super.applyTheme(theme);
    }

    /** 2 pressed, 1 focused, 0 normal. */
    private int state() {
        // Pressed wins over focus, and focus counts only for a focusable label that has a parent.
        return pressed ? 2 : isFocusable() && isFocused() && getParent() != null ? 1 : 0;
    }

    @Override
    Border getCurrentBorder() {
        Border b = borders[state()];
        return b == null ? super.getCurrentBorder() : b;
    }

    @Override
    public int getForeground() {
        return colors[state()];
    }

    /** Width taken before the text: the check mark or the icon. */
    private int markWidth() {
        // A check mark takes one font height; an icon takes its width plus a 2-pixel gap.
        return kind == 1 || kind == 2 ? getFont().getHeight() : icon != null ? icon.getWidth() + 2 : 0;
    }

    @Override
    public Size computeSize() {
        Insets in = getPadding();
        // Unwrapped size: the widest line-feed-separated line plus the mark and padding, one font
        // height per line.
        String[] lines = StyleNames.split(text, '\n');
        int w = 0;
        for (int i = 0; i < lines.length; ++i) {
            w = Math.max(w, getFont().stringWidth(lines[i]));
        }
        return new Size(w + markWidth() + in.left + in.right,
                lines.length * getFont().getHeight() + in.top + in.bottom);
    }

    @Override
    public int getPreferredHeight(int w) {
        Insets in = getPadding();
        // Wraps to the given width less padding and mark; the height is the taller of the lines
        // and the icon.
        int lines = wrap(text, getFont(), w - in.left - in.right - markWidth()).length;
        return Math.max(lines * getFont().getHeight(), icon == null ? 0 : icon.getHeight())
                + in.top + in.bottom;
    }

    /** The text broken into lines that fit the width, at spaces and line feeds. */
    static String[] wrap(String text, Font font, int width) {
        // Greedy: words join the line while it fits, and a line is broken only when it already
        // holds a word, so a single word wider than the width stays alone on its line. Each
        // paragraph yields at least one line, possibly empty.
        Vector lines = new Vector();
        String[] paragraphs = StyleNames.split(text, '\n');
        for (int p = 0; p < paragraphs.length; ++p) {
            String line = "";
            String[] words = StyleNames.split(paragraphs[p], ' ');
            for (int i = 0; i < words.length; ++i) {
                String next = line.length() == 0 ? words[i] : line + " " + words[i];
                // E.g. width 50 with words of 30 and 25 px and a 5 px space: the joined 60 px
                // exceeds 50, so the second word starts a new line.
                if (line.length() > 0 && font.stringWidth(next) > width) {
                    lines.addElement(line);
                    next = words[i];
                }
                line = next;
            }
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    @Override
    protected void paint(Graphics g) {
        Insets in = getPadding();
        int fh = getFont().getHeight();
        int left = in.left, top = in.top;
        int w = getWidth() - in.left - in.right - markWidth();
        boolean rtl = isRightToLeft();
        // The mark sits at the left, or just after the text area in right-to-left; only
        // left-to-right text is shifted past it.
        int mark = rtl ? left + w + 2 : left;
        if (!rtl) {
            left += markWidth();
        }
        // The optional background fills inside the padding before anything else is drawn.
        if (background != null) {
            g.setColor(background.intValue());
            g.fillRect(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
        }
        g.setColor(getForeground());
        g.setFont(getFont());
        if (kind == 1) {
            // Box and dot are sized from the font height; e.g. a 16 px font gives an 11 px box and
            // an 8 px fill.
            g.drawRect(mark, top + 2, fh - 5, fh - 5);
            if (checked) {
                g.fillRect(mark + 2, top + 4, fh - 8, fh - 8);
            }
        } else if (kind == 2) {
            g.drawArc(mark, top + 2, fh - 5, fh - 5, 0, 360);
            if (checked) {
                g.fillArc(mark + 2, top + 4, fh - 8, fh - 8, 0, 360);
            }
        } else if (icon != null) {
            // The icon is centred vertically in the whole label.
            icon.draw(g, iconIndex, mark, (getHeight() - icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        String[] lines = wrap(text, getFont(), w);
        // Centred buttons anchor at the middle of the text area, right-to-left text at its right
        // edge.
        int x = kind == 4 ? left + w / 2 : rtl ? left + w : left;
        int anchor = kind == 4 ? Graphics.HCENTER : rtl ? Graphics.RIGHT : Graphics.LEFT;
        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], x, top + i * fh, Graphics.TOP | anchor);
        }
    }

    @Override
    public void handleKey(int type, int code, int action, boolean repeated) {
        // Only a type 1 event with FIRE fires; everything else goes to the base handler.
        if (type == 1 && action == Canvas.FIRE) {
            fire();
        } else {
            super.handleKey(type, code, action, repeated);
        }
    }

    @Override
    public boolean canHandleKey(int code, int action) {
        return action == Canvas.FIRE;
    }

    @Override
    public void onDrag(int type, int x, int y, int count) {
        // Type 4 sets and type 5 clears the pressed look, which switches the border and colour
        // through state(); type 6 fires.
        if (type == 4 || type == 5) {
            pressed = type == 4;
            repaint();
        } else if (type == 6) {
            fire();
        }
    }
}
