/*
 * Holds the markers of one zoom level, loaded from a tab-separated UTF-8 file and searched by
 * bounding box.
 */
package app.ui;

import java.util.Vector;

/**
 * The markers of one zoom level, read from its tile data: a text file of one marker a line, its
 * id, latitude, longitude and command separated by tabs (the command may hold commas).
 */
public class TileMarkerManager implements MarkerManager {

    private Vector markers = new Vector();

    /** Reads the markers of a tile data file; they replace the ones read before. */
    public void load(ResourceUrl tileData) {
        // Old markers go first, so a read that fails leaves none, or only those parsed before the
        // error.
        reset();
        try {
            String[] lines = StyleNames.split(new String(tileData.getData(), "UTF-8"), '\n');
            for (int i = 0; i < lines.length; ++i) {
                String[] f = StyleNames.split(lines[i], '\t');
                // Lines with fewer than four fields, such as an empty last line, are skipped; a
                // malformed number ends the whole load.
                if (f.length >= 4) {
                    // Every marker gets the same two style names; the id and command are trimmed,
                    // which also drops a carriage return left by CRLF line ends.
                    markers.addElement(new GeoMarker(StyleNames.parseInt(f[0]),
                            Double.parseDouble(f[1]), Double.parseDouble(f[2]),
                            "TOOLKIT-MAP-MARKER1", "TOOLKIT-MAP-MARKER2", StyleNames.trim(f[3])));
                }
            }
        } catch (Exception ex) {
            Log.error("TileMarkerManager", tileData.toString(), ex);
        }
    }

    /** No markers. */
    public void reset() {
        markers = new Vector();
    }

    @Override
    public Vector findMarkers(double startLat, double startLng, double endLat, double endLng) {
        Vector found = new Vector();
        for (int i = 0; i < markers.size(); ++i) {
            GeoMarker m = (GeoMarker) markers.elementAt(i);
            // Corners may come in either order since min and max normalise them, and markers on an
            // edge count as inside.
            if (m.getLatitude() >= Math.min(startLat, endLat) && m.getLatitude() <= Math.max(startLat, endLat)
                    && m.getLongitude() >= Math.min(startLng, endLng)
                    && m.getLongitude() <= Math.max(startLng, endLng)) {
                found.addElement(m);
            }
        }
        return found;
    }
}
