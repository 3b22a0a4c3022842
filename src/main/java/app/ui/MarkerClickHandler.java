/*
 * Keeps at most one marker selected per layer by clearing the layer's shared selectedMarker before
 * it sets the new one. The event's source must be a MarkerWidget, or the cast throws.
 */
package app.ui;

/**
 * A tap on a marker widget: the marker becomes the layer's selected one and is reported.
 */
public class MarkerClickHandler implements LocationListener {

    private final MarkerLayer layer;

    public MarkerClickHandler(MarkerLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAction(CommandEvent event) {
        MarkerWidget marker = (MarkerWidget) event.getSource();
        if (layer.selectedMarker != null) {
            layer.selectedMarker.setSelected(false);
        }
        layer.selectedMarker = marker;
        marker.setSelected(true);
        // Listeners hear of the marker only after both widgets' states are updated.
        layer.fireMarkerSelected(marker.getMarker());
    }
}
