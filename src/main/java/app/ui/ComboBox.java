/*
 * Keeps its options in a Vector with two indices. selected is shown in the closed box, and
 * highlighted is the row that UP and DOWN move while the list is open. Opening or closing changes
 * the preferred height, so the whole tree is laid out again from its root. Each enclosing
 * WidgetGroup then shows the focused widget again.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Drop-down list: shows the chosen option; FIRE opens the list, UP and DOWN move in it, and FIRE
 * chooses, which runs the action listener when the choice changed.
 */
public class ComboBox extends Widget {

    private final Vector items = new Vector();
    /**
     * -1 means no option; addItem selects the first option added.
     */
    private int selected = -1;
    /**
     * Copied from selected each time FIRE toggles the list, so the list always opens on the
     * current choice.
     */
    private int highlighted;
    private boolean open;

    public ComboBox() {
        setFocusable(true);
    }

    public void addItem(OptionItem item) {
        items.addElement(item);
        if (selected < 0) {
            selected = 0;
        }
    }

    public int size() {
        return items.size();
    }

    public void setSelectedIndex(int index) {
        selected = index;
        repaint();
    }

    /** The chosen option's value, or null. */
    public String getValue() {
        return selected < 0 ? null : ((OptionItem) items.elementAt(selected)).getValue();
    }

    @Override
    public boolean canHandleKey(int code, int action) {
        // UP and DOWN are claimed only while the list is open; when it is closed they are left for
        // focus movement.
        return action == Canvas.FIRE || open && (action == Canvas.UP || action == Canvas.DOWN);
    }

    @Override
    public void handleKey(int type, int code, int action, boolean repeated) {
        // Type 2 is a key release, so only presses and repeats act. An empty list ignores keys,
        // which also keeps the modulo below from dividing by zero.
        if (type == 2 || !canHandleKey(code, action) || items.isEmpty()) {
            return;
        }
        if (action == Canvas.FIRE) {
            // The listener fires only when a closing FIRE picks a different row. Choosing the
            // option that is already selected is silent.
            if (open && highlighted != selected) {
                selected = highlighted;
                fire();
            }
            highlighted = selected;
            open = !open;
            Widget root = this;
            while (root.getParent() != null) {
                root = root.getParent();
            }
            root.relayout();
            for (Widget p = getParent(); p != null; p = p.getParent()) {
                if (p instanceof WidgetGroup) {
                    ((WidgetGroup) p).showFocused();
                }
            }
        } else {
            // Adding size-1 steps back one place without going negative. With 4 items, UP from 0
            // gives (0+3)%4 = 3, and DOWN from 3 gives 0.
            highlighted = (highlighted + (action == Canvas.DOWN ? 1 : items.size() - 1)) % items.size();
        }
        repaint();
    }

    @Override
    public int getPreferredHeight(int w) {
        // Closed, the box is one row plus 4 pixels of padding. Open, it is the selected row plus
        // one row per option: 3 options at 12 px give 4*12+4 = 52.
        return (open ? items.size() + 1 : 1) * getFont().getHeight() + 4;
    }

    @Override
    protected void paint(Graphics g) {
        int fh = getFont().getHeight();
        g.setColor(isFocused() ? 0x0000C0 : 0x808080);
        // The frame surrounds only the first row; it is blue when focused and grey otherwise.
        g.drawRect(0, 0, getWidth() - 1, fh + 3);
        g.setFont(getFont());
        boolean rtl = isRightToLeft();
        int x = rtl ? getWidth() - 2 : 2;
        int anchor = Graphics.TOP | (rtl ? Graphics.RIGHT : Graphics.LEFT);
        // Row i = -1 is the selected value at the top. Rows 0 to size-1 follow only while the list
        // is open, each at y = (i+1)*fh+2.
        for (int i = -1; i < (open ? items.size() : 0); ++i) {
            int index = i < 0 ? selected : i;
            if (i >= 0 && i == highlighted) {
                g.setColor(0xC0C0FF);
                g.fillRect(1, (i + 1) * fh + 2, getWidth() - 2, fh);
            }
            g.setColor(getForeground());
            if (index >= 0) {
                g.drawString(((OptionItem) items.elementAt(index)).getText(), x, (i + 1) * fh + 2, anchor);
            }
        }
    }
}
