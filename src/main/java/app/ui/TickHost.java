/*
 * A page container that adds texts and links and drives a blinking TickTarget with a timer. Adding
 * a TickTarget records it and starts one Timer running PulseTask every 500 ms; removing all
 * children, or events 10 and 15, cancel it. Every key event sets skipTicks and, outside edit mode,
 * a key's character is looked up as a link through the accessKeys table. resolve and getProperty
 * put field values into command expressions before golestansadi.toolkit evaluates them.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Timer;

import belvovik.golestansadi;

/**
 * A page: a list of texts, links and fields. A TickTarget added to it is pulsed by a PulseTask
 * every half second; a key press makes the pulse skip a tick. Outside edit mode, a key that is a
 * link's shortcut runs that link.
 */
public class TickHost extends WidgetGroup {

    /** Ticks the pulse still skips. */
    int skipTicks;
    private TickTarget target;
    private Timer timer;
    private boolean editMode;
    /**
     * Maps one-character strings to their MenuItems; the table passed in is kept as it is.
     */
    private final Hashtable accessKeys;

    public TickHost() {
        // Default page: not in edit mode, with an empty access-key table.
        this(false, false, new Hashtable());
    }

    /** The view option is taken as given: this program has no view options to offer. */
    public TickHost(boolean viewOption, boolean editMode, Hashtable accessKeys) {
        this.editMode = editMode;
        this.accessKeys = accessKeys;
    }

    public MenuItem addLink(String text, String style) {
        // A null style means "link", as addText defaults to "text" and makes its label
        // unfocusable.
        MenuItem item = new MenuItem(text, style == null ? "link" : style);
        add(item);
        return item;
    }

    public Widget addText(String text, String style) {
        TextLabel label = new TextLabel(text, 0);
        label.styleName = style == null ? "text" : style;
        label.setFocusable(false);
        add(label);
        return label;
    }

    public WidgetList getList() {
        return this;
    }

    public TickTarget getTarget() {
        return target;
    }

    @Override
    public void add(Widget widget) {
        super.add(widget);
        // Only the last TickTarget added is pulsed; a later one replaces the first while the timer
        // is started once.
        if (widget instanceof TickTarget) {
            target = (TickTarget) widget;
            if (timer == null) {
                timer = new Timer();
                // First pulse after 500 ms, then every 500 ms.
                timer.schedule(new PulseTask(this), 500, 500);
            }
        }
    }

    @Override
    public void removeAllChildren() {
        // The timer is stopped before the children go, so no pulse reaches a removed target.
        stopPulse();
        super.removeAllChildren();
    }

    private void stopPulse() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        target = null;
    }

    @Override
    public void onEvent(int event, Object data) {
        // The base class handles the event first.
        super.onEvent(event, data);
        if (event == 10 || event == 15) {
            stopPulse();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void handleKey(int type, int code, int action, boolean repeated) {
        // Set on every key event, whatever its type, before any branch.
        skipTicks = 2;
        // The code is looked up as a one-char string; a hidden link is ignored and the key passes
        // to the base handler.
        MenuItem link = editMode || type != 1 ? null : (MenuItem) accessKeys.get(String.valueOf((char) code));
        if (link != null && link.isVisible()) {
            link.requestFocus();
            link.fire();
        } else {
            super.handleKey(type, code, action, repeated);
        }
    }

    /**
     * Evaluates an expression for a command run from this page: each {name} naming a field of
     * the page becomes the field's value; the toolkit evaluates the rest.
     */
    public String resolve(Object expression) {
        String s = expression.toString();
        int open = s.indexOf('{');
        while (open >= 0) {
            int close = s.indexOf('}', open);
            if (close < 0) {
                break;
            }
            // A name matching no field with a value is left in braces for the toolkit; e.g. "{q}"
            // with field q holding "rose" becomes "rose".
            String value = getProperty(s.substring(open + 1, close));
            if (value != null) {
                s = s.substring(0, open) + value + s.substring(close + 1);
            }
            open = s.indexOf('{', open + 1);
        }
        return golestansadi.toolkit.evalString(s);
    }

    /** The value of the page's field of that name, or null; an unchecked radio button gives way to the next. */
    public String getProperty(Object name) {
        // The first FormField of that name with a non-null value wins, so a field giving null is
        // passed over for a later one of the same name.
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChild(i) instanceof FormField) {
                FormField field = (FormField) getChild(i);
                if (name.equals(field.getName()) && field.getValue() != null) {
                    return field.getValue();
                }
            }
        }
        return null;
    }
}
