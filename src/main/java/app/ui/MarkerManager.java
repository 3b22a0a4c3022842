package app.ui;

import java.util.Vector;

/**
 * Gives the markers of an area of the map.
 */
public interface MarkerManager {

    /**
     * The GeoMarkers between two corners: start is the top-left one, end the bottom-right one
     * (on a north-up map start has the higher latitude).
     */
    Vector findMarkers(double startLat, double startLng, double endLat, double endLng);
}
