/*
 * Builds a tile map view from a map description and optional call parameters. load keeps the
 * document URL in a field so that parse can resolve each zoom level's tile pattern and default
 * tile against it. At the end of layer-image, parse turns the collected zoom tags into a MapSource
 * with a tile layer. At the end of zoom-manager it adds a marker layer, a map panel and a listener
 * that reloads markers on zoom. After the document, a locate request centres on a point with its
 * own marker; otherwise the map's default centre is applied, and zoom tags must close before
 * layer-image ends, with zoom-manager after it.
 */
package ir.belvovik.toolkit.parser;

import app.ui.BaseParser;
import app.ui.GeoMarker;
import app.ui.MapCanvas;
import app.ui.MapPanel;
import app.ui.MapSource;
import app.ui.MapView;
import app.ui.MarkerCommandListener;
import app.ui.MarkerLayer;
import app.ui.MarkerManager;
import app.ui.MarkerTextListener;
import app.ui.MarkupParser;
import app.ui.Overlay;
import app.ui.Insets;
import app.ui.PropertyListener;
import app.ui.Rect;
import app.ui.ResourceUrl;
import app.ui.StaticRouteProvider;
import app.ui.StyleNames;
import app.ui.TextItem;
import app.ui.TileLayer;
import app.ui.TileMarkerManager;
import app.ui.Widget;
import app.ui.ZoomLevel;

import java.util.Vector;

import belvovik.golestansadi;

