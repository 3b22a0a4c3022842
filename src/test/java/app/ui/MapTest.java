/*
 * Loads map documents and checks zooming, marker selection, marker commands and how MapParser
 * handles unusual input. child returns the last child of the map that is an instance of the given
 * class, or null when there is none, and markers writes the ids of the marker layer's markers in
 * order, with the selected one in brackets. The tests read widget fields such as TileLayer.source
 * and MarkerLayer.selectedMarker directly.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import belvovik.Emulator;
import belvovik.golestansadi;
import ir.belvovik.toolkit.parser.MapParser;

public class MapTest {

    private static Widget shown() {
        return golestansadi.instance.getMainScreen().getRoot();
    }

    /** The last child of the map of that class. */
    private static Widget child(Widget map, Class type) {
        Widget found = null;
        for (int i = 0; i < map.getChildCount(); ++i) {
            // Later matches overwrite earlier ones, so the last instance is returned.
            found = type.isInstance(map.getChild(i)) ? map.getChild(i) : found;
        }
        return found;
    }

    /** Ids of the layer's markers, the selected one in brackets. */
    private static String markers(Widget map) {
        MarkerLayer layer = (MarkerLayer) child(map, MarkerLayer.class);
        String ids = "";
        for (int i = 0; i < layer.getChildCount(); ++i) {
            MarkerWidget m = (MarkerWidget) layer.getChild(i);
            int id = m.getMarker().getId();
            ids += m == layer.selectedMarker ? "[" + id + "]" : "" + id;
        }
        return ids;
    }

    @Test
    public void mapZoomsThroughItsLevelsAndRunsTheCentredMarker() throws Exception {
        Emulator.start();
        Widget before = shown();
        golestansadi.toolkit.load("map.map", true);
        Emulator.sync();
        Widget map = shown();
        MapSource source = ((TileLayer) child(map, TileLayer.class)).source;
        Widget zoomBar = child(map, MapPanel.class).getChild(0);
        // zoom 0: markers 2 and 3 both lie in the centre zone; 3 is nearer
        assertEquals(-0.4, source.getLatitudeSpan(), 0);
        assertEquals("12[3]", markers(map));
        Emulator.key('#');
        assertEquals(-0.1, source.getLatitudeSpan(), 0);
        assertTrue(zoomBar.isVisible());
        assertEquals("[1]2", markers(map));
        Emulator.key('#');
        assertEquals(-0.025, source.getLatitudeSpan(), 0);
        assertEquals("", markers(map)); // no tile data
        // Three presses from zoom 0 would give 3, but the zoom stays at 2, the deepest level.
        Emulator.key('#');
        assertEquals(2, source.getZoom());
        // Key '*' zooms back out to level 1, where marker 1 is selected again.
        Emulator.key('*');
        assertEquals("[1]2", markers(map));
        Emulator.key(-5); // FIRE: marker 1 opens page2.xml
        assertNotSame(map, shown());
        // back returns the same map instance, and '0' then leaves the map for the screen shown
        // before the load.
        golestansadi.toolkit.getDisplayManager().back();
        Emulator.sync();
        assertSame(map, shown());
        Emulator.key('0');
        assertSame(before, shown());
    }

    @Test
    public void locateCentresOneMarkerWithPopupAndFillsItsCommand() throws Exception {
        Emulator.start();
        golestansadi.toolkit.load("locate.map", true);
        Emulator.sync();
        Widget map = shown();
        // locate.map opens at zoom 2 with its one marker selected.
        assertEquals(2, ((TileLayer) child(map, TileLayer.class)).source.getZoom());
        assertEquals("[1]", markers(map));
        // The last Overlay differs from the last Layer only when a popup sits above the layers.
        assertTrue(child(map, Overlay.class) != child(map, Layer.class)); // the popup
        final String[] ran = new String[1];
        Toolkit toolkit = golestansadi.toolkit;
        // golestansadi.toolkit is static, so it is swapped for a recorder of execute and put back
        // in finally, so that later tests do not run on the recorder.
        golestansadi.toolkit = new Toolkit(null, null) {
            @Override
            public void execute(String command) {
                ran[0] = command;
            }
        };
        try {
            Emulator.key(-5);
        } finally {
            golestansadi.toolkit = toolkit;
        }
        // The command is the marker's page, followed by its numbers and the location filled in.
        assertEquals("page2.xml,1.0,35.6892,51.389", ran[0]);
    }

    @Test
    public void secondLayerImageEndsTheParseWithTheMapSoFar() throws Exception {
        Emulator.start();
        String doc = "<map default=\"35.7,51.4\"><layer-image>"
                + "<zoom parametters=\"64,64,1,1,0,0,36,51,-1,1\" pattern=\"/map/x.png\" default=\"/map/none.png\"/>"
                + "</layer-image><layer-image/><zoom-manager/></map>";
        MapView map = (MapView) new MapParser().parse(
                new Utf8Reader(new ByteArrayInputStream(doc.getBytes("UTF-8")), "UTF-8"), new Object[0]);
        // The second layer-image stops the parse, which returns the map built so far with only the
        // tile layer.
        assertEquals(1, map.getChildCount()); // the tiles; the zoom-manager was not read
        TileLayer tiles = (TileLayer) map.getChild(0);
        assertEquals(1, tiles.source.size());
        // The longitude comes from the map's default "35.7,51.4".
        assertEquals(51.4, map.getLongitude(), 0);
        // locate on a map without levels: the map comes back, not centred
        map = (MapView) new MapParser().parse(new Utf8Reader(new ByteArrayInputStream("<map/>".getBytes()), "UTF-8"),
                new Object[] {"locate", "35.7", "51.4"});
        // With no levels to locate on, the latitude stays 0.
        assertEquals(0, map.getLatitude(), 0);
        // a missing tile shows the default one
        assertSame(tiles.getImage("/map/none.png", null), tiles.getImage("/map/x.png", "/map/none.png"));
    }
}
