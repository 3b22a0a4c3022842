package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * MapView
 *
 */
public class MapView extends Widget {

    /** longitude */
    private double longitude;
    /** latitude */
    private double latitude;
    /** lock bounds */
    private LockBounds lockBounds;
    /** limit bounds */
    private LockBounds limitBounds;
    /** pressed point */
    private int pressX;
    /** pressed point */
    private int pressY;
    /** map layers */
    private Vector layers = new Vector();
    /** Last pointer click time */
    private long lastClickTime;
    /** Click count */
    private int clickCount;
    /** Selected layer for key event */
    private Layer keyLayer;
    /** map source */
    private MapSource source;

    /**
     * Crate new map view
     */
    public MapView() {
        // Without focus the map receives no key events, so dispatchKey and FIRE marker selection
        // never run.
        setFocusable(true);
    }

    /**
     * Add layer in map
     * @param newLayer layer to add
     */
    public void addLayer(Layer newLayer) {

        // find position
        int position = 0;
        // Scanning from the last child, the new layer goes right after the last Layer whose level
        // is less than or equal to its own; non-Layer children are skipped. Equal levels therefore
        // stack in add order, and with no such layer the new one goes to position 0.
        if (getChildCount() > 0) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                Widget child = getChild(i);

                if (child instanceof Layer) {
                    Layer layer = (Layer) child;
                    if (newLayer.getLevel() >= layer.getLevel()) {
                        position = i + 1;
                        break;
                    }
                }
            }
        }

        // add layer
        newLayer.setMapView(this);
        // The layers vector keeps plain add order, not level order; key dispatch walks this order
        // while pointer hit-testing walks child order.
        layers.addElement(newLayer);

        // add to child list
        insertChild(newLayer, position);
        relayout();
    }

    /**
     * Add an overlay over the whole map
     * @param overlay overlay to add
     */
    public void addOverlay(Overlay overlay) {
        add(overlay);
        relayout();
    }

    /**
     * Set the map source
     * @param source zoom levels of the map
     */
    public void setSource(MapSource source) {
        this.source = source;
    }

    /**
     * Draw the map again after a zoom change: the layers query their markers again
     */
    public void reload() {
        refreshLayers();
        repaint();
    }

    /**
     * Return layer elements
     * @return layers of the map
     */
    public Enumeration layerElements() {
        return layers.elements();
    }

    /** 
	 * {@inheritDoc}
     */
    @Override
    public void onEvent(int event, Object data) {

        // Only event 8 resizes layers; any other event is ignored here.
        if (event == 8) {

            // Layers fill the inner bounds of the map
            Rect newLayerBounds = getInnerBounds();
            int x = newLayerBounds.getX();
            int y = newLayerBounds.getY();
            int width = newLayerBounds.getWidth();
            int height = newLayerBounds.getHeight();

            // Update layers size
            if (width > 0 && height > 0) {
                Enumeration e = layerElements();
                while (e.hasMoreElements()) {
                    Layer layer = (Layer) e.nextElement();
                    layer.setBounds(x, y, width, height);
                    // A coordinate of exactly 0 counts as no center yet, so markers are not
                    // refreshed until both values are non-zero.
                    if (this.latitude != 0 && this.longitude != 0) {
                        layer.refreshMarkers(this.latitude, this.longitude);
                    }

                }
                // Overlays that are not layers fill the same area
                for (int i = 0; i < getChildCount(); i++) {
                    if (!(getChild(i) instanceof Layer)) {
                        getChild(i).setBounds(x, y, width, height);
                    }
                }
            }
        }
    }

    /**
     * Add lock bounds 
     * @param bounds lock bounds or null
     */
    public void setLockBounds(LockBounds bounds) {
        this.lockBounds = bounds;
    }

    /**
     * Set new map center
     * @param latitude new latitude
     * @param longitude new longitude
     */
    public void setCenter(double latitude, double longitude) {

        // check lock bounds
        if (lockBounds != null) {
            // Keeps latitude within bottom..top and longitude within left..right. The max steps
            // run last, so bottom and left win if the bounds are inverted. Example: top 10, bottom
            // 0, latitude 15 gives 10.
            latitude = Math.min(latitude, lockBounds.getTop());
            longitude = Math.max(longitude, lockBounds.getLeft());
            latitude = Math.max(latitude, lockBounds.getBottom());
            longitude = Math.min(longitude, lockBounds.getRight());
        }

        // check limit bounds
        if (limitBounds != null) {
            // Applied after the lock bounds, so these limits override the lock result when both
            // are set.
            latitude = Math.max(latitude, limitBounds.getTop());
            longitude = Math.max(longitude, limitBounds.getLeft());
            latitude = Math.min(latitude, limitBounds.getBottom());
            longitude = Math.min(longitude, limitBounds.getRight());
        }

        // set new center
        this.latitude = latitude;
        this.longitude = longitude;

        // refresh dependente layer
        refreshLayers();
    }

    /**
     * Getter for longitude
     * @return map center longitude
     */
    public double getLongitude() {
        return this.longitude;
    }

    /**
     * Getter for latitude
     * @return map center latitude
     */
    public double getLatitude() {
        return this.latitude;
    }

    /** 
     * Send refresh event to layers
     */
    public void refreshLayers() {

        // Skipped while the view has no size or while either coordinate is 0.
        if (getWidth() > 0 && getHeight() > 0
                && this.latitude != 0 && this.longitude != 0) {

            // refresh layer markers
            beginUpdate();
            Enumeration e = layerElements();
            while (e.hasMoreElements()) {
                Layer layer = (Layer) e.nextElement();
                layer.refreshMarkers(latitude, longitude);
            }
            endUpdate();
        }
    }

    /** 
	 * {@inheritDoc}
     */
    @Override
    public void handleKey(int type, int code, int action, boolean continued) {
    	switch (type) {
    	case 1:
    	case 3:
            // Process key code only if it has valid value
            if (code > 0 && type == 1) {
                fireKeyEvent(type, code);
            }
            break;
    	}
    }

    /** 
	 * {@inheritDoc}
     */
    @Override
    public void onPointerEvent(int type, int x, int y, long when, PointerInput.PointerOwner owner) {

        // Capture pointer
        if (type == 4) {

            // save press point
            this.pressX = x;
            this.pressY = y;

            // find the top level layer that takes the pointer
            Layer capturedWidget = null;
            // Among visible layers that contain the point and report a marker under it, the
            // highest level wins. The scan runs from the last child with a strict comparison, so
            // the topmost child wins a tie.
            for (int i = getChildCount() - 1; i >= 0; --i) {
                Widget w = getChild(i);

                if (w instanceof Layer) {
                    Layer layer = (Layer) w;

                    // Child x in this view's frame, measured from the right edge when mirrored.
                    // Example: width 240, child x 10 and width 100 gives 130.
                    int wx = isRightToLeft() ? (getWidth() - w.getWidth() - w.getX())
                            : w.getX();

                    int wy = y - w.getY();
                    int xx = x - wx;

                    if (w.isVisible()) {
                        if (w.getBounds().contains(x, y)
                                && layer.hasMarkerAt(xx,wy)) {
                            if (capturedWidget != null) {
                                if (layer.getLevel() > capturedWidget.getLevel()) {
                                    capturedWidget = layer;
                                }
                            } else {
                                capturedWidget = layer;
                            }
                        }
                    }
                }
            }

            // No marker was hit, so every child sees the event in its own coordinates, then the
            // map captures the pointer so that later events come here.
            if (capturedWidget == null) {
                // Dispatch event to the children
                int nChildren = getChildCount();
                for (int i = 0; i < nChildren; i++) {
                    Widget w = getChild(i);
                    int x2 = isRightToLeft() ? (getWidth() - w.getWidth() - w.getX())
                            : w.getX();
                    w.onPointerEvent(type, x - x2, y - w.getY(), when, owner);
                }

                owner.capture(this, x, y);

                firePointerEvent(type, x, y, 0);
            } else {
                int xx = x
                        - (isRightToLeft() ? (getWidth()
                        - capturedWidget.getWidth() - capturedWidget.getX())
                        : capturedWidget.getX());

                // A captured layer gets the event alone; the map neither captures the pointer nor
                // fires its own event.
                capturedWidget.onPointerEvent(type, xx, y - capturedWidget.getY(), when, owner);
            }
    	} else {

            // send event to current
            firePointerEvent(type, x, y, 0);

           // A type-5 event inside the view within 6 pixels of the press on each axis becomes
           // select event 6. Example: press (100,100) and release (106,94) selects; (107,100) does
           // not.
           if (type == 5) {

                // fire select event on small movement
                if (getBounds().contains(x, y) &&
                        Math.abs(this.pressX - x) < 7 &&
                        Math.abs(this.pressY - y) < 7) {

                    // send select event
                    if (when - lastClickTime <= 500L) {
                        // Clicks at most 500 ms apart count up, so a second quick click reports 2;
                        // a slower click restarts at 1.
                        clickCount++;
                    } else {
                        clickCount = 1;
                    }
                    lastClickTime = when;
                    firePointerEvent(6, x, y, clickCount);
                }
            }
    	}
    }

    /** 
	 * {@inheritDoc}
     */
    @Override
    public void dispatchKey(int type, int code, int action, boolean continued) {

        // Search layer that can process this key
        if (1 == type) {
            // Priority starts at -1, so a layer returning -1 is never chosen; on a tie the
            // earliest-added layer keeps the key.
            int priority = -1;
            keyLayer = null;
            Enumeration e = layerElements();
            while (e.hasMoreElements()) {
                Layer layer = (Layer) e.nextElement();
                if (layer.isVisible()) {
                    int pr = layer.hookPriority(code, action);
                    if (pr > priority) {
                        priority = pr;
                        keyLayer = layer;
                    }
                }
            }
        }

        // Send event to layer that can process it
        if (keyLayer != null) {
            // keyLayer is chosen only on type-1 events. Other types go to the layer that took the
            // last type-1 event, or to this view if none did.
            keyLayer.dispatchKey(type, code, action, continued);
        } else {
            handleKey(type, code, action, continued);
        }
    }

    /** 
	 * {@inheritDoc}
     */
    @Override
    public boolean canHandleKey(int code, int action) {
    	// The map claims all four directions and FIRE for itself.
    	return
    		action == Canvas.LEFT || action == Canvas.RIGHT ||
    		action == Canvas.UP || action == Canvas.DOWN ||
    		action == Canvas.FIRE;
    }

    /** 
	 * {@inheritDoc}
     */
    @Override
    public boolean allowsDrag(int screenX, int screenY, int modifiers) {
    	return true;
    }

}
