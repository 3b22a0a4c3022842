package app.ui;

/**
 * A widget laid over the whole map view (MapView.addOverlay), such as a marker's popup. Layers are
 * overlays that the map also asks for markers, keys and the pointer.
 */
public class Overlay extends Widget {
}
