/*
 * Keeps a tree of widgets in which each parent holds its children in paint order, its focused
 * child forms a path from the root, and positions are relative to the parent. Keys follow the
 * focus path down, pointer presses follow hit-testing down, and painting recurses with translated
 * clips. Changes only set MainCanvas.dirty, and not while an update batch is open; bounds changes
 * raise event 8 so subclasses can lay out their children. Theme and direction fall back to the
 * parent when unset.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the toolkit's widgets. A widget sits at (x, y) in its parent; getBounds() is its own
 * area, (0, 0, width, height), and children are placed in it. Events given to onEvent: 8 bounds
 * set, 10 the page left the screen, 11 the page came back, 15 the program stops. Key types: 1
 * press, 2 release, 3 repeat. Pointer types: 4 press, 5 release, 6 click, 7 drag.
 */
public class Widget {

    /** Pointer movement, in pixels, that still counts as a tap. */
    public static int DRAG_THRESHOLD = 6;

    /**
     * Set only by insertChild and cleared by remove, so a widget sits in at most one children
     * list.
     */
    private Widget parent;
    /**
     * Paint and hit-test order: later children draw over earlier ones and are found first.
     */
    private final Vector children = new Vector();
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean visible = true;
    private boolean focusable;
    private boolean transparent;
    /**
     * The child on the focus path, or null; it is always one of the children, since remove clears
     * it.
     */
    private Widget focused;
    private int direction = -1;
    private Border border;
    private ThemeManager theme;
    private Vector propertyListeners;
    private LocationListener actionListener;
    private Object command;
    private Object data;
    /**
     * Position of the last press in this widget's coordinates, used by the tap test.
     */
    private int pressX;
    private int pressY;
    /**
     * With clickCount, this makes releases within 500 ms of the one before count as multi-clicks.
     */
    private long lastClickTime;
    private int clickCount;
    /**
     * Depth of open beginUpdate calls; repaint sets nothing while this is above zero.
     */
    private int updates;
    Font font = Font.getDefaultFont();
    int foreground;

    // ---------- Children ----------

    public void add(Widget child) {
        insertChild(child, children.size());
    }

    public void insertChild(Widget child, int index) {
        // Detaching first keeps the child out of two lists and clears the old parent's focus if
        // the child held it.
        if (child.parent != null) {
            child.parent.remove(child);
        }
        children.insertElementAt(child, index);
        child.parent = this;
        // The child takes its styles again through its new parent's theme chain.
        child.refresh();
    }

    public void remove(Widget child) {
        children.removeElement(child);
        if (focused == child) {
            focused = null;
        }
        child.parent = null;
    }

