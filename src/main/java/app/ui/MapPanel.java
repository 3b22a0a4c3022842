/*
 * Overlays a map with a search button that, when used, gives way to a zoom bar. Star, pound or a
 * drag on the bar change the map source's zoom level and reload the map view, and each such action
 * stamps the time and map centre. The bar turns back into the button after four idle seconds in
 * tick, or as soon as refreshMarkers reports a centre that differs from the stamped one.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MapPanel extends Layer implements LocationListener {
    private MapSource mapSource;
    private ZoomBar zoomBar;
    private TextLabel searchButton;
    private long lastInteractionTime;
    private double lastLng;
    private double lastLat;

    public MapPanel(MapSource mapSource, int preload) {
        this.mapSource = mapSource;
        setAnchor(2);
        zoomBar = new ZoomBar();
        add(zoomBar);
        zoomBar.setVisible(false);
        searchButton = new TextLabel();
        add(searchButton);
        searchButton.setActionListener(this);
        refresh();
    }

    @Override
    public void applyTheme(ThemeManager theme) {
        zoomBar.setBorder(theme.getBorder("MAP-ZOOM", true));
        zoomBar.fill = theme.getBorder("MAP-ZOOM-FILL", true);
        searchButton.styleName = "MAP-SEARCH-BUTTON";
        searchButton.refresh();
        System.out.println("button: " + searchButton.getTheme().getBorder("MAP-SEARCH-BUTTON", true));
    }

    @Override
    public void onEvent(int event, Object data) {
        if(8 == event) {
            Rect rect = getBounds();
            // Spacing derives from the font height. For a height of 16, the button is inset 8 pixels
            // from the bottom-left. The bar is 32 pixels high, sits above the button, and is 32
            // pixels narrower than the panel.
            int fontHeight = getFont().getHeight();
            Size sz = searchButton.computeSize();
            searchButton.setBounds(rect.getX() + (fontHeight>>1), rect.getY() + rect.getHeight() - sz.getHeight() - (fontHeight >> 1), sz.getWidth(), sz.getHeight());
            // The bar is inset one font height from the left and loses two heights of width, so it
            // is centred horizontally.
            zoomBar.setBounds(rect.getX() + fontHeight, searchButton.getY() - (fontHeight << 1), rect.getWidth() - (fontHeight << 1), (fontHeight << 1));
        }
    }

    /**
     * Runs when the search button fires and, with a null event, from the key and bar handlers; the
     * stamped time and centre feed tick and refreshMarkers.
     */
    @Override
    public void onAction(CommandEvent event) {
        searchButton.setVisible(false);
        zoomBar.setVisible(true);
        lastLat = getMapView().getLatitude();
        lastLng = getMapView().getLongitude();
        lastInteractionTime = System.currentTimeMillis();
    }

    @Override
    public void tick() {
        super.tick();
        if(zoomBar.isVisible() && System.currentTimeMillis() - lastInteractionTime > 4000) {
            searchButton.setVisible(true);
            zoomBar.setVisible(false);
        }
    }

    /**
     * In right-to-left layout x is mirrored across the panel width before looking for a child
     * there.
     */
    @Override
    public boolean hasMarkerAt(int x, int y) {
        return findChildAt(isRightToLeft() ? getWidth() - x : x, y) != null;
    }

    /**
     * Claims star and pound with the highest possible priority and declines every other key.
     */
    @Override
    public int hookPriority(int keycode, int gameAction) {
        return (keycode == Canvas.KEY_STAR || keycode == Canvas.KEY_POUND)
                ? Integer.MAX_VALUE : -1;
    }

    @Override
    public void handleKey(int event, int keycode, int gameAction, boolean repeated) {
        if(event == 1) {
            if(keycode == Canvas.KEY_STAR || keycode == Canvas.KEY_POUND) {
                // Stamping first shows the bar and restarts its four-second idle window before the
                // map reloads.
                onAction(null);
                // Star steps the zoom level down by one, pound steps it up by one.
                zoomTo(mapSource.getZoom() + (keycode == Canvas.KEY_STAR ? -1 : +1));
            }
        }
    }

    private void zoomTo(int level) {
        mapSource.setZoom(level);
        setStatus("Zoom");
        getMapView().reload();
    }

    @Override
    public void refreshMarkers(double lat, double lng) {
        // Any change of centre since the last stamp hides the bar at once, even within the four
        // seconds.
        if(zoomBar.isVisible() && (lat != lastLat || lng != lastLng)) {
            zoomBar.setVisible(false);
            searchButton.setVisible(true);
        }
    }

    private class ZoomBar extends Widget {
        private Border fill;

        @Override
        protected void paint(Graphics g) {
            Rect rect = getBounds();
            // Each zoom level gets an equal segment: width 320 and 16 levels give w = 20, zoom 3
            // fills 80 pixels and dividers fall every 20 pixels.
            int w = rect.getWidth() / mapSource.size();

            g.setColor(getForeground());
            fill.draw(g, rect.getX(), rect.getY(), w * (mapSource.getZoom() + 1), rect.getHeight());

            for(int i = 1;i < mapSource.size();++i) {
                g.drawLine(rect.getX() + w * i, rect.getY(), rect.getX() + w * i, rect.getY() + rect.getHeight());
            }
        }

        @Override
        public void onDrag(int type, int x, int y, int distance) {
            if(4 == type) {
                Rect rect = getBounds();
                // Maps pointer x to a level by integer division: 100 pixels into a 320-wide bar
                // with 16 levels gives 1600 / 320 = 5.
                int z = (x - rect.getX()) * mapSource.size() / rect.getWidth();
                zoomTo(z);
                onAction(null);
            }
        }
    }
}
