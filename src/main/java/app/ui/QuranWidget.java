/*
 * Keeps an ayah index into positions that picks the character offset where wrapping starts, and
 * each change rewraps and repaints. Event 8 places the player and rewraps. prepare sets direction
 * and focus. paint draws only the lines above the player.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import belvovik.golestansadi;

/**
 * Quran text with the start position of each ayah: drawn right-to-left and wrapped to the width,
 * from the start of the current ayah; UP and DOWN move to the previous or next ayah. The
 * recitation plays through a MediaPlayerWidget along the bottom: FIRE plays or pauses it, LEFT
 * and RIGHT seek.
 */
public class QuranWidget extends Widget {

    final String text;
    /**
     * Character offsets into text; entry i begins at positions[i].
     */
    final int[] positions;
    private final MediaPlayerWidget player;
    /** Index in positions of the ayah shown first; 0 is the header, which ayah 1 starts with. */
    int ayah;
    String[] lines = new String[0];

    public QuranWidget(String text, String soundUrl, int[] positions) {
        this.text = text;
        this.positions = positions;
        // With one position or none the index stays at 0, so the text is shown from positions[0],
        // or from its start when there is none.
        ayah = positions.length > 1 ? 1 : 0;
        player = new MediaPlayerWidget(new ResourceUrl(soundUrl), this,
                golestansadi.instance.getMainScreen(), true);
        add(player);
    }

    /** Shows the text right-to-left, wrapped to the width; the player's bar takes the keys. */
    public void prepare() {
        setDirection(1);
        setFocusable(true);
        player.getChild(0).requestFocus();
        wrap();
    }

    private void wrap() {
        // An index past the array, as with an empty one, wraps from offset 0. Taking 4 pixels off
        // the width leaves a 2-pixel margin on each side, matching paint's right edge at width -
        // 2.
        int from = ayah < positions.length ? positions[ayah] : 0;
        lines = TextLabel.wrap(text.substring(from), getFont(), getWidth() - 4);
        repaint();
    }

    @Override
    public void onEvent(int event, Object data) {
        if (event == 8) {
            // The player is one line plus 6 pixels tall: with a 12-pixel font it is 18 pixels at
            // the bottom.
            int h = getFont().getHeight() + 6;
            player.setBounds(0, getHeight() - h, getWidth(), h);
            wrap();
        }
    }

    /** The whole text and the player, but no taller than the page it is on. */
    @Override
    public int getPreferredHeight(int w) {
        int fh = getFont().getHeight();
        // Adds one line plus 6 for the player below the text, so 20 lines of 10 pixels give 216.
        int h = TextLabel.wrap(text, getFont(), w - 4).length * fh + fh + 6;
        return getParent() == null ? h : Math.min(h, getParent().getInnerBounds().getHeight());
    }

    @Override
    public boolean canHandleKey(int code, int action) {
        // UP never goes back to index 0, only down to 1; DOWN stops at the last position.
        return action == Canvas.UP ? ayah > 1 : action == Canvas.DOWN ? ayah < positions.length - 1
                : super.canHandleKey(code, action);
    }

    @Override
    public void handleKey(int type, int code, int action, boolean repeated) {
        // Only types 1 and 3 move the text. Other UP/DOWN events and all other keys go to the
        // Widget handling.
        if ((type == 1 || type == 3) && (action == Canvas.UP || action == Canvas.DOWN)
                && canHandleKey(code, action)) {
            ayah += action == Canvas.DOWN ? 1 : -1;
            wrap();
        } else {
            super.handleKey(type, code, action, repeated);
        }
    }

    @Override
    protected void paint(Graphics g) {
        int fh = getFont().getHeight();
        g.setColor(getForeground());
        g.setFont(getFont());
        for (int i = 0; i < lines.length && i * fh < player.getY(); ++i) {
            g.drawString(lines[i], getWidth() - 2, i * fh, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
