/*
 * Scrolling word list. Entries are appended through add, index marks the current word, and top is
 * the first visible row. top is recomputed on every paint, so the current word always stays on
 * screen. The theme gives each of the two styles a border and a colour, both indexed 0 for a plain
 * row and 1 for the current one. The colour is read from the style's background and used for the
 * row's text.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The dictionary's word list, drawn with the styles "link" and "link:SELECT" (the current word).
 * UP and DOWN move; FIRE tells the action listener, with this cursor as the event's source; #
 * lists the files of a word that has them (marked " #") through a FileLinkAction.
 */
public class DicCursor extends Widget {

    /** String[] {word, meaning, tab-separated file names or null} */
    private final Vector entries = new Vector();
    /**
     * Index of the current word. The getters read its entry, so they need at least one entry to
     * exist.
     */
    private int index;
    private int top;
    private final Border[] borders = new Border[2];
    private final int[] colors = new int[2];

    public DicCursor(LocationListener listener) {
        setActionListener(listener);
        setFocusable(true);
    }

    void add(String word, String meaning, String files) {
        entries.addElement(new String[] {word, meaning, files});
    }

    private String field(int n) {
        return ((String[]) entries.elementAt(index))[n];
    }

    public String getWord() {
        return field(0);
    }

    public String getMeaning() {
        return field(1);
    }

    /** True when the word delta steps away exists. */
    public boolean canMove(int delta) {
        // Keeps moves inside 0 to size-1; for example, from index 0, canMove(-1) is false.
        return index + delta >= 0 && index + delta < entries.size();
    }

    public void move(int delta) {
        if (canMove(delta)) {
            index += delta;
            repaint();
        }
    }

    @Override
    public void handleKey(int type, int code, int action, boolean repeated) {
        // Presses (1) and repeats (3) of UP or DOWN move one entry. Any other key goes on to the #
        // check and then to the Widget default.
        if ((type == 1 || type == 3) && (action == Canvas.UP || action == Canvas.DOWN)) {
            move(action == Canvas.DOWN ? 1 : -1);
        } else if (type == 1 && code == Canvas.KEY_POUND && field(2) != null) {
            new FileLinkAction().onAction(new CommandEvent(this, field(2)));
        } else {
            super.handleKey(type, code, action, repeated);
        }
    }

    @Override
    public void applyTheme(ThemeManager theme) {
        String[] names = {"link", "link:SELECT"};
        for (int i = 0; i < 2; ++i) {
            borders[i] = theme.getBorder(names[i], true);
            Integer color = theme.getBackgroundColor(names[i]);
            // A style without a background colour gives 0, so that row's text is drawn in black.
            colors[i] = color == null ? 0 : color.intValue();
        }
    }

    @Override
    protected void paint(Graphics g) {
        Insets in = borders[0].getInsets();
        int h = getFont().getHeight() + in.top + in.bottom;
        // Row height is the font height plus the plain border's top and bottom insets. At least
        // one row is drawn even when the widget is shorter than a row.
        int rows = Math.max(1, getHeight() / h);
        // Clamps top so that index stays visible. With 5 rows, top 0 and index 7, top becomes
        // max(min(0,7), 7-5+1) = 3, showing rows 3 to 7. Moving back to index 2 then gives max(2,
        // -2) = 2.
        top = Math.max(Math.min(top, index), index - rows + 1);
        g.setFont(getFont());
        for (int i = top; i < entries.size() && i < top + rows; ++i) {
            int s = i == index ? 1 : 0;
            int y = (i - top) * h;
            String[] e = (String[]) entries.elementAt(i);
            borders[s].draw(g, 0, y, getWidth(), h);
            g.setColor(colors[s]);
            // Text is placed at the plain border's insets in both states. A word that has files
            // gets " #" appended.
            g.drawString(e[2] == null ? e[0] : e[0] + " #", in.left, y + in.top, Graphics.TOP | Graphics.LEFT);
        }
    }
}
