/*
 * Animation driven by tick. When there is more than one frame and the interval has passed since
 * the last change, the frame advances cyclically and a repaint is requested. The preferred height
 * is that of the tallest frame, and each frame is drawn horizontally centred at the top.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows its frames one after the other, each for the interval in milliseconds, centred.
 */
public class ImageSequence extends Widget {

    private final FrameImage[] frames;
    private final int interval;
    /**
     * Wraps to 0 after the last frame; with 3 frames the order is 0, 1, 2, 0.
     */
    int frame;
    private long shownAt = System.currentTimeMillis();

    public ImageSequence(FrameImage[] frames, int interval) {
        this.frames = frames;
        this.interval = interval;
    }

    @Override
    public int getPreferredHeight(int w) {
        int h = 0;
        for (int i = 0; i < frames.length; ++i) {
            h = Math.max(h, frames[i].getImage().getHeight());
        }
        return h;
    }

    @Override
    public void tick() {
        long now = System.currentTimeMillis();
        // Timing is only as fine as the ticks. With ticks every 50 ms, an interval of 120 switches
        // on the third tick after a change, at 150 ms.
        if (frames.length > 1 && now - shownAt >= interval) {
            frame = (frame + 1) % frames.length;
            shownAt = now;
            repaint();
        }
    }

    @Override
    protected void paint(Graphics g) {
        if (frames.length > 0) {
            Image image = frames[frame].getImage();
            g.drawImage(image, getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