    public void removeAllChildren() {
        while (!children.isEmpty()) {
            remove((Widget) children.lastElement());
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public Widget getChild(int index) {
        return (Widget) children.elementAt(index);
    }

    public Widget getParent() {
        return parent;
    }

    /** The topmost visible child under the point, or null. */
    public Widget findChildAt(int px, int py) {
        // Searches from the last child back, so the one painted on top wins; the point is in this
        // widget's coordinates and is compared with each child's position.
        for (int i = children.size() - 1; i >= 0; --i) {
            Widget c = getChild(i);
            if (c.visible && px >= c.x && py >= c.y && px < c.x + c.width && py < c.y + c.height) {
                return c;
            }
        }
        return null;
    }

    // ---------- Geometry ----------

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The widget's own area: (0, 0, width, height). */
    public Rect getBounds() {
        return new Rect(0, 0, width, height);
    }

    /** The area inside the border. */
    public Rect getInnerBounds() {
        return getCurrentBorder().getContentBounds(getBounds());
    }

    public Insets getPadding() {
        return getCurrentBorder().getInsets();
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Event 8 lets a subclass lay out its children in the new size before the repaint.
        onEvent(8, null);
        repaint();
    }

    public void setBounds(Rect r) {
        setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public void setLocation(int x, int y) {
        // Only moves the widget: no event 8, since the size and so the layout are unchanged.
        this.x = x;
        this.y = y;
        repaint();
    }

    public void setSize(int width, int height) {
        setBounds(x, y, width, height);
    }

    /** Lays the children out again in the current bounds. */
    public void relayout() {
        onEvent(8, null);
        repaint();
    }

    public Size computeSize() {
        return new Size(width, getPreferredHeight(width));
    }

    /** Height wanted for a width: the visible children stacked, or one line of text. */
    public int getPreferredHeight(int w) {
        // Example: insets of 2 on every side, no children and font height 14 give 14 + 4 = 18;
        // with children, each is asked for the width less 4 and their heights are summed.
        Insets in = getPadding();
        int h = 0;
        if (children.isEmpty()) {
            h = getFont().getHeight();
        }
        for (int i = 0; i < children.size(); ++i) {
            Widget c = getChild(i);
            if (c.visible) {
                h += c.getPreferredHeight(w - in.left - in.right);
            }
        }
        return h + in.top + in.bottom;
    }

    // ---------- State ----------

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        repaint();
    }

    /** Visible, and part of the tree shown on the canvas. */
    public boolean isShown() {
        if (!visible) {
            return false;
        }
        // A top-level widget counts as shown only when it is the canvas's root and the canvas
        // itself is shown.
        return parent != null ? parent.isShown() : MainCanvas.instance != null
                && MainCanvas.instance.getRoot() == this && MainCanvas.instance.isShown();
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        repaint();
    }

    /** Direction 1 is right-to-left; unset takes the parent's. */
    public boolean isRightToLeft() {
        // Example: an unset child of a parent set to 1 is right-to-left; a child set to 0 is not,
        // whatever its parent says.
        return direction == 1 || direction == -1 && parent != null && parent.isRightToLeft();
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    // ---------- Focus ----------

    public boolean isFocusable() {
        return focusable && visible;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isFocused() {
        // The root counts as focused; below it, each parent up the chain must have this widget's
        // branch as its focused child.
        return parent == null || parent.focused == this && parent.isFocused();
    }

    /** The child that holds the focus, or null. */
    public Widget getFocused() {
        return focused;
    }

    public void requestFocus() {
        if (parent != null) {
            // Recursing upwards makes every ancestor its own parent's focused child, so the whole
            // path up to the root is focused.
            parent.focused = this;
            parent.requestFocus();
        }
        repaint();
    }

    public void focusNext() {
        moveFocus(1);
    }

    public void focusPrevious() {
        moveFocus(-1);
    }

    /** Moves the focus to the next focusable child in the step's direction. */
    boolean moveFocus(int step) {
        Widget next = nextFocusable(step);
        if (next != null) {
            next.requestFocus();
        }
        return next != null;
    }

    Widget nextFocusable(int step) {
        // With no focus the search starts just outside the list: at -1 going forward, at the size
        // going back. Example: with 3 children and focus on 0, step 1 tests child 1 and then child
        // 2.
        int i = focused == null ? (step > 0 ? -1 : children.size()) : children.indexOf(focused);
        for (i += step; i >= 0 && i < children.size(); i += step) {
            if (getChild(i).isFocusable()) {
                return getChild(i);
            }
        }
        return null;
    }

    // ---------- Keys ----------

    public void dispatchKey(int type, int code, int action, boolean repeated) {
        // Repeats (type 3) are dropped here for widgets that refuse them, before any child can see
        // them.
        if (type == 3 && !allowsRepeat()) {
            return;
        }
        handleKey(type, code, action, repeated);
    }

    /** Gives the key to the focused child; a leaf takes FIRE as its action. */
    public void handleKey(int type, int code, int action, boolean repeated) {
        // A hidden focused child is skipped, and the key is handled here as if nothing had the
        // focus.
        if (focused != null && focused.isVisible()) {
            focused.dispatchKey(type, code, action, repeated);
        } else if (type == 1 && action == Canvas.FIRE && actionListener != null) {
            fire();
        } else if (code > 0) {
            fireKeyEvent(type, code);
        }
    }

    /** True when the widget uses the key itself. */
    public boolean canHandleKey(int code, int action) {
        return focused != null && focused.canHandleKey(code, action);
    }

    /** A key with a character code that no one used; widgets that type text take it. */
    public void fireKeyEvent(int type, int code) {
    }

    public boolean allowsRepeat() {
        return true;
    }

    public boolean allowsDrag(int screenX, int screenY, int modifiers) {
        return false;
    }

    // ---------- Pointer ----------

    /**
     * A press goes to the child under the pointer; the widget it ends in captures the pointer and
     * takes the later events, with a click on a release close to the press.
     */
    public void onPointerEvent(int type, int x, int y, long when, PointerInput.PointerOwner owner) {
        if (type == 4) {
            // The press point is stored at every level on the way down, each in its own
            // coordinates.
            pressX = x;
            pressY = y;
            Widget c = findChildAt(x, y);
            if (c != null) {
                // Coordinates are made relative to the child; the return keeps this widget from
                // also handling a press that a child took.
                c.onPointerEvent(type, x - c.x, y - c.y, when, owner);
                return;
            }
            // The deepest widget with no child under the press becomes the pointer's target and
            // captures it.
            owner.target = this;
            owner.capture(this, x, y);
            if (isFocusable()) {
                requestFocus();
            }
        }
        firePointerEvent(type, x, y, 0);
        // A release within one threshold of the press is a click; for example, a press at (10, 10)
        // and a release at (16, 4) still click with the threshold of 6.
        if (type == 5 && isInTapArea(x, y, 1)) {
            // A second click within 500 ms gives count 2 and a third gives 3; a longer gap starts
            // again at 1.
            clickCount = when - lastClickTime <= 500L ? clickCount + 1 : 1;
            lastClickTime = when;
            firePointerEvent(6, x, y, clickCount);
        }
    }

    public void firePointerEvent(int type, int x, int y, int count) {
        onDrag(type, x, y, count);
    }

    /** Pointer events of the toolkit; a click runs the action. */
    public void onDrag(int type, int x, int y, int count) {
        if (type == 6 && actionListener != null) {
            fire();
        }
    }

    /** True while the pointer stays within n times the drag threshold of the press. */
    public boolean isInTapArea(int x, int y, int n) {
        // Each axis is checked on its own, so the tap area is a square of side 2 × threshold × n
        // centred on the press.
        return Math.abs(x - pressX) <= DRAG_THRESHOLD * n && Math.abs(y - pressY) <= DRAG_THRESHOLD * n;
    }

    // ---------- Actions and properties ----------

    public void setActionListener(LocationListener listener) {
        actionListener = listener;
    }

    public void setCommand(Object command) {
        this.command = command;
    }

    public Object getCommand() {
        return command;
    }

    /** Tells the action listener, with the command as the event's data. */
    public void fire() {
        if (actionListener != null) {
            actionListener.onAction(new CommandEvent(this, command));
        }
    }

    public void addPropertyListener(PropertyListener listener) {
        if (propertyListeners == null) {
            propertyListeners = new Vector();
        }
        propertyListeners.addElement(listener);
    }

    /** Tells the property listeners that the property changed. */
    public void setStatus(String id) {
        for (int i = 0; propertyListeners != null && i < propertyListeners.size(); ++i) {
            ((PropertyListener) propertyListeners.elementAt(i)).propertyChanged(this, id);
        }
    }

    public void onEvent(int event, Object data) {
    }

    /** Gives the event to this widget and all below it. */
    void broadcast(int event) {
        // Pre-order: a widget handles the event before its children do.
        onEvent(event, null);
        for (int i = 0; i < children.size(); ++i) {
            getChild(i).broadcast(event);
        }
    }

    public void tick() {
        for (int i = 0; i < children.size(); ++i) {
            getChild(i).tick();
        }
    }

    // ---------- Theme ----------

    public ThemeManager getTheme() {
        // The nearest theme set up the tree wins; with none set anywhere, the shared instance is
        // used.
        return theme != null ? theme : parent != null ? parent.getTheme() : ThemeManager.getInstance();
    }

    public void setTheme(ThemeManager theme) {
        this.theme = theme;
        refresh();
    }

    /** Takes the styles again. */
    public void refresh() {
        applyTheme(getTheme());
        repaint();
    }

    public void refreshView() {
        repaint();
    }

    public void applyTheme(ThemeManager theme) {
        for (int i = 0; i < children.size(); ++i) {
            getChild(i).applyTheme(theme);
        }
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    /** The border drawn now. */
    Border getCurrentBorder() {
        // Without a border the empty margin border applies, so padding and inner bounds need no
        // null checks.
        return border == null ? MarginBorder.EMPTY : border;
    }

    public Font getFont() {
        return font;
    }

    public int getForeground() {
        return foreground;
    }

    // ---------- Painting ----------

    public void repaint() {
        // Only sets a flag that the canvas reads; while an update batch is open nothing is
        // flagged.
        if (updates == 0) {
            MainCanvas.dirty = true;
        }
    }

    public void invalidate() {
        repaint();
    }

    public void markDirty(boolean dirty) {
        if (dirty) {
            repaint();
        }
    }

    public void beginUpdate() {
        ++updates;
    }

    public void endUpdate() {
        // The count never goes below zero, and every call still repaints.
        if (updates > 0) {
            --updates;
        }
        repaint();
    }

    /** Draws the widget and its children, translated to its position and clipped to it. */
    void paintAll(Graphics g) {
        if (!visible) {
            return;
        }
        // The caller's clip is saved so that siblings painted after this widget get it back
        // unchanged.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.translate(x, y);
        // clipRect intersects with the clip already set, so each widget is clipped to its
        // ancestors' areas as well as its own.
        g.clipRect(0, 0, width, height);
        // An empty intersection skips the border, the painting and all the children, but the
        // translation and clip are still restored.
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            if (!transparent) {
                // The border goes first so that paint and the children draw over it.
                getCurrentBorder().draw(g, 0, 0, width, height);
            }
            paint(g);
            for (int i = 0; i < children.size(); ++i) {
                getChild(i).paintAll(g);
            }
        }
        g.translate(-x, -y);
        g.setClip(cx, cy, cw, ch);
    }

    protected void paint(Graphics g) {
    }
}
