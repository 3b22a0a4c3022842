/*
 * Single-method callback that receives CommandEvents from widgets and map layers.
 */
package app.ui;

/**
 * Listener of the actions of widgets: links, buttons, markers.
 */
public interface LocationListener {

    void onAction(CommandEvent event);
}
