/*
 * Pages through widgets supplied by a NavigableItem with a sliding animation, using two slots that
 * sit side by side during a move and trade contents so a page can enter from either side.
 * selectNext and selectPrevious take a widget from the source and hand it to showRight or
 * showLeft, which place the slots and set mode; tick then moves both slots each frame until the
 * incoming one reaches 0. Keys, drags and header presses all lead to the two select methods,
 * mirrored for right-to-left layout. An optional header shows the source label and, unless sticky,
 * slides away after three idle seconds.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;

public class SliderPanel extends Widget {
    private Widget selectedWidget;

    /**
     * When null, keys, drags and header presses never change page, but showLeft and showRight
     * still work when called directly.
     */
    private NavigableItem source;
    private PageSlot leftPage;
    private PageSlot rightPage;
    /**
     * Null without a header or after removeHeader; every use here checks for null.
     */
    private HeaderWidget header;

    // 0: resting, 1: left page slides in, 2: right page slides in
    private int mode = 0;

    /**
     * Child that got the type 4 pointer event; later events are relayed to it while the panel
     * holds the capture.
     */
    private Widget dragTarget = null;
    private int dragStartX;
    private boolean paused;
    private long lastActivityTime;
    /**
     * Values 2 and 3 also offset page contents during a slide; others move only the slots.
     */
    private int animationType;
    /**
     * When true the header takes its own strip above the pages and never auto-hides.
     */
    private final boolean sticky;

    public SliderPanel(NavigableItem source, boolean showHeader, boolean sticky, int animationType) {
        this.source = source;
        leftPage = new PageSlot(null);
        add(leftPage);
        rightPage = new PageSlot(null);
        add(rightPage);
        if(showHeader) {
            header = new HeaderWidget();
            add(header);
        }
        this.animationType = animationType;
        this.sticky = sticky;
    }
    public SliderPanel() {
        this(null, true);
    }

    public SliderPanel(NavigableItem source, boolean showHeader) {
        this(source, showHeader, false, 2);
    }

    @Override
    public void onEvent(int event, Object data) {
        // A relayout ends any slide at once: mode 1 puts the left slot in view, mode 2 the right,
        // and mode returns to 0 even when the panel has no area yet.
        if(8 == event) {
            Rect rect = getBounds();
            int x = rect.getX(), y = rect.getY(), width = rect.getWidth(), height = rect.getHeight();
            if(width > 0 && height > 0) {
                if(header != null) {
                    header.setBounds(0, 0, getWidth(), header.computeSize().getHeight());
                    if(sticky) {
                        y += header.getHeight();
                        height -= header.getHeight();
                    }
                }

                if(mode == 1) {
                    leftPage.setBounds(x, y, width, height);
                    rightPage.setBounds(x + width, y, width, height);
                }
                else if(mode == 2) {
                    leftPage.setBounds(x - width, y, width, height);
                    rightPage.setBounds(x, y, width, height);
                }
                else {
                    // At rest, whichever slot already sits at x stays there and the other is
                    // parked one width to the left.
                    leftPage.setBounds(x - (leftPage.getX() == x ? 0 : width), y, width, height);
                    rightPage.setBounds(x - (rightPage.getX() == x ? 0 : width), y, width, height);
                }
            }

            mode = 0;
            if(header != null && source != null) {
                header.title.setText(source.getLabel());
            }
        }
        else if(11 == event) {
            // Event 11 hands focus back to the page last shown, if it accepts focus.
            if(selectedWidget != null && selectedWidget.isFocusable()) {
                selectedWidget.requestFocus();
            }
        }
    }

    /**
     * If the left slot is in view, it is parked one width to the left, the right slot takes its
     * place and their pages swap, so the current page stays on screen while the left slot, now
     * off-screen, receives newPage.
     */
    public void showLeft(Widget newPage) {
        if(mode == 0) {
            Rect rect = getBounds();
            int x = rect.getX(), y = rect.getY() + (header != null && sticky ? header.getHeight() : 0);
            if(leftPage.getX() == x) {
                leftPage.setLocation(x - leftPage.getWidth(), y);
                rightPage.setLocation(x, y);
                leftPage.swapWith(rightPage);
            }
        }
        leftPage.setPage(newPage);
        mode = 1;
        refreshLabel();
        selectedWidget = newPage;
        if(selectedWidget.isFocusable() && isShown()) {
            selectedWidget.requestFocus();
        }
        if(header != null) {
            // The right-side prevButton shows when a next page exists and the left-side nextButton
            // when a previous one does; both show when there is no source.
            header.prevButton.setVisible(source == null || source.hasNext());
            header.nextButton.setVisible(source == null || source.hasPrevious() );
        }
        leftPage.setVisible(true);
        rightPage.setVisible(true);
    }

    /**
     * Returns the page moved to, or null with nothing changed when there is no source or no
     * previous page.
     */
    public Widget selectPrevious() {
        Widget prev = null;
        if(source != null && source.hasPrevious()) {
            prev = source.previous();
            showLeft(prev);
        }
        return prev;
    }

    /**
     * If the right slot is in view it moves one width right, the left slot takes x and the pages
     * swap, so the current page stays visible while the right slot loads newPage off to the right.
     */
    public void showRight(Widget newPage) {
        if(newPage == null) throw new IllegalArgumentException("null");
        if(mode == 0) {
            Rect rect = getBounds();
            int x = rect.getX(), y = rect.getY() + (header != null && sticky ? header.getHeight() : 0);
            if(rightPage.getX() == x) {
                leftPage.setLocation(x, y);
                rightPage.setLocation(rightPage.getWidth() + x, y);
                leftPage.swapWith(rightPage);
            }
            else {
                // a layout at rest parks the right slot on the left: it comes in from the right
                rightPage.setLocation(rightPage.getWidth() + x, y);
            }
        }
        rightPage.setPage(newPage);
        mode = 2;
        refreshLabel();
        selectedWidget = newPage;
        if(selectedWidget.isFocusable() && isShown()) {
            selectedWidget.requestFocus();
        }
        if(header != null) {
            header.prevButton.setVisible(source == null || source.hasNext());
            header.nextButton.setVisible(source == null || source.hasPrevious() );
        }
        leftPage.setVisible(true);
        rightPage.setVisible(true);
    }

    public Widget getSelected() {
        return selectedWidget;
    }


    public Widget selectNext() {
        Widget next = null;
        if(source != null && source.hasNext()) {
            next = source.next();
            showRight(next);
        }
        return next;
    }

    public void refreshLabel() {
        updateLabel(source == null ? null : source.getLabel());
    }

    /**
     * Besides setting a non-null title, pulls a header that slid above the top back to 0 and
     * restarts the idle timer, so navigation or touch reshows it.
     */
    public void updateLabel(String message) {
        if(header != null) {
            if(null != message) header.title.setText(message);
            if(header.getY() < 0) {
                header.setLocation(0, 0);
                header.setVisible(true);
            }
        }
        lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public void handleKey(int event, int keycode, int gameAction, boolean repeated) {
        // LEFT and RIGHT flip pages only when the focused child cannot use the key; directions
        // swap for right-to-left, and keys handled here are not passed to super.
        if(source != null && 1 == event) {
            Widget w = getFocused();
            if(gameAction == Canvas.LEFT &&
               (w == null || !w.canHandleKey(keycode, gameAction))) {
                if(isRightToLeft())
                    selectNext();
                else
                    selectPrevious();
                return;
            }
            else if(gameAction == Canvas.RIGHT &&
                    (w == null || !w.canHandleKey(keycode, gameAction))) {
                if(isRightToLeft())
                    selectPrevious();
                else
                    selectNext();
                return;
            }
        }
        super.handleKey(event, keycode, gameAction, repeated);
    }

    /**
     * A zero lastActivityTime stops tick from moving the header until updateLabel runs again.
     */
    private void hideHeader() {
        if(header != null) {
            header.setVisible(false);
        }
        lastActivityTime = 0L;
    }

    public void setSource(NavigableItem source) {
        this.source = source;
    }

    @Override
    public void onPointerEvent(int type, int x, int y, long when, PointerInput.PointerOwner owner) {
        super.onPointerEvent(type, x, y, when, owner);
        // Types 4 and 7 reshow the header with the current source label.
        if((4 == type ||
            7 == type) &&
           source != null)
        {
            updateLabel(source.getLabel());
        }
        // A target other than the panel is remembered and the pointer captured to this panel, so
        // later events arrive here and are relayed to that child; a hit on the panel itself clears
        // any earlier target.
        if(type == 4) {
            if(this.equals(owner.target)) dragTarget = null;
            else {
                dragTarget = owner.target;
                dragStartX = owner.x;
                owner.capture(this, owner.x, owner.y);
            }
        }
        else if(dragTarget != null) {
            // The child takes the event in its own coordinates.
            for(Widget p = dragTarget; p != this && p != null; p = p.getParent()) {
                x -= p.getX();
                y -= p.getY();
            }
            dragTarget.onPointerEvent(type, x, y, when, owner);
        }
    }

    @Override
    public void onDrag(int type, int x, int y, int distance) {
        if(source != null) {
            if(4 == type) {
                dragStartX = x;
                if(source != null)
                    updateLabel(source.getLabel());
            }
            else if(7 == type) {
                // Past the tap area, a drag longer than half the width flips one page and restarts
                // from the current x, so a long drag can flip several: width 240 and a drag from
                // 200 to 70 give diff 130 > 120 and select next.
                if (! isInTapArea(x, y, 1)) {
                    final int shiftw = getWidth() >> 1;
                    // Negated for right-to-left so a rightward drag moves forward there.
                    final int diff = (dragStartX - x) * (isRightToLeft()? -1 : 1);
                    if (diff > shiftw) {
                        selectNext();
                        dragStartX = x;
                    }
                    else if (diff < -shiftw ) {
                        selectPrevious();
                        dragStartX = x;
                    }
                }
            }
        }
    }

    /**
     * While paused, tick neither slides pages nor retracts the header; positions are kept and
     * resume continues from them.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    @Override
    public void tick() {
        super.tick();
        if(!paused) {
            if(mode == 1) {
                // Distance still to travel, since the left slot sits at a negative x during this
                // slide.
                int x = -leftPage.getX();
                // The step is the distance less 1/32 of it, or width minus that once it exceeds
                // half the width, so the slide starts slow, speeds up and lands exactly, as a
                // distance under 32 is covered in one step: width 240 from -240 steps 7, 14, 27,
                // 54, 106, 31, 1.
                int shift = (x - (x >> 5));
                if(shift > leftPage.getWidth() >> 1)
                    shift = leftPage.getWidth() - shift;
                invalidate();
                leftPage.setLocation(leftPage.getX() + shift, leftPage.getY());
                rightPage.setLocation(rightPage.getX() + shift, rightPage.getY());
                // animation types 2 and 3 also move the page contents; 3 only horizontally
                if(animationType == 2 || animationType == 3) {
                    if(leftPage.page != null) {
                        // Pages move by half their slot's x so they trail the slot; type 3 keeps
                        // them at y 0, type 2 shifts them diagonally.
                        leftPage.page.setLocation(leftPage.getX() >> 1, animationType == 3 ? 0 : leftPage.getX() >> 1);
                    }
                    if(rightPage.page != null) {
                        rightPage.page.setLocation(rightPage.getX() >> 1, animationType == 3 ? 0 : rightPage.getX() >> 1);
                    }
                }
                markDirty(true);
                // The slide ends only on an exact 0; then the outgoing slot is hidden and mode
                // returns to rest.
                if(leftPage.getX() == 0) {
                    rightPage.setVisible(false);
                    mode = 0;
                }
            }
            else if(mode == 2) {
                // The right slot starts at a positive x and both slots move left by the same step
                // sequence as mode 1.
                int x = rightPage.getX();
                int shift = (x - (x >> 5));
                if(shift > rightPage.getWidth() >> 1)
                    shift = rightPage.getWidth() - shift;
                invalidate();
                leftPage.setLocation(leftPage.getX() - shift, leftPage.getY());
                rightPage.setLocation(rightPage.getX() - shift, rightPage.getY());

                if(animationType == 2 || animationType == 3) {
                    if(leftPage.page != null) {
                        leftPage.page.setLocation(leftPage.getX() >> 1, animationType == 3 ? 0 : leftPage.getX() >> 1);
                    }
                    if(rightPage.page != null) {
                        rightPage.page.setLocation(rightPage.getX() >> 1, animationType == 3 ? 0 : rightPage.getX() >> 1);
                    }
                }
                markDirty(true);
                if(rightPage.getX() == 0) {
                    leftPage.setVisible(false);
                    mode = 0;
                }
            }
            else if(mode == 0 && !sticky && lastActivityTime != 0L) {
                // After 3000 ms without activity the header climbs 2 pixels per tick and is hidden
                // once fully above the top.
                if(header == null) return;
                long now = System.currentTimeMillis();
                if(now - lastActivityTime > 3000) {
                    int y = header.getY();
                    header.setLocation(header.getX(), y - 2);
                    if(y < -header.getHeight()) {
                        hideHeader();
                    }
                }
            }
        }
    }

    public void addHeader() {
        if(header == null) {
            header = new HeaderWidget();
            add(header);
            relayout();
        }
    }

    public void removeHeader() {
        if(header != null) {
            remove(header);
            header = null;
            relayout();
        }
    }

    /**
     * Reports whether LEFT or RIGHT would flip a page, mirrored for right-to-left, which is the
     * test handleKey applies to its focused child; any other key or a null source gives false.
     */
    @Override
    public boolean canHandleKey(int keycode, int gameAction) {
        if(source != null) {
            if(gameAction == Canvas.LEFT) {
                return isRightToLeft() ? source.hasNext() : source.hasPrevious();
            } else if(gameAction == Canvas.RIGHT) {
                return isRightToLeft() ? source.hasPrevious() : source.hasNext();
            }
        }
        return false;
    }

    /**
     * Strip with a title between two buttons, nextButton on the left and prevButton on the right;
     * a press on either half of the strip navigates.
     */
    private class HeaderWidget extends Widget {
        private TextItem title = new TextItem("", 2);
        private TextLabel prevButton;
        private TextLabel nextButton;

        public HeaderWidget() {
            add(title);
            prevButton = new TextLabel();
            add(prevButton);
            prevButton.setFocusable(false);
            prevButton.styleName = null;
            prevButton.focusedStyleName = null;
            nextButton = new TextLabel();
            add(nextButton);
            nextButton.styleName = null;
            nextButton.focusedStyleName = null;

            this.setTransparent(true);
            this.setFocusable(false);
        }

        @Override
        public void onPointerEvent(int type, int x, int y, long when, PointerInput.PointerOwner owner) {
            Rect rect = getBounds();
            // Type 4 inside the header: the left half goes back and the right half forward,
            // swapped for right-to-left.
            if(type == 4 && rect.contains(x, y)) {
                if(x < rect.getWidth() >> 1) {
                    if(isRightToLeft())
                        SliderPanel.this.selectNext();
                    else
                        SliderPanel.this.selectPrevious();
                }
                else {
                    if(isRightToLeft())
                        SliderPanel.this.selectPrevious();
                    else
                        SliderPanel.this.selectNext();
                }
            }
        }

        @Override
        public Size computeSize() {
            int h = getFont().getHeight();
            if(prevButton != null) {
                h = prevButton.computeSize().getHeight();
            }
            h += (getPadding().top + getPadding().bottom);

            return new Size(SliderPanel.this.getWidth(), h);
        }

        @Override
        public void applyTheme(ThemeManager theme) {
            super.applyTheme(theme);
            Border b = theme.getBorder("SLIDER-HEADER", true);
            if(b == null) b = MarginBorder.EMPTY;
            setBorder(b);
            if(prevButton != null) {
                // In left-to-right layout the right-side prevButton takes the SLIDER-NEXT style
                // and forward arrow, and styles swap for right-to-left; a styled button gets empty
                // text so its style alone draws it.
                prevButton.styleName = isRightToLeft() ? "SLIDER-PREV" : "SLIDER-NEXT";
                prevButton.focusedStyleName = prevButton.styleName;
                prevButton.pressedStyleName = isRightToLeft() ? "SLIDER-PREV:CLICK" : "SLIDER-NEXT:CLICK";
                if(theme.hasStyle(prevButton.styleName)) {
                    prevButton.setText("");
                } else {
                    prevButton.setText(isRightToLeft() ? " < " : " > ");
                }
                prevButton.refresh();
                nextButton.styleName = isRightToLeft() ? "SLIDER-NEXT" : "SLIDER-PREV" ;
                nextButton.focusedStyleName = nextButton.styleName;
                nextButton.pressedStyleName = isRightToLeft() ? "SLIDER-NEXT:CLICK" : "SLIDER-PREV:CLICK";
                if(theme.hasStyle(nextButton.styleName)) {
                    nextButton.setText("");
                } else {
                    nextButton.setText(isRightToLeft() ? " > " : " < ");
                }
                nextButton.refresh();
            }
        }

        @Override
        public void onEvent(int event, Object data) {
            if(event == 8 && getWidth() > 0 && getHeight() > 0) {
                Rect r = getBounds();
                int x = r.getX(), y = r.getY();
                if(prevButton != null) {
                    Size sz = prevButton.computeSize();
                    // prevButton is right-aligned and nextButton left-aligned, both centred
                    // vertically: with y 0, header height 32 and button height 20 the top is (12 +
                    // 0) >> 1 = 6.
                    prevButton.setBounds(r.getWidth() + x - sz.getWidth(), ((r.getHeight() - sz.getHeight()) + y) >> 1, sz.getWidth(), sz.getHeight());

                    sz = nextButton.computeSize();
                    nextButton.setBounds(x, ((r.getHeight() - sz.getHeight()) + y) >> 1, sz.getWidth(), sz.getHeight());
                    refresh();
                    title.setBounds(nextButton.getWidth(), (getHeight() - getFont().getHeight()) >> 1, getWidth() - nextButton.getWidth() - prevButton.getWidth(), getFont().getHeight());
                }
                else {
                    title.setBounds(0, (getHeight() - getFont().getHeight()) >> 1, getWidth(), getFont().getHeight());
                }
            }
        }
    }

    /**
     * Holds at most one page, sized to the slot; setPage removes any previous page first.
     */
    private class PageSlot extends Widget {
        Widget page;
        public PageSlot(Widget page) {
            setPage(page);
        }

        public void setPage(Widget page) {
            clearPage();
            this.page = page;
            if(page != null) {
                add(page);
                page.setSize(getWidth(), getHeight());
            }
        }

        public void clearPage() {
            if(page != null) {
                remove(page);
                page = null;
            }
        }

        /**
         * Exchanges pages through setPage, so each page leaves one slot, joins the other and is
         * resized to it.
         */
        void swapWith(PageSlot other) {
            Widget otherPage = other.page;
            other.setPage(page);
            setPage(otherPage);
        }

        @Override
        public void onEvent(int event, Object data) {
            if(8 == event && page != null) {
                page.setBounds(getBounds());
            }
        }
    }
}