public class MapParser extends BaseParser{
    /**
     * Set by load and cleared at the end of parse, so a parse not reached through load builds tile
     * paths from the raw attributes.
     */
    private String url;
    /**
     * Initialize map
     * 
     * @param url Path of URL
     * @param o Parameters:
     *	* Use locate page: [0] : 'locate'
     *	    -> [1] Location (latitude)
     *						 [2] Location (longitude)
     *						 [3] Marker label
     *						 [4] Marker command/action
     * @return Main map view
     */
    @Override
    public Widget load(String url,Object[] o){
       this.url = url;
       return super.load(url,o);
    }
    @Override
    public Widget parse(MarkupParser mp,Object[] o){
    	// Stays null until the first layer-image end tag; locate and zoom-manager both do nothing
    	// while it is null.
    	MapSource map = null;
    	boolean endOfDocument = false;
        ZoomLevel[] zls = null;
        boolean isLocationSet = false;
        final MapView mv = new MapCanvas(this, null, true, false, false);
        String defaultCenter = null;
        try {
            while(!endOfDocument){
                switch(mp.next()){
                    case 1: // end of document
                    	endOfDocument = true;
                        break;
                    case 2: // start tag
                        if("layer-image".equals(mp.getName())){
                        	// A second layer-image start after the map is built throws; the catch
                        	// below ends parsing, but the view built so far is still returned.
                        	if(map!=null)
                        		throw new IllegalArgumentException("Just on content layer support in this module");
                        }else if("map".equals(mp.getName())){
                        	defaultCenter=mp.getAttribute("","default"); 
                        }else if("zoom".equals(mp.getName())){
                        	mp.getAttribute("","level");
                            // The parametters attribute must split into at least ten fields, six
                            // integers then four doubles; fewer or unparsable fields throw and end
                            // the parse the same way.
                            String[] prm=StyleNames.split(mp.getAttribute("","parametters"),44);
                        	String pattern=mp.getAttribute("","pattern");
                        	String _def=mp.getAttribute("","default");
                            // With a document URL, pattern and default are resolved relative to
                            // it; without one they are used as written.
                            ZoomLevel zl=new ZoomLevel(
                            		Integer.parseInt(prm[0]),Integer.parseInt(prm[1]),Integer.parseInt(prm[2]),Integer.parseInt(prm[3]),
                            		Integer.parseInt(prm[4]),Integer.parseInt(prm[5]),
                            		Double.parseDouble(prm[6]),Double.parseDouble(prm[7]),
                            		Double.parseDouble(prm[8]),Double.parseDouble(prm[9]),
                            		url==null?pattern:new ResourceUrl(url, pattern).toString(),
                            		url==null?_def:new ResourceUrl(url, _def).toString()
                            );

                            zl.setTileData(mp.getAttribute("","tile-data"));
                            // The array grows by one per zoom tag and keeps document order: with
                            // two levels already, a copy of length three holds them at 0 and 1 and
                            // the new level at 2.
                            if(zls==null){
                                zls=new ZoomLevel[1];
                                zls[0]=zl;
                            }
                            else{
                                ZoomLevel[] zlsx=new ZoomLevel[zls.length+1];
                                zlsx[zls.length]=zl;
                                System.arraycopy(zls,0,zlsx,0,zls.length);
                                zls=zlsx;
                            }
                        }
                        break;
                    case 3: // end tag
                        if("layer-image".equals(mp.getName())){
                            // Built from whatever levels were collected; with no zoom tags, zls is
                            // still null here.
                            map=new MapSource(zls);
                            mv.setSource(map);
                            TileLayer tl=new TileLayer(map);
                            mv.addLayer(tl);
                        }else if("zoom-manager".equals(mp.getName())&&map!=null){
                        	TileMarkerManager tmm = new TileMarkerManager();
                        	MarkerLayer tm=new MarkerLayer(tmm,map);
                        	tm.setMarkerListener(new MarkerTextListener(this));
                        	mv.addLayer(tm);
                        	MapPanel mapPanel = new MapPanel(map, 0);
                        	ZoomListener zoomListener = new ZoomListener(map, tmm);
                        	mapPanel.addPropertyListener(zoomListener);
                        	mv.addLayer(mapPanel);
                        	// Called once directly so markers for the current zoom level load
                        	// straight away, before any zoom change.
                        	zoomListener.propertyChanged(null, "Zoom");
                        }
                        break;
                }
            }
        }
        catch(Exception ex){
            // Errors are printed and parsing stops, yet the parameters below are still applied to
            // the partial view.
            ex.printStackTrace();
        }
        url = null;
        Vector markers = new Vector();
        if(o!=null&&o.length>0){
            // o[0] is used as text without evaluation, while the coordinates and label below are
            // evaluated.
            String action = o[0].toString();
            // Locate needs at least latitude and longitude, and the map's levels. It zooms to the
            // last zoom level and centres there.
            if("locate".equals(action)&&o.length>2&&map!=null){
                // Coordinates must evaluate to numbers; a NumberFormatException here is not caught
                // and leaves parse.
                double latitude = Double.parseDouble(golestansadi.toolkit.evalString(o[1]));
                double longitude = Double.parseDouble(golestansadi.toolkit.evalString(o[2]));
                map.setZoom(map.size()-1);
                mv.setCenter(latitude,longitude);
                isLocationSet = true;
                String desc = o.length>3?golestansadi.toolkit.evalString(o[3]):"";
                String act = o.length>4?o[4].toString():"";
                markers.addElement(new GeoMarker(1,latitude,longitude, 
                		"TOOLKIT-MAP-MARKER1", "TOOLKIT-MAP-MARKER2",act));
               MarkerManager tmm = new StaticRouteProvider(this, markers);
               // The popup is added only for a non-empty label, and the command listener only for
               // a non-empty action.
               if (desc.length() > 0)
               		mv.addOverlay(new MarkerPopup(desc));
                final MarkerLayer tm = new MarkerLayer(tmm, map);
                mv.addLayer(tm);
                if(act.length()>0)
                	tm.setMarkerListener(new MarkerCommandListener(this));
            }
        }
        // The default centre is used only when locate did not set one; it must split into two
        // numeric fields, latitude then longitude.
        if(!isLocationSet&&defaultCenter!=null){
        	String a[] = StyleNames.split(defaultCenter,44);
        	mv.setCenter(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
        }
        return mv;
    }
    private class ZoomListener implements PropertyListener {
		MapSource map;
		TileMarkerManager tm;
        public ZoomListener(MapSource map, TileMarkerManager tm) {
        	this.map = map;
        	this.tm = tm;
		}
		@Override
		public void propertyChanged(Object source, String id) {
            // Only the Zoom property matters: the current level's tile-data URL, if any, loads its
            // markers, and a level without one clears them.
            if("Zoom".equals(id)){
				Object l = map.getTileDataUrl();
				if(l != null){
                	tm.load(new ResourceUrl(l.toString()));
                }else
                	tm.reset();
            }
        }
    }
    private class MarkerPopup extends Overlay{
    	TextItem label;
    	public MarkerPopup(String desc) {
    		label = new TextItem(desc,2);
    		add(label);
    		// The label takes the theme's POPUP style and is started at once.
    		label.setStyle(getTheme().getStyle("POPUP", true));
    		label.start();
		}
        @Override
        public void onEvent(int event, Object param){
        	// 8: lay out the label inside the marker box
        	if(event == 8){
        		Rect szMrk = getBounds();//mark box
        		int sizeMarkerPoint = this.getFont().getHeight();
        		Insets ii = label.getStyle().getPadding();
        		
        		// With font height 16, the label starts 8 pixels right of and below the marker
        		// box, is the overlay width less 16 wide, and is 16 plus its vertical padding
        		// tall.
        		label.setBounds(szMrk.getX() + (sizeMarkerPoint >> 1), 
        				szMrk.getY() + (sizeMarkerPoint >> 1),
        				this.getWidth() - sizeMarkerPoint, 
        				ii.top + sizeMarkerPoint + ii.bottom);
        	} 
        }
    }
}
