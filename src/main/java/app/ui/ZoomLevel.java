/*
 * Holds the fixed geometry of one map zoom level and turns grid positions into tile image names;
 * only the tile data can change after construction.
 */
package app.ui;

/**
 * One zoom level of a map: a grid of tiles, each an image of tileWidth x tileHeight pixels.
 * <ul>
 * <li>tileWidth, tileHeight: the size of a tile in pixels;</li>
 * <li>columns, rows: the tile grid;</li>
 * <li>firstColumn, firstRow: the numbers that the grid's first column and row have in the tile
 * names: the pattern's {x} and {y} become firstColumn + column and firstRow + row;</li>
 * <li>top, left: latitude and longitude of the grid's top-left corner;</li>
 * <li>latitudeSpan, longitudeSpan: the degrees one tile spans from its top to its bottom edge and
 * from its left to its right edge; on a north-up map latitudeSpan is negative.</li>
 * </ul>
 * A tile whose image is missing shows the default tile. The tile data, when set, names the
 * markers of the level (TileMarkerManager).
 */
public class ZoomLevel {

    final int tileWidth;
    final int tileHeight;
    final int columns;
    final int rows;
    /**
     * Offsets added to zero-based grid positions, so grid column 0 is named firstColumn.
     */
    final int firstColumn;
    final int firstRow;
    final double top;
    final double left;
    final double latitudeSpan;
    final double longitudeSpan;
    final String pattern;
    final String defaultTile;
    /**
     * Neither final nor set by the constructor, so it stays null until setTileData is called.
     */
    String tileData;

    public ZoomLevel(int tileWidth, int tileHeight, int columns, int rows, int firstColumn,
            int firstRow, double top, double left, double latitudeSpan, double longitudeSpan,
            String pattern, String defaultTile) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.columns = columns;
        this.rows = rows;
        this.firstColumn = firstColumn;
        this.firstRow = firstRow;
        this.top = top;
        this.left = left;
        this.latitudeSpan = latitudeSpan;
        this.longitudeSpan = longitudeSpan;
        this.pattern = pattern;
        this.defaultTile = defaultTile;
    }

    public void setTileData(String tileData) {
        this.tileData = tileData;
    }

    /** The image name of a tile of the grid. */
    String getTileUrl(int column, int row) {
        // Example: pattern "t{x}_{y}.png" with firstColumn 100 and firstRow 40 gives "t102_43.png"
        // for column 2, row 3.
        return StyleNames.replace(StyleNames.replace(pattern, "{x}", String.valueOf(firstColumn + column)),
                "{y}", String.valueOf(firstRow + row));
    }
}
