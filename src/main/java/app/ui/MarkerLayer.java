/*
 * Map layer that turns the markers from a MarkerManager into MarkerWidget children placed around
 * the map centre, and marks the one nearest the centre as selected. MapView calls refreshMarkers
 * with its centre. The layer then works out the visible latitude and longitude window from the map
 * size and the MapSource tile spans, rebuilds every child from the markers found there, and
 * repaints. Having a selected marker makes hookPriority claim the FIRE key, so MapView routes FIRE
 * here and handleKey reports that marker.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Marker layer
 *
 */
public class MarkerLayer extends Layer {

    /** Last selected Marker */
    MarkerWidget selectedMarker;
    /** Select marker handler */
    private LocationListener clickListener = new MarkerClickHandler(this);
    /** Marker manager */
    private MarkerManager markerManager;
    /** Map source */
    private MapSource mapSource;

    /**
     * Create markey layer
     */
    public MarkerLayer(MarkerManager markerManager, MapSource mapSource) {
        super();
        this.markerManager = markerManager;
        this.mapSource = mapSource;
        setLayerType(1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hookPriority(int code, int action) {
        // Integer.MAX_VALUE beats any other layer in MapView.dispatchKey. A result of -1 never
        // wins there, because that search keeps only priorities above its starting value of -1.
        return (action == Canvas.FIRE && selectedMarker != null)
                ? Integer.MAX_VALUE : -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshMarkers(double centerLat, double centerLng) {

        // find size
        int mapW = getMapView().getWidth();
        int mapH = getMapView().getHeight();
        // The window size in degrees is pixels times degrees per tile, divided by tile pixels. For
        // example, a 320-pixel-high map with a latitude span of 0.01 per 256-pixel tile covers
        // 0.0125, which is 0.00625 on either side of the centre.
        double latDiff = mapH * mapSource.getLatitudeSpan() / mapSource.getTileHeight();
        double lngDiff = mapW * mapSource.getLongitudeSpan() / mapSource.getTileWidth();
        double halfLatDiff = latDiff / 2;
        double halfLngDiff = lngDiff / 2;
        double startLat = centerLat - halfLatDiff;
        double startLng = centerLng - halfLngDiff;
        double endLat = centerLat + halfLatDiff;
        double endLng = centerLng + halfLngDiff;

        // find markers
        Vector markers = markerManager.findMarkers(startLat, startLng, endLat, endLng);
        // A null or empty result clears every marker and the selection.
        if (markers != null && markers.size() > 0) {

            // calc center marker zone
            double smallLatDiff = Math.abs(latDiff / 8);
            // A marker can be selected only if it lies within one eighth of the window from the
            // centre on both axes. With the window above, that is 0.0015625 degrees of latitude.
            double smallLngDiff = Math.abs(lngDiff / 8);

            // Add markers
            beginUpdate();

            // reset old markers
            removeAllChildren();
            selectedMarker = null;
            double radius = Double.MAX_VALUE;

            for (int i = 0; i < markers.size(); ++i) {
                GeoMarker marker = (GeoMarker) markers.elementAt(i);

                // find marker pos
                double mlat = marker.getLatitude();
                double mlng = marker.getLongitude();

                // create widget for marker
                MarkerWidget markerWidget = new MarkerWidget(marker);
                // Every widget shares the layer's single MarkerClickHandler and the layer's theme.
                markerWidget.setActionListener(clickListener);
                markerWidget.setTheme(getTheme());

                // Calc location
                Size size = markerWidget.computeSize();
                // The position maps the degree offset back to pixels. With 256-pixel tiles
                // spanning 0.01, a marker 0.001 east of centre lies 25 pixels right of the map
                // middle. Subtracting half its width centres it horizontally, and subtracting its
                // full height puts its bottom edge at the point.
                markerWidget.setBounds(
                        (int) (mapSource.getTileWidth() * (mlng - centerLng) / mapSource.getLongitudeSpan())
                        - (size.getWidth() >> 1) + (mapW >> 1),
                        (int) (mapSource.getTileHeight() * (mlat - centerLat) / mapSource.getLatitudeSpan())
                        - size.getHeight() + (mapH >> 1),
                        size.getWidth(),
                        size.getHeight());

                // find center marker
                double mlatDif = mlat - centerLat;
                double mlngDif = mlng - centerLng;
                if (Math.abs(mlatDif) < smallLatDiff && Math.abs(mlngDif) < smallLngDiff) {
                    // Squared degree distance is enough for comparing. The closest marker inside
                    // the zone wins, and a tie keeps the earlier one.
                    double currentRadius = (mlatDif * mlatDif) + (mlngDif * mlngDif);
                    if (currentRadius < radius) {
                        selectedMarker = markerWidget;
                        radius = currentRadius;
                    }

                }

                add(markerWidget);
            }

            // set selection
            if (selectedMarker != null) {
                selectedMarker.setSelected(true);
            }

        } else {
            // Remove all markers; endUpdate below closes this update too
            beginUpdate();
            removeAllChildren();
            this.selectedMarker = null;
        }

        // repaint marker layer
        repaint();
        endUpdate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRightToLeft() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasMarkerAt(int x, int y) {
         // MapView passes coordinates relative to the layer. isRightToLeft is false here, so x is
         // used unchanged, and a hit on any marker widget lets this layer take the pointer press.
         return findChildAt(isRightToLeft() ? getWidth() - x : x, y) != null;
    }

    /**
     * Fire selection of the centered marker
     *
     * @param type key type
     * @param code key code
     * @param action game action
     * @param continued repeated key
     */
    @Override
    public void handleKey(int type, int code, int action, boolean continued) {
        if (type == 1) {
            if (action == Canvas.FIRE && selectedMarker != null) {
                fireMarkerSelected(selectedMarker.getMarker());
            }
        }
    }
}
