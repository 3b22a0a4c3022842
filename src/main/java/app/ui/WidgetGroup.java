/*
 * Lays its visible children out from top to bottom inside the border, offset by a scroll position,
 * and decides for UP and DOWN between scrolling and moving the focus; every scroll or focus change
 * runs the layout again through relayout.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Vertical list: the visible children stacked at their preferred heights over the inner width,
 * scrolled to keep the focused one in view. UP and DOWN move the focus, or scroll where no
 * focusable child is in view.
 */
public class WidgetGroup extends Widget implements WidgetList {

    private int scrollY;
    /**
     * Total height of the stacked visible children, which bounds how far the group can scroll.
     */
    private int contentHeight;

    public WidgetGroup() {
        setFocusable(true);
    }

    @Override
    public void onEvent(int event, Object data) {
        if (event == 8) {
            Rect in = getInnerBounds();
            // Example: with an inner top of 2 and a scroll of 10, children 20 and 30 high are
            // placed at -8 and 12, and the content height is 42 + 10 - 2 = 50.
            int y = in.getY() - scrollY;
            for (int i = 0; i < getChildCount(); ++i) {
                Widget c = getChild(i);
                if (c.isVisible()) {
                    int h = c.getPreferredHeight(in.getWidth());
                    c.setBounds(in.getX(), y, in.getWidth(), h);
                    y += h;
                }
            }
            contentHeight = y + scrollY - in.getY();
        }
    }

    @Override
    public void add(Widget widget) {
        super.add(widget);
        // Before the first setBounds the width is 0, so layout waits until then.
        if (getWidth() > 0) {
            relayout();
        }
    }

    @Override
    public int count() {
        return getChildCount();
    }

    @Override
    public Widget get(int index) {
        return getChild(index);
    }

    @Override
    public void removeAll() {
        removeAllChildren();
        scrollY = 0;
        relayout();
    }

    @Override
    public void handleKey(int type, int code, int action, boolean repeated) {
        Widget f = getFocused();
        // A focused child that uses UP or DOWN itself keeps the key.
        if ((type == 1 || type == 3) && (action == Canvas.UP || action == Canvas.DOWN)
                && (f == null || !f.canHandleKey(code, action))) {
            int step = action == Canvas.DOWN ? 1 : -1;
            Widget next = nextFocusable(step);
            // When the next child is out of view the group scrolls towards it first; the focus
            // moves only once it cannot scroll any further.
            if (next != null && (inView(next) || !scroll(step))) {
                next.requestFocus();
                showFocused();
            } else if (next == null) {
                scroll(step);
            }
            return;
        }
        super.handleKey(type, code, action, repeated);
    }

    @Override
    public void requestFocus() {
        if (getFocused() == null) {
            Widget first = nextFocusable(1);
            if (first != null) {
                first.requestFocus();
                showFocused();
                return;
            }
        }
        super.requestFocus();
    }

    private boolean inView(Widget w) {
        Rect in = getInnerBounds();
        return w.getY() >= in.getY() && w.getY() + w.getHeight() <= in.getY() + in.getHeight();
    }

    /** Scrolls one line in the step's direction; false when at the end. */
    private boolean scroll(int step) {
        int max = Math.max(0, contentHeight - getInnerBounds().getHeight());
        // One step is two font heights; for example, with font height 12, scroll 100 and max 110,
        // going down gives min(124, 110) = 110.
        int y = Math.max(0, Math.min(max, scrollY + step * getFont().getHeight() * 2));
        if (y == scrollY) {
            return false;
        }
        scrollY = y;
        relayout();
        return true;
    }

    /** Scrolls the focused child into view. */
    void showFocused() {
        Widget f = getFocused();
        Rect in = getInnerBounds();
        if (f != null && !inView(f)) {
            int top = f.getY() + scrollY - in.getY();
            // A child above the view gets its top aligned; one below gets its bottom aligned,
            // unless it is taller than the view, in which case its top is kept.
            scrollY = f.getY() < in.getY() ? top : Math.min(top, top + f.getHeight() - in.getHeight());
            relayout();
        }
    }
}
