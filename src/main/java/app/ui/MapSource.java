/*
 * Holds a fixed array of levels and one index into it, so every getter reads the same current
 * level. The index starts at 0 and only setZoom changes it. The array must not be empty, or every
 * getter throws.
 */
package app.ui;

/**
 * The zoom levels of a map, in document order, and the current one (0 first).
 */
public class MapSource {

    private final ZoomLevel[] levels;
    private int zoom;

    public MapSource(ZoomLevel[] levels) {
        this.levels = levels;
    }

    public int size() {
        return levels.length;
    }

    public int getZoom() {
        return zoom;
    }

    /** Makes a level current; a number out of range takes the nearest level. */
    public void setZoom(int level) {
        // With three levels, setZoom(7) gives 2 and setZoom(-1) gives 0.
        zoom = Math.max(0, Math.min(level, levels.length - 1));
    }

    ZoomLevel getZoomLevel() {
        return levels[zoom];
    }

    /** The current level's tile data, or null. */
    public Object getTileDataUrl() {
        return levels[zoom].tileData;
    }

    public double getLatitudeSpan() {
        return levels[zoom].latitudeSpan;
    }

    public double getLongitudeSpan() {
        return levels[zoom].longitudeSpan;
    }

    public int getTileWidth() {
        return levels[zoom].tileWidth;
    }

    public int getTileHeight() {
        return levels[zoom].tileHeight;
    }
}
