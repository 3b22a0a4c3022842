/*
 * Paints map tiles for the source's current zoom level, placing the view's centre coordinate at
 * the layer's middle and drawing only the rows and columns that overlap the layer. Tile images are
 * loaded by name on first use and kept in a cache for the life of the layer.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the tiles of the current zoom level that lie in the view, the map's centre in the
 * middle of the layer.
 */
public class TileLayer extends Layer {

    final MapSource source;
    /** Tile images by name; a missing tile's name holds the default tile. */
    private final Hashtable images = new Hashtable();

    public TileLayer(MapSource source) {
        this.source = source;
    }

    @Override
    protected void paint(Graphics g) {
        ZoomLevel z = source.getZoomLevel();
        // Pixel position of the grid's top-left corner. Example: tiles 80 pixels and 0.5 degrees
        // wide, left 50.4, centre 51.4 and width 240 give 120 - 160 = -40.
        int ox = (getWidth() >> 1) + (int) ((z.left - getMapView().getLongitude()) * z.tileWidth / z.longitudeSpan);
        // Rows are placed the same way from the grid's top latitude and the view's latitude.
        int oy = (getHeight() >> 1) + (int) ((z.top - getMapView().getLatitude()) * z.tileHeight / z.latitudeSpan);
        // Starts at the first row not wholly above the layer and stops below it or past the grid;
        // e.g. oy -100 with 80 px tiles starts at row 1, drawn at -20.
        for (int r = Math.max(0, -oy / z.tileHeight); r < z.rows && oy + r * z.tileHeight < getHeight(); ++r) {
            for (int c = Math.max(0, -ox / z.tileWidth); c < z.columns && ox + c * z.tileWidth < getWidth(); ++c) {
                Image tile = getImage(z.getTileUrl(c, r), z.defaultTile);
                // A tile with no image and no readable default is skipped.
                if (tile != null) {
                    g.drawImage(tile, ox + c * z.tileWidth, oy + r * z.tileHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /** The image of a name, else the fallback's; null when neither can be read. */
    Image getImage(String url, String fallback) {
        // A cache hit returns at once; otherwise the resource is read, then the fallback, through
        // the same cache.
        Image image = (Image) images.get(url);
        if (image == null) {
            try {
                InputStream in = new ResourceUrl(url).openInputStream();
                if (in != null) {
                    image = Image.createImage(in);
                    in.close();
                }
            } catch (IOException ex) {
                Log.warn("TileLayer", url + ": " + ex);
            }
            // The fallback is fetched with no fallback of its own, so the recursion is one level
            // deep.
            if (image == null && fallback != null) {
                image = getImage(fallback, null);
            }
            if (image != null) {
                // Nothing is cached when both reads fail, so they are tried again on the next
                // paint.
                images.put(url, image);
            }
        }
        return image;
    }
}
