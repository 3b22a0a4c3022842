/*
 * Border painted from up to 13 images, any of which may be null. First comes a fill colour and an
 * optional fill image, over either the whole area or the area inside the margins. Next the four
 * edges are tiled between the corners. Last, the corners and edge centres are drawn on top. The
 * margins are also the insets that InsetBorder reports.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frame drawn from images. Slots: 0 top, 1 right, 2 bottom, 3 left (tiled along their edge),
 * 4 top-left, 5 top-right, 6 bottom-right, 7 bottom-left corners, 8-11 the centres of the top,
 * right, bottom and left edges, 12 the fill image. Fill types: 0 draw_center, 1 draw_all, 2 center,
 * 3 tile_center, 4 tile_all; "all" fills the whole area, the others only inside the margins.
 */
public class ImageBorder extends InsetBorder {

    private final Image[] images;
    private final int fill;
    private final int fillType;

    public ImageBorder(Insets margins, Image[] images, int fill, int fillType) {
        super(margins);
        this.images = images;
        this.fill = fill;
        this.fillType = fillType;
    }

    @Override
    public void draw(Graphics g, int x, int y, int width, int height) {
        Insets m = getInsets();
        int cx = x, cy = y, cw = width, ch = height;
        // Types 1 and 4 cover the whole area; any other value shrinks the fill to inside the
        // margins. For example, 100x40 with margins of 4 gives a 92x32 fill at (4,4).
        if (fillType != 1 && fillType != 4) {
            cx += m.left;
            cy += m.top;
            cw -= m.left + m.right;
            ch -= m.top + m.bottom;
        }
        g.setColor(fill);
        g.fillRect(cx, cy, cw, ch);
        Image f = images[12];
        if (f != null) {
            // The default branch (types 0 and 1, or any unknown type) draws the image once at the
            // top-left of the fill area, unscaled. Type 2 puts the image's centre at the area's
            // centre.
            if (fillType == 3 || fillType == 4) {
                tile(g, f, cx, cy, cw, ch);
            } else if (fillType == 2) {
                g.drawImage(f, cx + cw / 2, cy + ch / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(f, cx, cy, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Edges span between the corners. Top and bottom run width-left-right, left and right run
        // height-top-bottom, and each edge is as thick as its margin.
        tile(g, images[0], x + m.left, y, width - m.left - m.right, m.top);
        tile(g, images[1], x + width - m.right, y + m.top, m.right, height - m.top - m.bottom);
        tile(g, images[2], x + m.left, y + height - m.bottom, width - m.left - m.right, m.bottom);
        tile(g, images[3], x, y + m.top, m.left, height - m.top - m.bottom);
        // Corners and edge centres are anchored to the outer box without clipping, so they can
        // overlap the edges just drawn.
        put(g, images[4], x, y, Graphics.TOP | Graphics.LEFT);
        put(g, images[5], x + width, y, Graphics.TOP | Graphics.RIGHT);
        put(g, images[6], x + width, y + height, Graphics.BOTTOM | Graphics.RIGHT);
        put(g, images[7], x, y + height, Graphics.BOTTOM | Graphics.LEFT);
        put(g, images[8], x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
        put(g, images[9], x + width, y + height / 2, Graphics.VCENTER | Graphics.RIGHT);
        put(g, images[10], x + width / 2, y + height, Graphics.BOTTOM | Graphics.HCENTER);
        put(g, images[11], x, y + height / 2, Graphics.VCENTER | Graphics.LEFT);
    }

    private static void put(Graphics g, Image image, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        }
    }

    /** Repeats the image over the area, clipped to it. */
    private static void tile(Graphics g, Image image, int x, int y, int w, int h) {
        // A zero or negative size, such as a margin of 0, draws nothing.
        if (image == null || w <= 0 || h <= 0) {
            return;
        }
        // The clip is saved and restored because clipRect only narrows it. Without restoring, all
        // later drawing would stay confined to this tile area.
        int clipX = g.getClipX(), clipY = g.getClipY();
        int clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.clipRect(x, y, w, h);
        // Tiles start at the area's origin, and the clip cuts the last row and column. A 10-pixel
        // image over 25 pixels draws at 0, 10 and 20, with only half of the third shown.
        for (int ty = y; ty < y + h; ty += image.getHeight()) {
            for (int tx = x; tx < x + w; tx += image.getWidth()) {
                g.drawImage(image, tx, ty, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
