/*
 * Base map layer whose hooks do nothing by default: it claims no keys, has no markers and ignores
 * centre changes. It stores its level, its owning MapView and a marker listener.
 * fireMarkerSelected sends the chosen marker to that listener, with the layer as the event's
 * source. When no listener is set, it does nothing.
 */
package app.ui;

/**
 * A layer of a map view. The view gives every layer its whole area, tells it where the centre
 * is (refreshMarkers), gives a key to the layer that asks for it most (hookPriority: -1 not at all)
 * and a press to the layer with a marker under it (hasMarkerAt). The layer type is its level:
 * a layer of a higher level lies above those of a lower one (tiles and the panel 0, markers 1).
 */
public class Layer extends Overlay {

    private int level;
    private MapView mapView;
    private LocationListener markerListener;

    public int getLevel() {
        return level;
    }

    public void setLayerType(int type) {
        // The type is stored only as the level used for stacking.
        this.level = type;
    }

    /** Where the layer keeps its controls; each layer places its own, so the view does not use it. */
    public void setAnchor(int anchor) {
    }

    public MapView getMapView() {
        return mapView;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public int hookPriority(int code, int action) {
        // -1 keeps the layer out of key dispatch. A subclass returns a higher number to compete
        // for a key.
        return -1;
    }

    public boolean hasMarkerAt(int x, int y) {
        return false;
    }

    /** The map's centre is set or its zoom changed. */
    public void refreshMarkers(double latitude, double longitude) {
    }

    /** The listener told of a chosen marker; the event's data is the GeoMarker. */
    public void setMarkerListener(LocationListener listener) {
        this.markerListener = listener;
    }

    public void fireMarkerSelected(GeoMarker marker) {
        if (markerListener != null) {
            markerListener.onAction(new CommandEvent(this, marker));
        }
    }
}
