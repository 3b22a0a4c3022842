/*
 * Loads the strip once and works out the frame count from its shape. It scales the whole strip so
 * each frame has the target size, then draws one frame at a time by cutting out a region.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Icon strip loaded from a resource: square frames side by side, each scaled to the given width
 * and height (0 keeps the image's own size).
 */
public class ScaledImage implements ImageSource {

    private final Image image;
    private final int width;
    private final int height;

    public ScaledImage(ResourceUrl src, int width, int height) throws IOException {
        InputStream in = src.openInputStream();
        if (in == null) {
            throw new IOException("Image not found: " + src);
        }
        Image source = Image.createImage(in);
        in.close();
        // A 96x16 strip gives 6 frames, and a strip narrower than it is tall still gives 1. A
        // height of 0 counts as 1, so there is no division by zero.
        int frames = Math.max(1, source.getWidth() / Math.max(1, source.getHeight()));
        this.width = width > 0 ? width : source.getWidth() / frames;
        this.height = height > 0 ? height : source.getHeight();
        // Width 24 and height 24 on that 96x16 strip scale it to 144x24.
        this.image = scale(source, this.width * frames, this.height);
    }

    /** Nearest-neighbour scaling. */
    private static Image scale(Image source, int w, int h) {
        int sw = source.getWidth(), sh = source.getHeight();
        // When the size already matches, the source itself is returned and no pixels are copied.
        if (sw == w && sh == h) {
            return source;
        }
        int[] from = new int[sw * sh];
        source.getRGB(from, 0, sw, 0, 0, sw, sh);
        int[] to = new int[w * h];
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                // Each target pixel takes the source pixel at the scaled position: with w 144 and
                // sw 96, x 3 reads column 2.
                to[y * w + x] = from[(y * sh / h) * sw + x * sw / w];
            }
        }
        // true keeps the alpha channel of the copied pixels.
        return Image.createRGBImage(to, w, h, true);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Graphics g, int index, int x, int y, int anchor) {
        // Frame i starts at x = i * width; the index must be below the frame count, or the region
        // falls outside the image.
        g.drawRegion(image, index * width, 0, width, height, Sprite.TRANS_NONE, x, y, anchor);
    }
}
